/*
 * Computes base-2 logarithms and power-of-two and integer checks on doubles by reading their
 * IEEE-754 exponent and significand bits. log2Ceiling takes the unbiased exponent and rounds it up
 * unless the value is an exact power of two, which isPowerOfTwo detects. Subnormal inputs are
 * first scaled into the normal range, and the scaling is undone afterward.
 */
package unnamed;

import java.math.RoundingMode;

public abstract class DoubleMathUtil {
    public static final int DEFAULT_VALUE;
    static {
        DEFAULT_VALUE = 0;
        Math.log(2.0);
    }

    /**
     * Returns the smallest k with 2^k >= d. Examples: 5.0 has exponent 2 and is not a power of
     * two, giving 3; 8.0 has exponent 3 and is exact, giving 3; 0.3 has exponent -2 and rounds up
     * to -1, since 0.5 >= 0.3.
     */
    public static int log2Ceiling(double d) {
        RoundingMode mode = RoundingMode.CEILING;
        boolean roundUp = false;
        // Zero, negative numbers, NaN and infinities all fall through to the argument failure
        // below.
        if (d > 0.0d && CommonUtils.isFinite(d)) {
            int exponent = Math.getExponent(d);
            // Math.getExponent returns -1023 for subnormal values, so only normal values take this
            // direct path.
            if (Math.getExponent(d) >= -1022) {
                boolean powerOfTwo;
                switch (mode) {
                    case UNNECESSARY:
                        if (!isPowerOfTwo(d)) {
                            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                        }
                        break;
                    case FLOOR:
                        break;
                    case CEILING:
                        roundUp = !isPowerOfTwo(d);
                        break;
                    case DOWN:
                        if (exponent < 0) {
                            roundUp = true;
                        }
                        powerOfTwo = isPowerOfTwo(d);
                        roundUp &= !powerOfTwo;
                        break;
                    case UP:
                        if (exponent >= 0) {
                            roundUp = true;
                        }
                        powerOfTwo = isPowerOfTwo(d);
                        roundUp &= !powerOfTwo;
                        break;
                    case HALF_EVEN:
                    case HALF_UP:
                    case HALF_DOWN: {
                        // Significand scaled into [1, 2); its square above 2 means the value is above sqrt(2) * 2^exponent
                        double normalized = Double.longBitsToDouble(Double.doubleToRawLongBits(d)
                                & 0xfffffffffffffL | 0x3ff0000000000000L);
                        if (normalized * normalized > 2.0d) {
                            roundUp = true;
                        }
                        break;
                    }
                    default:
                        throw new AssertionError();
                }
                return roundUp ? exponent + 1 : exponent;
            }
            // Subnormal values are scaled up by 2^52 first
            return log2Ceiling(d * 4.503599627370496E15) - 52;
        }
        Failures.illegalArgument("x must be positive and finite");
        return 0;
    }

    /**
     * The lowest set significand bit t places up has weight 2^(exponent - 52 + t), so the value is
     * integral when 52 - t <= exponent. For 3.0, t is 51 and 1 <= 1 holds; for 2.5, t is 50 and 2
     * <= 1 fails.
     */
    public static boolean isExactInteger(double d) {
        return CommonUtils.isFinite(d) && (d == 0.0d || 52 - Long.numberOfTrailingZeros(CommonUtils.getSignificand(d)) <= Math.getExponent(d));
    }

    public static boolean isPowerOfTwo(double d) {
        if (d > 0.0d && CommonUtils.isFinite(d)) {
            long significand = CommonUtils.getSignificand(d);
            // A positive finite value is a power of two when its significand has at most one set
            // bit.
            if ((significand & (significand - 1L)) == 0L) {
                return true;
            }
        }
        return false;
    }
}
