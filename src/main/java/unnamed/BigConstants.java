/*
 * Holds the shared BigInteger values one and two, created once in a static initializer.
 */
package unnamed;

import java.math.BigInteger;

public final class BigConstants {
    public static final BigInteger ONE;
    public static final BigInteger TWO;

    static {
        ONE = BigInteger.valueOf(1);
        TWO = BigInteger.valueOf(2);
    }
}
