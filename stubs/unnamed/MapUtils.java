// Stand-in for Kotlin's map helpers mapCapacity and mapOf(vararg pairs) (kotlin.collections; library code merged into the app).
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    /** A HashMap capacity that holds expectedSize entries without rehashing. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /** An insertion-ordered map of the pairs; a later pair with the same key wins. */
    public static Map mapOf(Pair... pairs) {
        // With no pairs this still builds a new LinkedHashMap, where Kotlin's mapOf returns its
        // empty map.
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
