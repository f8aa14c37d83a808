// Stand-in for Guava's Sets.equalsImpl / hashCodeImpl (library code merged into the app).
package unnamed;

import java.util.Collection;
import java.util.Set;

public final class SetUtils {
    private SetUtils() {
    }

    /** Set equality: same size and every element of other contained in set. */
    public static boolean equalsImpl(Set set, Object other) {
        if (set == other) {
            return true;
        }
        if (!(other instanceof Set)) {
            return false;
        }
        Set o = (Set) other;
        try {
            return set.size() == o.size() && set.containsAll((Collection) o);
        } catch (NullPointerException | ClassCastException e) {
            return false;
        }
    }

    /** Sum of the elements' hash codes, as Set.hashCode requires. */
    public static int hashCodeImpl(Set set) {
        int hash = 0;
        for (Object element : set) {
            hash += element != null ? element.hashCode() : 0;
        }
        return hash;
    }
}
