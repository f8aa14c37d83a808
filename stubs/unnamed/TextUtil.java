// Stand-in for Kotlin's string helpers trim() and trimEnd(char) (kotlin.text; library code merged into the app).
package unnamed;

public final class TextUtil {
    private TextUtil() {
    }

    /** Kotlin's Char.isWhitespace. */
    static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence trimmed(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /** The text without trailing occurrences of c. */
    public static String trimEnd(String text, char c) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(0, end);
    }
}
