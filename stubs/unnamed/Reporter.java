// Stand-in for the failure bodies of Kotlin's require {} and check {} that were outlined into calls (library code merged into the app).
package unnamed;

public final class Reporter {
    private Reporter() {
    }

    /** A failed require: always throws IllegalArgumentException(message). */
    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A failed check / checkNotNull: always throws IllegalStateException(message). */
    public static void reportError(String message) {
        throw new IllegalStateException(message);
    }
}
