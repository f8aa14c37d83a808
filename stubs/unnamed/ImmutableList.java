// Stand-in for Guava's ImmutableList (library code merged into the app).
package unnamed;

import java.util.AbstractList;

public final class ImmutableList extends AbstractList {
    public static final ListSpec SPEC = new ListSpec();
    /** Read directly by callers as a field. */
    public final int size;
    private final Object[] elements;

    private ImmutableList(Object[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    /** A list of the first length elements; the array is used as is, not copied. */
    public static ImmutableList asImmutableList(int length, Object[] elements) {
        return new ImmutableList(elements, length);
    }

    public static ImmutableList of(Object element) {
        if (element == null) {
            throw new NullPointerException("at index 0");
        }
        return new ImmutableList(new Object[]{element}, 1);
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("index " + index + " out of " + this.size);
        }
        return this.elements[index];
    }

    @Override
    public int size() {
        return this.size;
    }
}
