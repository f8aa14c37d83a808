// Stand-in for Kotlin's next-match function used by split() (kotlin.text; library code merged into the app).
package unnamed;

public interface PatternMatcher {
    /** The next match at or after startIndex as a Pair(start, length) of Integers, or null. */
    Object find(CharSequence input, int startIndex);
}
