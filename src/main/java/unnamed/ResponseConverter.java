package unnamed;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

/**
 * Turns an HTTP response into a WebResourceResponse for the WebView.
 */
public final class ResponseConverter {
    /**
     * Null for codes WebView cannot take (redirects and anything outside 100-599). With buffer, the
     * body is read in full here, so the caller may close the response at once; otherwise the
     * response must stay open until WebView has read the stream.
     */
    public static WebResourceResponse toWebResponse(Response response, boolean buffer) throws IOException {
        int code = response.code;
        if (code < 100 || code > 599 || (code >= 300 && code < 400)) {
            return null;
        }
        okhttp3.Response raw = response.okhttp;
        String mimeType = "application/octet-stream";
        String charset = null;
        InputStream data;
        if (response.body != null) {
            okhttp3.MediaType type = response.body.okhttp.contentType();
            if (type != null) {
                mimeType = type.type() + "/" + type.subtype();
                charset = type.charset() != null ? type.charset().name() : null;
            }
            data = buffer ? new ByteArrayInputStream(response.body.okhttp.bytes()) : response.body.source().inputStream();
        } else {
            data = new ByteArrayInputStream(new byte[0]);
        }
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        for (String name : raw.headers().names()) {
            headers.put(name, String.join(", ", raw.headers(name)));
        }
        // WebView refuses an empty reason phrase, and HTTP/2 answers carry none.
        String reason = raw.message();
        if (reason == null || reason.trim().isEmpty()) {
            reason = code < 400 ? "OK" : "Error";
        }
        return new WebResourceResponse(mimeType, charset, code, reason, headers, data);
    }
}
