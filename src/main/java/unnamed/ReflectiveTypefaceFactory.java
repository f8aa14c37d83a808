/*
 * Creates a Typeface by reflectively calling Typeface.createFromFamiliesWithDefault. It passes a
 * one-element family array, a "sans-serif" fallback, and -1 for the last two int arguments.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveTypefaceFactory extends TypefaceFactory {

    @Override
    public final Typeface createTypeface(final Object familyImpl) {
        try {
            // elementType and createMethod come from TypefaceFactory. The family is placed in a
            // new array of that element type, so that it matches the method's parameter type.
            Object family = Array.newInstance(elementType, 1);
            Array.set(family, 0, familyImpl);
            return (Typeface) createMethod.invoke(null, family, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are wrapped in an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Method findCreateMethod(Class elementType) throws NoSuchMethodException {
        // The array class is obtained by creating a throwaway one-element array of the element
        // type.
        Class arrayType = Array.newInstance(elementType, 1).getClass();
        Method createMethod = Typeface.class.getDeclaredMethod(
                "createFromFamiliesWithDefault", arrayType, String.class, int.class, int.class
        );
        createMethod.setAccessible(true);
        return createMethod;
    }
}
