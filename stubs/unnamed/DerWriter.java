// Stand-in for the ASN.1 writer's DER output stream (library code merged into the app).
package unnamed;

import java.io.ByteArrayOutputStream;

/** An ASN.1 output stream (the MediaBridge role, kind as given) writing DER into out. */
public class DerWriter extends MediaBridge {
    public DerWriter(int kind, ByteArrayOutputStream out) {
        super(kind, out);
    }
}
