// Stand-in for Kotlin's string helpers isBlank, lastIndexOf and removePrefix (kotlin.text; library code merged into the app).
package unnamed;

public final class Strings {
    private Strings() {
    }

    /** True when empty or only whitespace (Kotlin's isWhitespace). */
    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!TextUtil.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Kotlin's lastIndexOf(char, startIndex, ignoreCase) with its defaults mask: bit 2 set means
     * startIndex defaults to the last index, bit 4 set means ignoreCase defaults to false.
     */
    public static int lastIndexOf(String text, char c, int startIndex, int defaults) {
        // Bit 4 is not read: the search is always case-sensitive, as Kotlin's is when ignoreCase
        // is false.
        int from = (defaults & 2) != 0 ? text.length() - 1 : startIndex;
        return text.lastIndexOf(c, from);
    }

    public static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }
}
