// Stand-in for the media engine's assertions (library code merged into the app).
package unnamed;

public final class Assertions {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
