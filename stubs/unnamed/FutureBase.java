// Stand-in for Guava's AbstractFuture statics: the atomic helper and complete() (library code merged into the app).
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FutureBase {
    public static final Atomics atomics = new Atomics();

    private FutureBase() {
    }

    /** Wakes every thread waiting in PendingResult.get(). */
    public static void complete(PendingResult future) {
        // This only wakes waiting threads, whereas Guava's complete also runs afterDone and the
        // registered listeners.
        synchronized (future) {
            future.notifyAll();
        }
    }

    public static final class Atomics {
        private static final AtomicReferenceFieldUpdater<PendingResult, Object> VALUE =
                AtomicReferenceFieldUpdater.newUpdater(PendingResult.class, Object.class, "value");

        Atomics() {
        }

        /** Sets the future's value to update only if it is still expect. */
        public boolean casValue(PendingResult future, Object expect, Object update) {
            return VALUE.compareAndSet(future, expect, update);
        }
    }
}
