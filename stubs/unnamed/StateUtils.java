// Stand-in for Kotlin's AutoCloseable.closeFinally, the close step of use {} (kotlin.io; library code merged into the app).
package unnamed;

public final class StateUtils {
    private StateUtils() {
    }

    /**
     * Closes the resource. When the block already failed (cause != null), a failing close is added
     * to cause as suppressed so the primary error wins; otherwise the close failure is thrown.
     */
    public static void closeFinally(AutoCloseable resource, Throwable cause) {
        if (resource == null) {
            return;
        }
        if (cause == null) {
            try {
                resource.close();
            } catch (Throwable t) {
                throw StateUtils.<RuntimeException>sneaky(t);
            }
            return;
        }
        try {
            resource.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
