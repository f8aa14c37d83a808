// Stand-in for Kotlin's Unit object (library code merged into the app).
package unnamed;

public final class Success {
    public static final Success INSTANCE = new Success();

    private Success() {
    }
}
