// Stand-in for the ASN.1 writer's definite-length output stream (library code merged into the app).
package unnamed;

import java.io.ByteArrayOutputStream;

/** An ASN.1 output stream (the MediaBridge role, kind as given) writing definite-length encodings into out. */
public class DlWriter extends MediaBridge {
    public DlWriter(int kind, ByteArrayOutputStream out) {
        super(kind, out);
    }
}
