// Stand-in for Kotlin's listOf(element) (kotlin.collections; library code merged into the app).
package unnamed;

import java.util.Collections;
import java.util.List;

public final class Lists {
    private Lists() {
    }

    /** An immutable one-element list. */
    public static <T> List<T> of(T item) {
        return Collections.singletonList(item);
    }
}
