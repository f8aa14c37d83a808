// Stand-in for Kotlin's kotlin.text.Regex (library code merged into the app).
package unnamed;

import java.util.regex.Pattern;

public final class UrlRules {
    public final Pattern pattern;

    public UrlRules(String regex) {
        this(0, regex);
    }

    /** flags are java.util.regex.Pattern flags; 0 means none. */
    public UrlRules(int flags, String regex) {
        // Unlike Kotlin's Regex, CASE_INSENSITIVE here gets no added UNICODE_CASE.
        this.pattern = Pattern.compile(regex, flags);
    }

    /** True when the whole input matches. */
    public boolean matches(CharSequence input) {
        return this.pattern.matcher(input).matches();
    }
}
