/*
 * Cuts an API path down to the part before its query or fragment, so paths can be compared alone.
 */
package unnamed;

/**
 * Path helper for the API client's retry rules.
 */
public final class StringExt {
    private StringExt() {
    }

    /**
     * The path without its query and fragment, so "/api/public/search?q=a" compares equal to
     * "/api/public/search".
     */
    public static String normalizePath(String path) {
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        // Whichever of '?' or '#' comes first ends the path: "/a#b?c" has end 4 from '?', then 2
        // from '#', giving "/a".
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return path.substring(0, end);
    }
}
