// Stand-in for Guava's AbstractFuture.Failure, the stored failure of a future (library code merged into the app).
package unnamed;

public final class FailedValue {
    public final Throwable exception;

    public FailedValue(Throwable exception) {
        this.exception = exception;
    }
}
