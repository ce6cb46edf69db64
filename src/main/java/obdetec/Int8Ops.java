package obdetec;

public abstract class Int8Ops {
    // Karatsuba-style multiplication over two 8-word halves
    public static void multiply(int[] x, int[] y, int[] product) {
        // x and y are 16 words each and product is 32 words. The low and high half-products go to
        // words 0..15 and 16..31.
        Word8Arith.multiply(x, y, product);
        Word8Arith.multiplyAt(x, 8, y, 8, product, 16);
        int carryMid = Word8Arith.addToEachOther(product, 8, product, 16);
        int carry = carryMid + Word8Arith.addTo(product, 24, product, 16, Word8Arith.addTo(product, 0, product, 8, 0) + carryMid);
        int[] diffX = Word8Arith.create();
        int[] diffY = Word8Arith.create();
        // The cross term is the sum of the half-products minus (xH - xL)(yH - yL). When the two
        // differences differ in sign, that product is negative, so its magnitude is added instead.
        boolean negative = Word8Arith.diff(x, 8, x, 0, diffX, 0) != Word8Arith.diff(y, 8, y, 0, diffY, 0);
        int[] diffProduct = Word8Arith.createWide();
        Word8Arith.multiply(diffX, diffY, diffProduct);
        WordArith.incrementAt(32, carry + (negative ? WordArith.addTo(16, diffProduct, 0, product, 8)
                : WordArith.subtractFrom(16, diffProduct, 0, product, 8)), product, 24);
    }

    public static void square(int[] x, int[] result) {
        Word8Arith.square(x, result);
        Word8Arith.squareAt(x, 8, result, 16);
        int carryMid = Word8Arith.addToEachOther(result, 8, result, 16);
        int carry = carryMid + Word8Arith.addTo(result, 24, result, 16, Word8Arith.addTo(result, 0, result, 8, 0) + carryMid);
        int[] diff = Word8Arith.create();
        // A square's difference product is never negative, so it is always subtracted.
        Word8Arith.diff(x, 8, x, 0, diff, 0);
        int[] diffSquare = Word8Arith.createWide();
        Word8Arith.square(diff, diffSquare);
        WordArith.incrementAt(32, carry + WordArith.subtractFrom(16, diffSquare, 0, result, 8), result, 24);
    }
}
