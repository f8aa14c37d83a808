// Stand-in for the media engine's outlined argument failure (library code merged into the app).
package unnamed;

public final class Invariants {
    private Invariants() {
    }

    /** Always throws; the callers fall through only syntactically. */
    public static void fail() {
        throw new IllegalArgumentException();
    }
}
