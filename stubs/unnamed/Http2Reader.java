// Stand-in for the HTTP client's HTTP/2 frame reader (OkHttp's Http2Reader, library code merged into the app; only the unreferenced Http2ReaderTask uses it).
package unnamed;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;

public final class Http2Reader implements Closeable {
    /** Frame type of SETTINGS, which must open the connection. */
    public static final int TYPE_SETTINGS = 4;
    public final okio.BufferedSource source;

    public Http2Reader(okio.BufferedSource source) {
        this.source = source;
    }

    /**
     * Reads one frame (9-byte header, then the payload, which is skipped). Returns false when the
     * stream ends before a header. requireSettings demands a SETTINGS frame.
     */
    public boolean nextFrame(boolean requireSettings, Http2ReaderTask handler) throws IOException {
        try {
            this.source.require(9);
        } catch (EOFException e) {
            return false;
        }
        int length = ((this.source.readByte() & 0xff) << 16) | ((this.source.readByte() & 0xff) << 8) | (this.source.readByte() & 0xff);
        int type = this.source.readByte() & 0xff;
        this.source.readByte();
        this.source.readInt();
        if (requireSettings && type != TYPE_SETTINGS) {
            throw new IOException("Expected a SETTINGS frame but was " + type);
        }
        // OkHttp's reader also rejects oversized frames and passes each payload to the handler,
        // whereas this stub skips the payload and never calls handler.
        this.source.skip(length);
        return true;
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }
}
