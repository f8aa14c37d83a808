// Stand-in for androidx.core's ViewCompat reflected-field cache.
package unnamed;

import java.lang.reflect.Field;

public final class ReflectUtils {
    // Filled by the first reflective field lookup; null until then.
    public static Field cachedField;
}
