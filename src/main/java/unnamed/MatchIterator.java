/*
 * Iterates over the stretches of the input that lie between matches of the source's matcher, like
 * a split. Each stretch is returned as an IntRange. The state field is -1 when the next range has
 * not yet been computed, 1 when a range is ready, and 0 when iteration is over. hasNext and next
 * compute lazily through computeNext, and next resets the state to -1 after handing out a range.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MatchIterator implements Iterator {
    public IntRange nextRange;
    public final MatchSource source;
    public int state;
    public int unmatchedStart;
    public int searchFrom;

    public MatchIterator(MatchSource source) {
        this.source = source;
        this.state = -1;
        this.unmatchedStart = BaseValue.clampInt(0, 0, ((CharSequence) source.input).length());
        this.searchFrom = this.unmatchedStart;
    }

    public final void computeNext() {
        MatchSource source1 = this.source;
        CharSequence input = (CharSequence) source1.input;
        int searchFrom = this.searchFrom;
        // A searchFrom of -1 means the final stretch has already been produced.
        if (searchFrom < 0) {
            this.state = 0;
            this.nextRange = null;
            return;
        }
        // The search position can pass the end of the input after an empty match at the end. What
        // remains is then returned as the last stretch.
        if (searchFrom > input.length()) {
            Object empty = IntRange.EMPTY;
            this.nextRange = new IntRange(this.unmatchedStart, input.length() - 1, 1);
            this.searchFrom = -1;
        } else {
            // find returns the match start and match length. For "a,b" with a match of "," at 1,
            // the first range is 0..0. The second find fails, so the last range is 2..2.
            Pair s = (Pair) ((PatternMatcher) source1.matcher).find(input, searchFrom);
            if (s == null) {
                Object empty = IntRange.EMPTY;
                this.nextRange = new IntRange(this.unmatchedStart, input.length() - 1, 1);
                this.searchFrom = -1;
            } else {
                int intValue = ((Number) s.first).intValue();
                int intValue2 = ((Number) s.second).intValue();
                int start = this.unmatchedStart;
                this.nextRange = BaseValue.toRange(start, intValue);
                int i = intValue + intValue2;
                this.unmatchedStart = i;
                // An empty match must still advance, otherwise the search would loop in place.
                this.searchFrom = i + (intValue2 == 0 ? 1 : 0);
            }
        }
        this.state = 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            computeNext();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            computeNext();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        IntRange range = this.nextRange;
        this.nextRange = null;
        // Clears the ready state so that the next call to hasNext or next searches again.
        this.state = -1;
        return range;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
