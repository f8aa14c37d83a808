/*
 * Runs an HTTP/2 connection's frame-reading loop as a task. The first call to nextFrame must
 * succeed, and frames are then read until nextFrame returns false. The connection is closed with a
 * code pair that depends on whether reading ended normally, with an IOException, or with another
 * throwable, and the reader is closed quietly on every path.
 */
package unnamed;

import java.io.IOException;

public final class Http2ReaderTask implements Task {
    public final Http2Connection connection;
    public final Http2Reader reader;

    public Http2ReaderTask(Http2Connection connection, Http2Reader reader) {
        this.connection = connection;
        this.reader = reader;
    }

    /**
     * Reads frames until the peer stops, then closes the connection with a code for the outcome.
     */
    @Override
    public final Object call() {
        Http2Connection http2Connection = this.connection;
        Http2Reader http2Reader = this.reader;
        try {
            if (!http2Reader.nextFrame(true, this)) {
                throw new IOException("Required SETTINGS preface not received");
            }
            while (http2Reader.nextFrame(false, this)) {
            }
        } catch (IOException e) {
            http2Connection.close(2, 2, e);
            HttpUtil.closeQuietly(http2Reader);
            return Success.INSTANCE;
        } catch (Throwable th) {
            http2Connection.close(3, 3, null);
            HttpUtil.closeQuietly(http2Reader);
            throw th;
        }
        http2Connection.close(1, 9, null);
        HttpUtil.closeQuietly(http2Reader);
        return Success.INSTANCE;
    }
}
