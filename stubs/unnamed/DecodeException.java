// Stand-in for BouncyCastle's decoder exception (library code merged into the app).
package unnamed;

/** An unchecked decoding failure that keeps its cause. */
public final class DecodeException extends IllegalStateException {
    /** The trailing int is the caller's marker and carries nothing. */
    public DecodeException(String message, Exception cause, int marker) {
        super(message, cause);
    }
}
