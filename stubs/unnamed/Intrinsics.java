// Stand-in for Kotlin's kotlin.jvm.internal.Intrinsics.compare (library code merged into the app).
package unnamed;

public final class Intrinsics {
    private Intrinsics() {
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }
}
