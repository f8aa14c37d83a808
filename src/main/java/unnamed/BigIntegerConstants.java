/*
 * Shared BigInteger values for zero through four, plus a flag that is set by running initialize()
 * when the interface's fields are first initialized.
 */
package unnamed;

import java.math.BigInteger;

public interface BigIntegerConstants {
    static BigInteger ZERO = BigInteger.valueOf(0L);
    static BigInteger ONE = BigInteger.valueOf(1L);
    static BigInteger TWO = BigInteger.valueOf(2L);
    static BigInteger THREE = BigInteger.valueOf(3L);
    static BigInteger FOUR = BigInteger.valueOf(4L);
    static boolean initialized = initialize();

    public static boolean initialize() {
        BigInteger.valueOf(8L);
        return true;
    }
}
