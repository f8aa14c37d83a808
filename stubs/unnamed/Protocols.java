// Stand-in for the HTTP client's ALPN protocol-name helper (library code merged into the app).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Protocols {
    /** The ALPN names of the protocols, leaving out HTTP/1.0, which ALPN does not name. */
    public static List names(List protocols) {
        ArrayList names = new ArrayList();
        for (Object protocol : protocols) {
            String name = protocol.toString();
            if (!name.equals("http/1.0")) {
                names.add(name);
            }
        }
        return names;
    }
}
