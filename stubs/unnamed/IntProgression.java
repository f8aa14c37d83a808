// Stand-in for Kotlin's kotlin.ranges.IntProgression (library code merged into the app).
package unnamed;

import java.util.Iterator;

/**
 * Unlike Kotlin's IntProgression, this stub has no equals, hashCode, toString or isEmpty, so two
 * progressions compare by identity.
 */
public class IntProgression implements Iterable<Integer> {
    public final int first;
    /** The last value actually reached from first in steps of step (may be before endInclusive). */
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        this.last = lastElement(start, endInclusive, step);
        this.step = step;
    }

    static int lastElement(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - Math.floorMod(Math.floorMod(end, step) - Math.floorMod(start, step), step);
        }
        return start <= end ? end : end + Math.floorMod(Math.floorMod(start, -step) - Math.floorMod(end, -step), -step);
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntSpanIterator(this.first, this.last, this.step);
    }
}
