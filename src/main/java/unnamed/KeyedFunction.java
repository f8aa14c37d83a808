/*
 * Both kinds return a Boolean from apply, so callers cast the result. Kind 2 casts its captured
 * value to KeyedFunction and wraps it, for example around a kind 1 instance, which reads the disk
 * and the stored update state on every call. Any other kind throws IllegalArgumentException.
 */
package unnamed;

import java.io.File;

/**
 * Predicates over stored OTA version names. Kind 1 captures the UpdateManager and tells whether a
 * version can be served from disk; kind 2 wraps another predicate so that names read from
 * preferences are checked before they become directory names, and never throw.
 */
public final class KeyedFunction {
    public final int kind;
    public final Object captured;

    public KeyedFunction(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    public Object apply(Object value) {
        switch (kind) {
            case 1: {
                UpdateManager manager = (UpdateManager) captured;
                String version = (String) value;
                // A directory only gets its .sha256 marker once staging finished, and index.html
                // is served for every main-frame load. A rejected version is not tried again.
                File dir = new File(manager.updateDir, version);
                if (!new File(dir, "index.html").isFile() || !new File(dir, ".sha256").isFile()) {
                    return Boolean.FALSE;
                }
                // Example: if the stored state names "1.4.0" as rejected, that directory is
                // refused even when both files exist; any other staged version passes.
                return !version.equals(manager.stateStore.loadUpdateState().rejectedVersion);
            }
            case 2: {
                KeyedFunction allowed = (KeyedFunction) captured;
                try {
                    String version = (String) value;
                    // The pattern test runs first and short-circuits, so the wrapped predicate
                    // only sees names that pass it. A non-String value fails the cast, and the
                    // catch turns that into false.
                    return UpdateManager.NAME_PATTERN.matches(version) && (Boolean) allowed.apply(version);
                } catch (RuntimeException e) {
                    return Boolean.FALSE;
                }
            }
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
