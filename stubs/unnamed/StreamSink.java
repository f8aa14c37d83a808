// Stand-in for the I/O library's stream sink (Okio's OutputStreamSink, library code merged into the app): an okio.Sink writing to an OutputStream.
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamSink implements okio.Sink {
    public final OutputStream out;
    public final okio.Timeout timeout;

    /** The int is not used. */
    public StreamSink(OutputStream out, okio.Timeout timeout, int unused) {
        this.out = out;
        this.timeout = timeout;
    }

    @Override
    public void write(okio.Buffer source, long byteCount) throws IOException {
        HttpUtil.checkOffsetAndCount(source.size(), 0L, byteCount);
        long remaining = byteCount;
        while (remaining > 0) {
            this.timeout.throwIfReached();
            byte[] chunk = source.readByteArray(Math.min(remaining, 8192L));
            this.out.write(chunk);
            remaining -= chunk.length;
        }
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public okio.Timeout timeout() {
        return this.timeout;
    }

    @Override
    public void close() throws IOException {
        this.out.close();
    }

    @Override
    public String toString() {
        return "sink(" + this.out + ")";
    }
}
