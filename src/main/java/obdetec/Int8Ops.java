/*
 * Computes 512-bit products and squares from 16-word inputs into 32-word outputs, using Nat256 for
 * each 256-bit half. Both methods write the low and high half products, add them into the middle
 * words, then correct the middle with the product of the half differences, carrying any overflow
 * into the top words.
 */
package obdetec;

import org.bouncycastle.math.raw.Nat;
import org.bouncycastle.math.raw.Nat256;

public abstract class Int8Ops {
    // Karatsuba-style multiplication over two 8-word halves
    public static void multiply(int[] x, int[] y, int[] product) {
        Nat256.mul(x, y, product);
        Nat256.mul(x, 8, y, 8, product, 16);
        int carryMid = Nat256.addToEachOther(product, 8, product, 16);
        int carry = carryMid + Nat256.addTo(product, 24, product, 16, Nat256.addTo(product, 0, product, 8, 0) + carryMid);
        int[] diffX = Nat256.create();
        int[] diffY = Nat256.create();
        boolean negative = Nat256.diff(x, 8, x, 0, diffX, 0) != Nat256.diff(y, 8, y, 0, diffY, 0);
        int[] diffProduct = Nat256.createExt();
        Nat256.mul(diffX, diffY, diffProduct);
        Nat.addWordAt(32, carry + (negative ? Nat.addTo(16, diffProduct, 0, product, 8)
                : Nat.subFrom(16, diffProduct, 0, product, 8)), product, 24);
    }

    public static void square(int[] x, int[] result) {
        Nat256.square(x, result);
        Nat256.square(x, 8, result, 16);
        int carryMid = Nat256.addToEachOther(result, 8, result, 16);
        int carry = carryMid + Nat256.addTo(result, 24, result, 16, Nat256.addTo(result, 0, result, 8, 0) + carryMid);
        int[] diff = Nat256.create();
        // The sign from diff is not needed here, because a squared difference is never negative,
        // so the correction below is always a subtraction.
        Nat256.diff(x, 8, x, 0, diff, 0);
        int[] diffSquare = Nat256.createExt();
        Nat256.square(diff, diffSquare);
        Nat.addWordAt(32, carry + Nat.subFrom(16, diffSquare, 0, result, 8), result, 24);
    }
}
