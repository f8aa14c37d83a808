// Stand-in for Guava's ImmutableCollection (library code merged into the app).
package unnamed;

import java.util.AbstractCollection;

public abstract class ImmutableCollectionBase extends AbstractCollection {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public ImmutableCollectionBase() {
    }

    /** True for a view over part of a larger array (never for the sets built here). */
    public boolean isPartial() {
        return false;
    }

    public ImmutableList asList() {
        Object[] elements = toArray();
        return ImmutableList.asImmutableList(elements.length, elements);
    }
}
