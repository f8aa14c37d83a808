package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONObject;

/**
 * One DoH lookup on one endpoint, run by DohResolver.awaitAll through QueryTask.
 * Kind 0 asks for A records and kind 1 for AAAA; both return DnsRecords. Kind 2 (the TXT form,
 * built without a host) asks each name in names for TXT records and returns the mirror origins
 * found in their aidy-mirror= strings. A failure yields an empty list, never an exception.
 */
public final class ResolveTask implements Function0 {
    public final DohResolver resolver;
    public final ParsedUrl endpoint;
    public final String host;
    public final Deadline deadline;
    public final Set names;
    public final int kind;

    public ResolveTask(DohResolver resolver, ParsedUrl endpoint, String host, Deadline deadline, int kind) {
        this.resolver = resolver;
        this.endpoint = endpoint;
        this.host = host;
        this.deadline = deadline;
        this.names = null;
        this.kind = kind;
    }

    public ResolveTask(DohResolver resolver, ParsedUrl endpoint, Deadline deadline, Set names) {
        this.resolver = resolver;
        this.endpoint = endpoint;
        this.host = null;
        this.deadline = deadline;
        this.names = names;
        this.kind = 2;
    }

    @Override
    public Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    return this.resolver.resolveRecords(this.endpoint, this.host, 1, this.deadline);
                case 1:
                    return this.resolver.resolveRecords(this.endpoint, this.host, 28, this.deadline);
                default:
                    return mirrors();
            }
        } catch (RuntimeException e) {
            return Collections.emptyList();
        }
    }

    /**
     * A TXT "data" value holds one or more quoted strings; each may carry
     * aidy-mirror=[http(s)://]host[.][:port]. The scheme defaults to https.
     */
    public List<String> mirrors() {
        ArrayList<String> out = new ArrayList<>();
        for (Object name : this.names) {
            List<JSONObject> answers = this.resolver.queryDohJson(this.endpoint, (String) name, 16, this.deadline);
            for (JSONObject answer : answers) {
                Matcher quoted = UrlUtil.QUOTED_STRING_PATTERN.pattern.matcher(answer.optString("data"));
                while (quoted.find()) {
                    // Host names are case-insensitive; the pattern is written for lower case.
                    Matcher mirror = UrlUtil.MIRROR_PATTERN.pattern.matcher(quoted.group(1).toLowerCase(Locale.ROOT));
                    if (mirror.find()) {
                        String scheme = mirror.group(1) != null ? mirror.group(1) : "https";
                        String port = mirror.group(3) != null ? mirror.group(3) : "";
                        out.add(scheme + "://" + mirror.group(2) + port);
                    }
                }
            }
        }
        return out;
    }
}
