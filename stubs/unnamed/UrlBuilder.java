// Stand-in for the HTTP client's URL builder (OkHttp's HttpUrl.Builder, library code merged into the app): an adapter over okhttp3.HttpUrl.Builder.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class UrlBuilder {
    /** Encoded query names and values, alternating (a null value means a name without '='); null drops the query. */
    public List<String> encodedQueryNamesAndValues;
    /** Null drops the fragment. */
    public String encodedFragment;
    private okhttp3.HttpUrl.Builder builder;
    // What the two public fields held when last read from the builder; a field that was
    // reassigned since is written back before the builder is used again.
    private List<String> syncedQuery;
    private String syncedFragment;

    public UrlBuilder() {
        this.builder = new okhttp3.HttpUrl.Builder();
    }

    UrlBuilder(okhttp3.HttpUrl.Builder builder) {
        this.builder = builder;
        sync();
    }

    /**
     * Parses input, resolved against base when base is not null. Throws IllegalArgumentException
     * when the result is not a valid http or https URL.
     */
    public void parse(ParsedUrl base, String input) {
        okhttp3.HttpUrl parsed = base == null ? okhttp3.HttpUrl.get(input) : base.okhttp.resolve(input);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid URL: " + input);
        }
        this.builder = parsed.newBuilder();
        sync();
    }

    public void encodedPath(String encodedPath) {
        this.builder.encodedPath(encodedPath);
    }

    public void addQueryParameter(String name, String value) {
        flush().addQueryParameter(name, value);
        sync();
    }

    public ParsedUrl build() {
        return new ParsedUrl(flush().build());
    }

    private okhttp3.HttpUrl.Builder flush() {
        // The list is compared by identity, so a list edited in place without reassigning the
        // field never reaches the builder; OkHttp's own builder reads its list at build time and
        // sees such edits.
        if (this.encodedQueryNamesAndValues != this.syncedQuery) {
            this.builder.encodedQuery(joinQuery(this.encodedQueryNamesAndValues));
        }
        if (!Objects.equals(this.encodedFragment, this.syncedFragment)) {
            this.builder.encodedFragment(this.encodedFragment);
        }
        return this.builder;
    }

    private void sync() {
        okhttp3.HttpUrl url = this.builder.build();
        this.syncedQuery = this.encodedQueryNamesAndValues = splitQuery(url.encodedQuery());
        this.syncedFragment = this.encodedFragment = url.encodedFragment();
    }

    private static List<String> splitQuery(String query) {
        if (query == null) {
            return null;
        }
        List<String> out = new ArrayList<>();
        for (String part : query.split("&", -1)) {
            int eq = part.indexOf('=');
            out.add(eq < 0 ? part : part.substring(0, eq));
            out.add(eq < 0 ? null : part.substring(eq + 1));
        }
        return out;
    }

    private static String joinQuery(List<String> namesAndValues) {
        if (namesAndValues == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 1 < namesAndValues.size(); i += 2) {
            if (i > 0) {
                out.append('&');
            }
            out.append(namesAndValues.get(i));
            if (namesAndValues.get(i + 1) != null) {
                out.append('=').append(namesAndValues.get(i + 1));
            }
        }
        return out.toString();
    }
}
