package unnamed;

public abstract class UrlUtil {
    /**
     * Captures an optional http or https scheme, a lowercase host name that may end in a dot, and
     * an optional port of up to five digits.
     */
    public static final UrlRules MIRROR_PATTERN = new UrlRules(0, "aidy-mirror=(?:(https?)://)?((?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z](?:[a-z0-9-]{0,61}[a-z0-9])?)\\.?(:[0-9]{1,5})?");
    public static final UrlRules QUOTED_STRING_PATTERN = new UrlRules("\"([^\"\\\\]*)\"");

    /**
     * Parses the URL; returns null if it is invalid or carries a user name, password or fragment.
     */
    public static final ParsedUrl parseUrl(String str) {
        ParsedUrl parsed = null;
        try {
            UrlBuilder builder = new UrlBuilder();
            builder.parse(null, str);
            parsed = builder.build();
        } catch (IllegalArgumentException e) {
        }
        // A URL that cannot be parsed, carries a user name or password, or has a fragment yields
        // null.
        return (parsed != null && parsed.username.length() == 0 && parsed.password.length() == 0 && parsed.fragment == null) ? parsed : null;
    }
}
