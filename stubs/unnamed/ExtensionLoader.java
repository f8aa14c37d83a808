// Stand-in for the media engine's optional extractor-extension loader (library code merged into the app).
package unnamed;

import java.lang.reflect.Constructor;

public final class ExtensionLoader {
    public final ExtensionSupplier constructorSupplier;

    public ExtensionLoader(ExtensionSupplier constructorSupplier) {
        this.constructorSupplier = constructorSupplier;
    }

    /** A new extension extractor with the given flags, or null when the extension is not present. */
    public Extractor create(int flags) {
        // The supplier is asked again on every call, whereas the media engine's loader looks the
        // constructor up once and caches it.
        Constructor<? extends Extractor> constructor = constructorSupplier.getConstructor();
        if (constructor == null) {
            return null;
        }
        try {
            return constructor.newInstance(flags);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unexpected error creating extractor", e);
        }
    }

    public Extractor create() {
        Constructor<? extends Extractor> constructor = constructorSupplier.getConstructor();
        if (constructor == null) {
            return null;
        }
        try {
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unexpected error creating extractor", e);
        }
    }
}
