// Stand-in for Kotlin's synchronized lazy {} (SynchronizedLazyImpl; library code merged into the app).
package unnamed;

public final class Lazy {
    private static final Object UNSET = new Object();
    private Function0 initializer;
    private volatile Object value = UNSET;

    public Lazy(Function0 initializer) {
        this.initializer = initializer;
    }

    /** Runs the initializer once, on first use, and keeps its result. */
    public Object getValue() {
        Object current = this.value;
        if (current != UNSET) {
            return current;
        }
        synchronized (this) {
            if (this.value == UNSET) {
                this.value = this.initializer.invoke();
                this.initializer = null;
            }
            return this.value;
        }
    }
}
