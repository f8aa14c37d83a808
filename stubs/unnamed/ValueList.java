// Stand-in for the ASN.1 writer's encodable vector (library code merged into the app).
package unnamed;

import java.util.ArrayList;

/** The elements of a constructed value, in order. */
public final class ValueList extends ArrayList<DerEncodable> {
    public ValueList(int capacity) {
        super(capacity);
    }
}
