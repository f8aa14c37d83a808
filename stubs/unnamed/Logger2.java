// Stand-in for an outlined Kotlin "throw IOException(message)" (Kotlin does not declare checked exceptions; library code merged into the app).
package unnamed;

import java.io.IOException;

public final class Logger2 {
    private Logger2() {
    }

    /** Always throws IOException(message), undeclared, as the Kotlin caller did. */
    public static void warn(String message) {
        throw Logger2.<RuntimeException>undeclared(new IOException(message));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T undeclared(Throwable t) throws T {
        throw (T) t;
    }
}
