// Stand-in for the failure bodies of Kotlin's require {} and check {} and of a "throw IOException(message)" that were outlined into calls (library code merged into the app).
package unnamed;

import java.io.IOException;

public final class Failures {
    private Failures() {
    }

    /** A failed require: always throws IllegalArgumentException(message). */
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A failed check / checkNotNull: always throws IllegalStateException(message). */
    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** Always throws IOException(message), undeclared, as the Kotlin caller did. */
    public static void io(String message) {
        throw Failures.<RuntimeException>undeclared(new IOException(message));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T undeclared(Throwable t) throws T {
        throw (T) t;
    }
}
