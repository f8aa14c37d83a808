// Stand-in for Kotlin's array-as-collection view (kotlin.collections.ArrayAsCollection; library code merged into the app).
package unnamed;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public final class ArrayCollection extends AbstractCollection {
    /**
     * isVarargs is stored but never read here. Kotlin's class reads it in toArray.
     */
    public final Object[] values;
    public final boolean isVarargs;

    public ArrayCollection(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public int size() {
        return this.values.length;
    }

    @Override
    public Iterator iterator() {
        return Arrays.asList(this.values).iterator();
    }
}
