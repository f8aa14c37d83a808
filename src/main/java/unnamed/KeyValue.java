/*
 * An immutable key/value pair whose key is checked by PlatformUtil in the constructor. Equality
 * requires the exact same class and equal keys and values; null values are allowed on either side.
 */
package unnamed;

import java.util.Objects;

public final class KeyValue {
    public final String key;
    public final String value;

    static {
        PlatformUtil.fieldKey(0);
        PlatformUtil.fieldKey(1);
    }

    public KeyValue(String key, String value) {
        this.key = PlatformUtil.checkKey(key);
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj != null && KeyValue.class == obj.getClass() && Objects.equals(this.key, ((KeyValue) obj).key) && Objects.equals(this.value, ((KeyValue) obj).value);
    }

    @Override
    public final int hashCode() {
        // A null value makes this throw NullPointerException, while a null key adds 0.
        int result = this.value.hashCode() * 31;
        String key = this.key;
        return result + (key != null ? key.hashCode() : 0);
    }
}
