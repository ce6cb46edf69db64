/*
 * Handles unsigned values of up to 448 bits stored as seven 64-bit limbs, least significant first.
 * It creates and copies them, compares them, tests for zero or one, and converts to and from
 * BigInteger. createWide returns a fourteen-limb array, twice the normal length.
 */
package obdetec;

import java.math.BigInteger;

import org.bouncycastle.util.Pack;

public abstract class Long7Ops {
    public static void copy(long[] source, long[] target) {
        target[0] = source[0];
        target[1] = source[1];
        target[2] = source[2];
        target[3] = source[3];
        target[4] = source[4];
        target[5] = source[5];
        target[6] = source[6];
    }

    public static long[] create() {
        return new long[7];
    }

    public static long[] createWide() {
        return new long[14];
    }

    public static boolean equals(long[] a, long[] b) {
        // Comparison starts at the top limb and returns at the first mismatch, so how long it runs
        // depends on the values.
        for (int i = 6;; i--) {
            if (i < 0)
                return true;
            if (a[i] != b[i])
                return false;
        }
    }

    public static long[] fromBigInteger(BigInteger value) {
        // The 448-bit bound matches seven limbs, so the loop below never indexes past limb 6.
        if ((value.signum() < 0) || (value.bitLength() > 448))
            throw new IllegalArgumentException();
        long[] limbs = create();
        int i = 0;
        while (true) {
            if (value.signum() == 0)
                return limbs;
            limbs[i] = value.longValue();
            value = value.shiftRight(64);
            ++i;
        }
    }

    public static boolean isOne(long[] limbs) {
        if (limbs[0] != 1L)
            return false;
        for (int i = 1;; i++) {
            if (i >= 7)
                return true;
            if (limbs[i] != 0L)
                return false;
        }
    }

    public static boolean isZero(long[] limbs) {
        for (int i = 0;; i++) {
            if (i >= 7)
                return true;
            if (limbs[i] != 0L)
                return false;
        }
    }

    public static BigInteger toBigInteger(long[] limbs) {
        // 56 bytes hold all seven limbs. The leading 1 passed to BigInteger makes the result
        // nonnegative even when the top bit of limb 6 is set.
        byte[] bytes = new byte[56];
        for (int i = 0;; i++) {
            if (i >= 7)
                return new BigInteger(1, bytes);
            long l = limbs[i];
            if (l != 0L)
                Pack.longToBigEndian(l, bytes, 6 - i << 3);
        }
    }
}
