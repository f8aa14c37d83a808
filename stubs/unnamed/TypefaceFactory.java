// Stand-in for androidx.core's reflective typeface factory base (library code merged into the app).
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Method;

/**
 * Creates typefaces through the hidden platform font-family API: elementType is the family class
 * (android.graphics.FontFamily) and createMethod the static factory found by findCreateMethod. Both
 * stay null where the platform lacks them.
 */
public abstract class TypefaceFactory {
    public Class elementType;
    public Method createMethod;

    public TypefaceFactory() {
        try {
            elementType = Class.forName("android.graphics.FontFamily");
            createMethod = findCreateMethod(elementType);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            elementType = null;
            createMethod = null;
        }
    }

    public abstract Typeface createTypeface(Object family);

    public abstract Method findCreateMethod(Class elementType) throws NoSuchMethodException;
}
