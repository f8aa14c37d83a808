/*
 * SourceException subclass that passes its message, cause and int argument unchanged to the
 * superclass.
 */
package unnamed;

public final class WrappedException extends SourceException {
    public WrappedException(String message, Exception cause, int override) {
        super(message, cause, override);
    }
}
