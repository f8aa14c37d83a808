// Stand-in for the HTTP client's response body (OkHttp's ResponseBody, library code merged into the app): an adapter over okhttp3.ResponseBody.
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class ResponseBody implements Closeable {
    public final okhttp3.ResponseBody okhttp;

    public ResponseBody(okhttp3.ResponseBody okhttp) {
        this.okhttp = okhttp;
    }

    /** -1 when the length is not known. */
    public long contentLength() {
        return this.okhttp.contentLength();
    }

    /** The body as a stream; it can be read once. */
    public okio.BufferedSource source() {
        return this.okhttp.source();
    }

    /** Reads the whole body as text (UTF-8 unless the content type names a charset) and closes it. */
    public String readString() throws IOException {
        return this.okhttp.string();
    }

    @Override
    public void close() {
        this.okhttp.close();
    }
}
