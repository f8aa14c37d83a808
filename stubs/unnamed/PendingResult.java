// Stand-in for Guava's settable AbstractFuture that an HTTP callback completes (library code merged into the app).
package unnamed;

import java.util.concurrent.ExecutionException;

public class PendingResult {
    /** null while pending; then the result, or a FailedValue. Set once through FutureBase.atomics. */
    public volatile Object value;

    /** Waits for completion; a FailedValue is thrown as an ExecutionException. */
    public Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (this.value == null) {
                wait();
            }
        }
        Object result = this.value;
        // Only failure is checked; Guava's get also throws CancellationException when cancelled.
        if (result instanceof FailedValue) {
            throw new ExecutionException(((FailedValue) result).exception);
        }
        return result;
    }
}
