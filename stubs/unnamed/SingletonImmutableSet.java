// Stand-in for Guava's SingletonImmutableSet (library code merged into the app).
package unnamed;

public final class SingletonImmutableSet extends ImmutableSetBase {
    public final Object element;

    public SingletonImmutableSet(Object element) {
        this.element = element;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public UnmodifiableIterator iterator() {
        return new UnmodifiableIterator() {
            private boolean done;

            @Override
            public boolean hasNext() {
                return !this.done;
            }

            @Override
            public Object next() {
                if (this.done) {
                    throw new java.util.NoSuchElementException();
                }
                this.done = true;
                return SingletonImmutableSet.this.element;
            }
        };
    }
}
