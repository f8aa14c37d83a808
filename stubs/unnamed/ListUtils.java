// Stand-in for Kotlin's array and collection helpers toList(Array) and distinct() (library code merged into the app).
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    /** A new list holding the array's elements in order. */
    public static <T> List<T> toList(T[] items) {
        // Always a mutable ArrayList; Kotlin gives read-only lists for zero or one element.
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The elements without repeats, in first-seen order. */
    public static <T> List<T> distinct(Iterable<? extends T> items) {
        LinkedHashSet<T> seen = new LinkedHashSet<>();
        for (T item : items) {
            seen.add(item);
        }
        return new ArrayList<>(seen);
    }
}
