package obdetec;

public abstract class Int6Ops {
    // Karatsuba-style multiplication over two 6-word halves
    public static void multiply(int[] x, int[] y, int[] product) {
        // x and y are 12 words each and product is 24 words. The low and high half-products go to
        // words 0..11 and 12..23.
        Word6Arith.multiply(x, y, product);
        Word6Arith.multiplyAt(x, 6, y, 6, product, 12);
        int carryMid = Word6Arith.addToEachOther(product, 6, product, 12);
        int carry = carryMid + Word6Arith.addTo(product, 18, product, 12, Word6Arith.addTo(product, 0, product, 6, 0) + carryMid);
        int[] diffX = Word6Arith.create();
        int[] diffY = Word6Arith.create();
        // The cross term is the sum of the half-products minus (xH - xL)(yH - yL). When the two
        // differences differ in sign, that product is negative, so its magnitude is added instead.
        boolean negative = Word6Arith.diff(x, 6, x, 0, diffX, 0) != Word6Arith.diff(y, 6, y, 0, diffY, 0);
        int[] diffProduct = Word6Arith.createWide();
        Word6Arith.multiply(diffX, diffY, diffProduct);
        WordArith.incrementAt(24, carry + (negative ? WordArith.addTo(12, diffProduct, 0, product, 6)
                : WordArith.subtractFrom(12, diffProduct, 0, product, 6)), product, 18);
    }

    public static void square(int[] x, int[] result) {
        Word6Arith.square(x, result);
        Word6Arith.squareAt(x, 6, result, 12);
        int carryMid = Word6Arith.addToEachOther(result, 6, result, 12);
        int carry = carryMid + Word6Arith.addTo(result, 18, result, 12, Word6Arith.addTo(result, 0, result, 6, 0) + carryMid);
        int[] diff = Word6Arith.create();
        // A square's difference product is never negative, so it is always subtracted.
        Word6Arith.diff(x, 6, x, 0, diff, 0);
        int[] diffSquare = Word6Arith.createWide();
        Word6Arith.square(diff, diffSquare);
        WordArith.incrementAt(24, carry + WordArith.subtractFrom(12, diffSquare, 0, result, 6), result, 18);
    }
}
