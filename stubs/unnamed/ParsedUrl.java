// Stand-in for the HTTP client's URL type (OkHttp's HttpUrl, library code merged into the app): an adapter over okhttp3.HttpUrl.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ParsedUrl {
    public final okhttp3.HttpUrl okhttp;
    /** The whole URL, as toString() gives it. */
    public final String urlString;
    public final String host;
    public final String username;
    public final String password;
    /** Null when the URL has no '#'. */
    public final String fragment;
    /** The query exactly as it stands in the URL, null when there is no '?'. */
    public final String encodedQuery;
    /** True for https URLs. */
    public final boolean secure;
    /** Decoded names and values, alternating; null when there is no query. */
    public final List<String> queryNamesAndValues;

    public ParsedUrl(okhttp3.HttpUrl okhttp) {
        this.okhttp = okhttp;
        this.urlString = okhttp.toString();
        this.host = okhttp.host();
        this.username = okhttp.username();
        this.password = okhttp.password();
        this.fragment = okhttp.fragment();
        this.encodedQuery = okhttp.encodedQuery();
        this.secure = okhttp.isHttps();
        if (this.encodedQuery == null) {
            this.queryNamesAndValues = null;
        } else {
            List<String> parts = new ArrayList<>();
            for (int i = 0; i < okhttp.querySize(); i++) {
                parts.add(okhttp.queryParameterName(i));
                parts.add(okhttp.queryParameterValue(i));
            }
            this.queryNamesAndValues = parts;
        }
    }

    /** The encoded path, always starting with '/'. */
    public String path() {
        return this.okhttp.encodedPath();
    }

    /** Null when the link cannot be resolved against this URL to an http or https URL. */
    public ParsedUrl resolve(String link) {
        okhttp3.HttpUrl resolved = this.okhttp.resolve(link);
        return resolved != null ? new ParsedUrl(resolved) : null;
    }

    public UrlBuilder newBuilder() {
        return new UrlBuilder(this.okhttp.newBuilder());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ParsedUrl && ((ParsedUrl) other).urlString.equals(this.urlString);
    }

    @Override
    public int hashCode() {
        return this.urlString.hashCode();
    }

    @Override
    public String toString() {
        return this.urlString;
    }
}
