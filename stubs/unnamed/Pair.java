// Stand-in for Kotlin's kotlin.Pair (library code merged into the app).
package unnamed;

/**
 * No equals, hashCode or toString here, unlike Kotlin's data class Pair, so pairs compare by
 * identity.
 */
public final class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
