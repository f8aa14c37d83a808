// Stand-in for the ASN.1 writer's primitive value (library code merged into the app).
package unnamed;

import java.io.IOException;

/** An ASN.1 value in its encodable form; it writes itself to an ASN.1 output stream (MediaBridge). */
public abstract class DerPrimitive implements DerEncodable {
    /** Writes the value, preceded by its tag when withTag is true. */
    public abstract void encode(MediaBridge out, boolean withTag) throws IOException;

    /** Bytes encode writes: tag (when withTag), length and contents. */
    public abstract int encodedLength(boolean withTag);

    @Override
    public DerPrimitive toPrimitive() {
        return this;
    }
}
