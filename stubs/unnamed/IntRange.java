// Stand-in for Kotlin's kotlin.ranges.IntRange (library code merged into the app).
package unnamed;

public final class IntRange extends IntProgression {
    /** The empty range 1..0. */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    /**
     * Kotlin's IntRange constructor takes no step; here it is passed in.
     */
    public IntRange(int first, int endInclusive, int step) {
        super(first, endInclusive, step);
    }
}
