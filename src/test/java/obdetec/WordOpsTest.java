/*
 * Checks fixed-size word arithmetic against BigInteger: Int6Ops and Int8Ops multiply and square
 * arrays of 12 and 16 little-endian 32-bit words into products of twice the width, and Long5Ops,
 * Long7Ops and Long9Ops convert to and from BigInteger and reject values out of range. The fixed
 * random seed makes every run use the same operands.
 */
package obdetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.math.BigInteger;
import java.util.Random;

import org.junit.Test;

public class WordOpsTest {
    /**
     * Seed 7 makes each failing round reproducible.
     */
    private final Random random = new Random(7);

    /**
     * Random words, with the top bit of the highest word forced on so every operand uses its full
     * width.
     */
    private int[] randomWords(int n) {
        int[] words = new int[n];
        for (int i = 0; i < n; i++) {
            words[i] = random.nextInt();
        }
        words[n - 1] |= 0x80000000; // full-width values carry through every word
        return words;
    }

    /**
     * Word 0 is least significant; masking with 0xFFFFFFFFL reads each word as unsigned, so a set
     * top bit does not make the value negative.
     */
    private static BigInteger toBig(int[] words) {
        BigInteger value = BigInteger.ZERO;
        for (int i = words.length - 1; i >= 0; i--) {
            value = value.shiftLeft(32).or(BigInteger.valueOf(words[i] & 0xFFFFFFFFL));
        }
        return value;
    }

    @Test
    public void productsAndSquaresMatchBigInteger() {
        for (int round = 0; round < 50; round++) {
            // round 0 takes the high half below the low half in x only, so the cross term's sign flips
            int[] x = randomWords(12), y = randomWords(12), out = new int[24];
            // Zeroing the top word of x only is the case the comment above describes.
            if (round == 0) {
                x[11] = 0;
            }
            // 12 × 12 words give a 24-word product, compared exactly with BigInteger's.
            Int6Ops.multiply(x, y, out);
            assertEquals(toBig(x).multiply(toBig(y)), toBig(out));
            Int6Ops.square(x, out);
            assertEquals(toBig(x).pow(2), toBig(out));

            int[] a = randomWords(16), b = randomWords(16), wide = new int[32];
            if (round == 0) {
                b[15] = 0;
            }
            Int8Ops.multiply(a, b, wide);
            assertEquals(toBig(a).multiply(toBig(b)), toBig(wide));
            Int8Ops.square(a, wide);
            assertEquals(toBig(a).pow(2), toBig(wide));
        }
    }

    @Test
    public void limbsRoundTripAndRejectOutOfRange() {
        // 2^320 is rejected below, so 2^319 + 12345 sits near the top of the range Long5Ops
        // accepts.
        BigInteger v = BigInteger.ONE.shiftLeft(319).add(BigInteger.valueOf(12345));
        assertEquals(v, Long5Ops.toBigInteger(Long5Ops.fromBigInteger(v)));
        // 2^575 − 10 has its highest bit and a nonzero low part, so a round trip through Long9Ops
        // checks both ends of the limbs.
        BigInteger w = BigInteger.ONE.shiftLeft(575).subtract(BigInteger.TEN);
        assertEquals(w, Long9Ops.toBigInteger(Long9Ops.fromBigInteger(w)));
        assertEquals(BigInteger.ONE, Long7Ops.toBigInteger(Long7Ops.fromBigInteger(BigInteger.ONE)));
        assertThrows(IllegalArgumentException.class, () -> Long5Ops.fromBigInteger(BigInteger.ONE.shiftLeft(320)));
        // Negative values are rejected as well as ones that are too large.
        assertThrows(IllegalArgumentException.class, () -> Long7Ops.fromBigInteger(BigInteger.ONE.negate()));
    }
}
