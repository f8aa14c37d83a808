// Stand-in for Kotlin's collection helpers toList, plus, take and last (kotlin.collections; library code merged into the app).
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

public final class Joiner {
    private Joiner() {
    }

    /** A new list in the iteration order of items. */
    public static <T> List<T> toList(Iterable<? extends T> items) {
        // Always a new ArrayList; Kotlin's toList gives read-only lists for zero or one element.
        ArrayList<T> out = new ArrayList<>();
        for (T item : items) {
            out.add(item);
        }
        return out;
    }

    /** A new list: all of first, then all of second. */
    public static <T> List<T> plus(Collection<? extends T> first, Iterable<? extends T> second) {
        ArrayList<T> out = new ArrayList<>(first);
        for (T item : second) {
            out.add(item);
        }
        return out;
    }

    /** The first n elements (all of them when there are fewer). */
    public static <T> List<T> take(int n, Iterable<? extends T> items) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        }
        // Always an ArrayList, where Kotlin's take may return a read-only list.
        ArrayList<T> out = new ArrayList<>();
        if (n == 0) {
            return out;
        }
        for (T item : items) {
            out.add(item);
            if (out.size() == n) {
                break;
            }
        }
        return out;
    }

    public static <T> T last(List<? extends T> items) {
        if (items.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return items.get(items.size() - 1);
    }
}
