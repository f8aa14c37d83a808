// Stand-in for the ASN.1 writer's DER sequence (library code merged into the app).
package unnamed;

import java.io.IOException;

/** A SEQUENCE (tag 0x30) of the given elements, written with a definite length. */
public final class ValueNode extends DerPrimitive {
    public final DerEncodable[] elements;
    /** Kept as given; the callers pass 0. */
    public final int mode;
    /** Length of the encoded contents, or -1 until it is computed. */
    public int cachedLength = -1;

    public ValueNode(ValueList list, int mode) {
        this.elements = list.toArray(new DerEncodable[0]);
        this.mode = mode;
    }

    public int contentsLength() {
        if (cachedLength < 0) {
            int length = 0;
            for (DerEncodable element : elements) {
                length += element.toPrimitive().encodedLength(true);
            }
            cachedLength = length;
        }
        return cachedLength;
    }

    @Override
    public void encode(MediaBridge out, boolean withTag) throws IOException {
        out.writeHeader(48, withTag);
        out.writeVarInt(contentsLength());
        for (DerEncodable element : elements) {
            element.toPrimitive().encode(out, true);
        }
    }

    @Override
    public int encodedLength(boolean withTag) {
        return MediaBridge.getEbmlElementSize(contentsLength(), withTag);
    }
}
