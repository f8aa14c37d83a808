// Stand-in for the media engine's extension-extractor constructor supplier (library code merged into the app).
package unnamed;

import java.lang.reflect.Constructor;

public final class ExtensionSupplier {
    // Which optional extension: 8 the first, 9 the second extension extractor.
    public final int kind;

    public ExtensionSupplier(int kind) {
        this.kind = kind;
    }

    /** The extension extractor's constructor, or null: no extension module is bundled with this app. */
    public Constructor<? extends Extractor> getConstructor() {
        switch (kind) {
            case 8:
            case 9:
                return null;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
