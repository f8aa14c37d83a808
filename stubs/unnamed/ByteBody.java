// Stand-in for the HTTP client's byte-array request body (OkHttp's RequestBody from a byte[], library code merged into the app): an adapter over okhttp3.RequestBody.
package unnamed;

public final class ByteBody {
    public final okhttp3.RequestBody okhttp;

    /** Sends byteCount bytes of content starting at offset, labelled with contentType (may be null). */
    public ByteBody(ContentType contentType, int byteCount, byte[] content, int offset) {
        this.okhttp = okhttp3.RequestBody.create(content, contentType != null ? contentType.okhttp : null, offset, byteCount);
    }
}
