// Stand-in for Kotlin's setOf(vararg) (kotlin.collections; library code merged into the app).
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** An insertion-ordered set of the items; null items are kept (java.util.Set.of would throw). */
    @SafeVarargs
    public static <T> Set<T> setOf(T... items) {
        return new LinkedHashSet<>(Arrays.asList(items));
    }
}
