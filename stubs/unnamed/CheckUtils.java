// Stand-in for the media engine's Assertions.checkArgument (library code merged into the app).
package unnamed;

public final class CheckUtils {
    private CheckUtils() {
    }

    public static void require(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
