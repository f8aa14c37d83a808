// Stand-in for Kotlin's Result.Failure, the failed value of runCatching (library code merged into the app).
package unnamed;

/**
 * Kotlin's Result.Failure equals another failure whose exception is equal; this class compares by
 * identity.
 */
public final class ErrorResult {
    public final Throwable exception;

    public ErrorResult(Throwable exception) {
        this.exception = exception;
    }
}
