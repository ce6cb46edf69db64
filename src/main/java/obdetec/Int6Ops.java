/*
 * Computes 384-bit products and squares from 12-word inputs into 24-word outputs, using Nat192 for
 * each 192-bit half. Both methods write the low and high half products, add them into the middle
 * words, then correct the middle with the product of the half differences, carrying any overflow
 * into the top words.
 */
package obdetec;

import org.bouncycastle.math.raw.Nat;
import org.bouncycastle.math.raw.Nat192;

public abstract class Int6Ops {
    // Karatsuba-style multiplication over two 6-word halves
    public static void multiply(int[] x, int[] y, int[] product) {
        Nat192.mul(x, y, product);
        Nat192.mul(x, 6, y, 6, product, 12);
        int carryMid = Nat192.addToEachOther(product, 6, product, 12);
        int carry = carryMid + Nat192.addTo(product, 18, product, 12, Nat192.addTo(product, 0, product, 6, 0) + carryMid);
        int[] diffX = Nat192.create();
        int[] diffY = Nat192.create();
        // diff returns whether the first operand was at least the second. The two half differences
        // have opposite signs exactly when the flags differ, and in that case the cross term is
        // added instead of subtracted.
        boolean negative = Nat192.diff(x, 6, x, 0, diffX, 0) != Nat192.diff(y, 6, y, 0, diffY, 0);
        int[] diffProduct = Nat192.createExt();
        Nat192.mul(diffX, diffY, diffProduct);
        Nat.addWordAt(24, carry + (negative ? Nat.addTo(12, diffProduct, 0, product, 6)
                : Nat.subFrom(12, diffProduct, 0, product, 6)), product, 18);
    }

    public static void square(int[] x, int[] result) {
        Nat192.square(x, result);
        Nat192.square(x, 6, result, 12);
        int carryMid = Nat192.addToEachOther(result, 6, result, 12);
        int carry = carryMid + Nat192.addTo(result, 18, result, 12, Nat192.addTo(result, 0, result, 6, 0) + carryMid);
        int[] diff = Nat192.create();
        Nat192.diff(x, 6, x, 0, diff, 0);
        int[] diffSquare = Nat192.createExt();
        Nat192.square(diff, diffSquare);
        Nat.addWordAt(24, carry + Nat.subFrom(12, diffSquare, 0, result, 6), result, 18);
    }
}
