// Stand-in for the media engine's decoder input buffer (library code merged into the app).
package unnamed;

/** A buffer of encoded data handed to a decoder; the mode says whether a too-small buffer may be replaced. */
public class BaseBuffer {
    public final int bufferReplacementMode;
    /** Buffer flags (end of stream, key frame, ...). */
    public int flags;

    public BaseBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }
}
