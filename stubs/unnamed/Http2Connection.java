// Stand-in for the HTTP client's HTTP/2 connection (OkHttp's Http2Connection, library code merged into the app; only the unreferenced Http2ReaderTask uses it).
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class Http2Connection {
    public final Closeable socket;
    /** The error codes the connection was closed with, -1 while open. */
    public int connectionCode = -1;
    public int streamCode = -1;
    public IOException failure;

    public Http2Connection(Closeable socket) {
        this.socket = socket;
    }

    /** Records the codes and the cause (may be null) and closes the socket; later calls do nothing. */
    public synchronized void close(int connectionCode, int streamCode, IOException cause) {
        if (this.connectionCode != -1) {
            return;
        }
        this.connectionCode = connectionCode;
        this.streamCode = streamCode;
        this.failure = cause;
        // OkHttp's close also sends GOAWAY and closes the open streams and the writer, whereas
        // here only the socket is closed.
        HttpUtil.closeQuietly(this.socket);
    }
}
