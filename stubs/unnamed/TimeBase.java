// Stand-in for the ASN.1 writer's generalized time (library code merged into the app).
package unnamed;

/** A GeneralizedTime value held as its ASCII contents, e.g. "20240102030405Z". */
public abstract class TimeBase extends DerPrimitive {
    public final byte[] contents;

    public TimeBase(byte[] contents) {
        this.contents = contents;
    }

    /** True when the contents have an ASCII digit at index. */
    public boolean isDigitAt(int index) {
        return index < contents.length && contents[index] >= (byte) 48 && contents[index] <= (byte) 57;
    }

    /** The value in its DER form. */
    public abstract DerPrimitive toDerPrimitive();
}
