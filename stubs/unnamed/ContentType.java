// Stand-in for the HTTP client's media type (OkHttp's MediaType, library code merged into the app): an adapter over okhttp3.MediaType.
package unnamed;

import java.util.regex.Pattern;

public final class ContentType {
    /** type "/" subtype, each a run of token characters. */
    public static final Pattern PATTERN = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");
    public final okhttp3.MediaType okhttp;

    /** Throws IllegalArgumentException when mediaType is not a well-formed media type. */
    public ContentType(String mediaType) {
        this.okhttp = okhttp3.MediaType.get(mediaType);
    }

    @Override
    public String toString() {
        return this.okhttp.toString();
    }
}
