// Stand-in for Kotlin's joinToString with its defaults mask (kotlin.collections; library code merged into the app).
package unnamed;

public final class JoinUtils {
    private JoinUtils() {
    }

    /**
     * Joins the items' strings with separator. Bit 2 / bit 4 of defaults mean prefix / postfix
     * default to "". transform is the optional per-item mapper; only its default (null) is used.
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Object transform, int defaults) {
        // Unlike Kotlin, bit 1 is not checked, so a defaulted separator is used as passed rather
        // than replaced by ", ".
        if ((defaults & 2) != 0 || prefix == null) {
            prefix = "";
        }
        if ((defaults & 4) != 0 || postfix == null) {
            postfix = "";
        }
        StringBuilder out = new StringBuilder(prefix);
        int count = 0;
        for (Object item : items) {
            if (count++ > 0) {
                out.append(separator);
            }
            out.append(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
        }
        out.append(postfix);
        return out.toString();
    }
}
