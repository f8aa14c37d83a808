// Stand-in for the HTTP client's TLS cipher suite (library code merged into the app).
package unnamed;

import java.util.LinkedHashMap;

/** A TLS cipher suite known by its Java name; instances are interned in instances by name. */
public final class ValueBase {
    public static final LinkedHashMap instances = new LinkedHashMap();

    public final String javaName;

    public ValueBase(String javaName) {
        this.javaName = javaName;
    }

    @Override
    public String toString() {
        return javaName;
    }
}
