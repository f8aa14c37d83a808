// Stand-in for Guava's RegularImmutableSet, the hashed immutable set (library code merged into the app).
package unnamed;

import java.util.NoSuchElementException;

public final class RegularImmutableSet extends ImmutableSetBase {
    public static final RegularImmutableSet EMPTY = new RegularImmutableSet(0, 0, 0, EMPTY_ARRAY, EMPTY_ARRAY);
    public final int hashCode;
    public final int mask;
    public final int size;
    public final Object[] elements;
    public final Object[] table;

    public RegularImmutableSet(int hashCode, int mask, int size, Object[] elements, Object[] table) {
        this.hashCode = hashCode;
        this.mask = mask;
        this.size = size;
        this.elements = elements;
        this.table = table;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public UnmodifiableIterator iterator() {
        return new UnmodifiableIterator() {
            private int index;

            @Override
            public boolean hasNext() {
                return this.index < RegularImmutableSet.this.size;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return RegularImmutableSet.this.elements[this.index++];
            }
        };
    }
}
