// Stand-in for Kotlin's delimited-ranges sequence behind split() (kotlin.text; library code merged into the app).
package unnamed;

public final class MatchSource {
    public final CharSequence input;
    public final PatternMatcher matcher;

    public MatchSource(CharSequence input, PatternMatcher matcher) {
        this.input = input;
        this.matcher = matcher;
    }
}
