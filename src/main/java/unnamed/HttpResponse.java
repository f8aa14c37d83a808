/*
 * Immutable result of one node call, carrying the status, the body text, the origin it went to and
 * two catalog header values. Every field is set once in the constructor, and nothing here checks
 * or parses them.
 */
package unnamed;

/**
 * One answer from a service node as SeoClient returns it: the status, the whole body as text ("" when
 * there was none), the origin the call went to, and the catalog headers when the node sent them.
 */
public final class HttpResponse {
    public final int code;
    public final String body;
    public final String origin;
    public final String catalogVersion;
    public final String catalogStamp;

    public HttpResponse(int code, String body, String origin, String catalogVersion, String catalogStamp) {
        this.code = code;
        this.body = body;
        this.origin = origin;
        this.catalogVersion = catalogVersion;
        this.catalogStamp = catalogStamp;
    }
}
