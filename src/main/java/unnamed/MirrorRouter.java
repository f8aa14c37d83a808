/*
 * Keeps the routing state as one RoutingState in a volatile field, replaced whole under this
 * object's lock, so readers get a matching plan and active origin without locking. Lookups run one
 * at a time under probeLock, and probes run outside this object's lock. That lock only guards
 * state swaps, the mirror list and the generation counter. Each change to the plan, the active
 * origin or the mirror failure counts is written to preferences under the store's lock, and a
 * failed write is ignored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chooses the service origin every API call goes to. The plan (the configured origins) starts from
 * the aidy.router.origins setting, is replaced by a stored plan of a higher revision, and later by
 * the routing section of a manifest fetched from one of those origins. An origin becomes active
 * when it answers a probe; when none does, recovery mirrors are tried, first those found through
 * TXT aidy-mirror= records of the aidy.router.txt names. Plan, active origin and mirrors are kept in
 * the "aidy_router_seo" preferences.
 *
 * Network work never runs under this object's lock: ApkUpdater holds it while it calls startProbe.
 */
public final class MirrorRouter {
    // Any HTTP answer below 500 from this path counts as a live node.
    public static final String PROBE_PATH = "/api/public/app-config";
    /**
     * buildCandidates appends this to a mirror origin to get that mirror's manifest URL.
     */
    public static final String MANIFEST_PATH = "/app-dist/app-manifest.json";
    // The whole TXT discovery, across every DoH endpoint.
    public static final long DISCOVERY_NANOS = 5000000000L;

    public final Context context;
    public final DohResolver baseResolver;
    // The public-address filter over baseResolver; every client built from SeoClient uses it.
    public final HostResolver dnsResolver;
    public final OtaStateStore store;
    public final ExecutorService executor;
    public final HttpClient probeClient;
    /**
     * Lower-cased TXT names from aidy.router.txt. The list is empty when the setting is unset, and
     * findMirror then skips discovery.
     */
    public final List<String> discoveryNames;
    /**
     * Held for a whole lookup in findOrigin so that only one thread probes at a time. findOrigin
     * takes it before this object's lock.
     */
    public final Object probeLock = new Object();
    /**
     * Replaced whole and never changed in place, so a reader that copies the field once sees a
     * plan and an active origin that belong together.
     */
    public volatile RoutingState routingState;
    // elapsedRealtime() before which ApkUpdater starts no probe; guarded by this
    public long probeNotBefore;
    // guarded by this
    public final ArrayList<MirrorEntry> recoveryMirrors = new ArrayList<>();
    // The origin that was active in the last run; probed first.
    public String lastActive;
    // Counts finished lookups, so a caller that waited for another lookup can take its result.
    public int generation;

    public MirrorRouter(Context context, DohResolver resolver) {
        this.context = context;
        this.baseResolver = resolver;
        this.dnsResolver = new MediaBridge(18, this);
        this.store = new OtaStateStore(context);
        // One daemon thread with an unbounded queue: queued lookups run in the order they were
        // submitted, and the thread ends after 30 s idle because core threads may time out.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, "aidy-router");
            thread.setDaemon(true);
            return thread;
        });
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;

        HttpClientBuilder builder = new HttpClientBuilder();
        builder.setDns(this.dnsResolver);
        // With a 2 s connect limit and a 3 s limit on the read and the whole call, a sweep over n
        // dead origins takes at most about 3n seconds.
        builder.connectTimeout = HttpUtil.checkDuration("timeout", 2L, TimeUnit.SECONDS);
        builder.readTimeout = HttpUtil.checkDuration("timeout", 3L, TimeUnit.SECONDS);
        builder.callTimeout(3L, TimeUnit.SECONDS);
        // Redirects are not followed, so a 3xx answer from the probe path counts as live by itself
        // and no other host is contacted.
        builder.followRedirects = false;
        builder.followSslRedirects = false;
        builder.retryOnConnectionFailure = false;
        this.probeClient = new HttpClient(builder);

        // Example: " A.example, b.example " gives ["a.example", "b.example"]. Origins go through
        // normalizeOrigin instead, which drops invalid entries.
        this.discoveryNames = splitSetting(System.getProperty("aidy.router.txt", ""), false);
        OriginPlan plan = new OriginPlan(0L, splitSetting(System.getProperty("aidy.router.origins", ""), true));
        String source = "config";
        SharedPreferences prefs = this.store.prefs;
        try {
            String savedOrigins = prefs.getString("origins", null);
            long revision = prefs.getLong("revision", 0L);
            // Only a plan taken from a manifest (revision above 0) outlives the setting, and only
            // while its hash still matches.
            if (savedOrigins != null && revision > plan.revision) {
                // readOrigins throws on any invalid entry. The catch below then keeps the
                // configured plan.
                OriginPlan saved = new OriginPlan(revision, readOrigins(new JSONArray(savedOrigins)));
                // A stored list that is empty, or whose hash differs from the stored originHash,
                // is ignored as a whole.
                if (!saved.origins.isEmpty() && saved.originHash().equals(prefs.getString("originHash", null))) {
                    plan = saved;
                    source = prefs.getString("source", "manifest");
                }
            }
            this.lastActive = prefs.getString("active", null);
            String mirrors = prefs.getString("recoveryMirrors", null);
            if (mirrors != null) {
                JSONArray array = new JSONArray(mirrors);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        // addMirror normalizes entries and ignores duplicates, so a mirror stored
                        // under both keys keeps the failure count it was first read with.
                        addMirror(item.optString("url"), item.optInt("failures", 0));
                    }
                }
            }
            // The single-valued key of older versions; saveRecoveryMirrors removes it.
            String legacy = prefs.getString("recoveryMirror", null);
            if (legacy != null) {
                addMirror(legacy, 0);
            }
        } catch (Exception e) {
            // A damaged store is ignored; the setting and a fresh lookup take over.
        }
        // The active origin starts unknown even when one is stored; lastActive only sets the order
        // of the first lookup.
        this.routingState = new RoutingState(plan, null, source);
    }

    /**
     * "scheme://host[:port]" for an http(s) URL with no user info, path, query or fragment, else
     * null.
     */
    public static String normalizeOrigin(String value) {
        if (value == null) {
            return null;
        }
        ParsedUrl url = UrlUtil.parseUrl(value.trim());
        if (url == null || url.encodedQuery != null || !url.path().equals("/")) {
            return null;
        }
        String root = url.urlString;
        // The trailing slash of the root URL is cut so that an origin plus a path such as
        // PROBE_PATH gives a single slash.
        return root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
    }

    public static List<String> splitSetting(String value, boolean origins) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        for (String part : value.split(",")) {
            // Duplicates collapse while first-seen order is kept; empty parts from ",," or a blank
            // setting are dropped.
            String item = origins ? normalizeOrigin(part) : part.trim().toLowerCase(Locale.ROOT);
            if (item != null && !item.isEmpty()) {
                out.add(item);
            }
        }
        return new ArrayList<>(out);
    }

    public static List<String> readOrigins(JSONArray array) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        for (int i = 0; i < array.length(); i++) {
            String origin = normalizeOrigin(array.optString(i, null));
            // Unlike splitSetting, one bad entry rejects the whole list by throwing.
            if (origin == null) {
                throw new IllegalArgumentException("线路配置无效");
            }
            out.add(origin);
        }
        return new ArrayList<>(out);
    }

    /**
     * Synchronized because the constructor and the lookup thread both add mirrors. A negative
     * failure count is clamped to 0.
     */
    public synchronized void addMirror(String url, int failures) {
        String origin = normalizeOrigin(url);
        if (origin == null) {
            return;
        }
        for (MirrorEntry entry : this.recoveryMirrors) {
            if (entry.url.equals(origin)) {
                return;
            }
        }
        this.recoveryMirrors.add(new MirrorEntry(origin, Math.max(0, failures)));
    }

    /** Mirrors, fewest failures first (the stored order breaks ties). */
    public synchronized List<MirrorEntry> sortedMirrors() {
        // The copy lets callers iterate and probe without holding this lock while failure counts
        // change.
        ArrayList<MirrorEntry> copy = new ArrayList<>(this.recoveryMirrors);
        copy.sort((a, b) -> Integer.compare(a.failures, b.failures));
        return copy;
    }

    public List<String> getOrigins() {
        return this.routingState.plan.origins;
    }

    /** A configured origin, or the mirror currently serving as the active origin. */
    public boolean isKnownOrigin(String baseUrl) {
        RoutingState state = this.routingState;
        // A null baseUrl never matches, even when no origin is active.
        return baseUrl != null && (state.plan.origins.contains(baseUrl) || baseUrl.equals(state.activeOrigin));
    }

    /** The manifest URLs on the recovery mirrors, tried by ApkUpdater next to the origins' own. */
    public Iterable<ParsedUrl> buildCandidates() {
        ArrayList<ParsedUrl> out = new ArrayList<>();
        for (MirrorEntry entry : sortedMirrors()) {
            ParsedUrl url = UrlUtil.parseUrl(entry.url + MANIFEST_PATH);
            if (url != null) {
                out.add(url);
            }
        }
        return out;
    }

    /** True for a URL on a recovery mirror that is not also a configured origin. */
    public boolean isMirrored(ParsedUrl url) {
        // Resolving "/" drops the path, query and fragment, so any URL on a host maps to that
        // host's origin before the comparison.
        ParsedUrl root = url.resolve("/");
        String origin = root != null ? normalizeOrigin(root.urlString) : null;
        // A configured origin takes precedence over a mirror with the same origin.
        if (origin == null || getOrigins().contains(origin)) {
            return false;
        }
        synchronized (this) {
            for (MirrorEntry entry : this.recoveryMirrors) {
                if (entry.url.equals(origin)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A client like the given one whose host names are always looked up through this router's
     * resolver and address filter, whatever the given client used.
     */
    public HttpClient withDirectClient(HttpClient client) {
        HttpClientBuilder builder = client.newBuilder();
        builder.setDns(this.dnsResolver);
        return new HttpClient(builder);
    }

    /**
     * The manifest's "routing" section {"revision": n, "origins": [...]}, or null when it has none.
     * A malformed section throws, which rejects the whole manifest.
     */
    public static OriginPlan readRouting(JSONObject manifest) {
        JSONObject routing = manifest.optJSONObject("routing");
        if (routing == null) {
            return null;
        }
        long revision = routing.optLong("revision", 0L);
        JSONArray array = routing.optJSONArray("origins");
        // A section that is present must carry a positive revision and a non-empty list; a missing
        // section only means the manifest does not route.
        if (revision <= 0 || array == null || array.length() == 0) {
            throw new IllegalArgumentException("线路配置无效");
        }
        return new OriginPlan(revision, readOrigins(array));
    }

    /**
     * Takes the routing section of a manifest fetched from a configured origin. Only a higher
     * revision replaces the plan; the active origin stays if the new plan still lists it.
     */
    public void applyManifest(JSONObject manifest, String sourceHost) {
        OriginPlan plan = readRouting(manifest);
        if (plan == null) {
            return;
        }
        synchronized (this) {
            RoutingState state = this.routingState;
            // Example: with a plan at revision 7, manifests at revision 7 or below are ignored, so
            // replaying an older manifest cannot roll the plan back.
            if (plan.revision <= state.plan.revision) {
                return;
            }
            // contains(null) is false, so when no origin is active the new plan also starts with
            // none.
            String active = plan.origins.contains(state.activeOrigin) ? state.activeOrigin : null;
            this.routingState = new RoutingState(plan, active, "manifest:" + sourceHost);
        }
        // Saved after this object's lock is released, under the store's lock, so the preferences
        // write never holds up state swaps.
        saveState();
    }

    /** Manifests from other sources may not change the plan; a malformed section still rejects them. */
    public void verifyManifest(JSONObject manifest) {
        readRouting(manifest);
    }

    public void saveState() {
        // The store lock keeps saves from overlapping, and each save writes whatever state is
        // current at that moment, so the last save stores the newest state.
        synchronized (this.store) {
            try {
                this.store.saveOriginConfig(this.routingState);
            } catch (RuntimeException e) {
                // The route in memory stays usable; the next change tries to save again.
            }
        }
    }

    public void saveMirrors() {
        synchronized (this.store) {
            try {
                this.store.saveRecoveryMirrors(sortedMirrors());
            } catch (Exception e) {
                // Same as saveState: kept in memory only.
            }
        }
    }

    public void activate(String origin, String source) {
        boolean changed;
        synchronized (this) {
            RoutingState state = this.routingState;
            // Objects.equals handles null, so activate(null, ...) while nothing is active changes
            // nothing and writes nothing.
            changed = !Objects.equals(state.activeOrigin, origin);
            if (changed) {
                this.routingState = new RoutingState(state.plan, origin, source);
            }
        }
        if (changed) {
            saveState();
        }
    }

    /** GET origin + PROBE_PATH; the node is up when it answers below 500. */
    public boolean probe(String origin) {
        try {
            RequestBuilder builder = new RequestBuilder(3);
            builder.url(origin + PROBE_PATH);
            builder.method("GET", null);
            try (Response response = new HttpCall(this.probeClient, builder.build()).execute()) {
                // The try-with-resources closes the response, which releases the connection even
                // though the body is never read.
                return response.code < 500;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns a ready origin, preferring one other than exclude; exclude itself only when nothing
     * else answers. Null when no node answers. May probe, so it blocks for a few seconds at most.
     */
    public String resolveOrigin(String exclude) {
        String active = this.routingState.activeOrigin;
        // This fast path reads the volatile state without probing, so the active origin it returns
        // is not checked again here.
        if (active != null && !active.equals(exclude)) {
            return active;
        }
        return findOrigin(exclude, true);
    }

    /** Job kind 5: keep the active origin if it still answers, otherwise find another. */
    public void lookupRoute() {
        String active = this.routingState.activeOrigin;
        // The active origin is passed as skip, so after a failed check it is probed last rather
        // than first.
        if (active != null && probe(active)) {
            return;
        }
        findOrigin(active, true);
    }

    /** Makes origin active if it is a configured origin that answers. Blocks while probing. */
    public boolean selectOrigin(String origin) {
        String normalized = normalizeOrigin(origin);
        // Only configured origins qualify, so a recovery mirror cannot be chosen this way.
        if (normalized == null || !getOrigins().contains(normalized) || !probe(normalized)) {
            return false;
        }
        activate(normalized, "manual");
        return true;
    }

    /**
     * Starts a lookup on the executor and returns at once. preferred (a String or null) is tried
     * first; discover lets recovery mirrors and TXT discovery be used when no configured origin
     * answers; force looks for an origin even while the active one still answers.
     */
    public void startProbe(Object preferred, boolean discover, boolean force) {
        this.executor.execute(() -> {
            // A preferred origin that fails falls through to the usual check below.
            if (preferred instanceof String && selectOrigin((String) preferred)) {
                return;
            }
            String active = this.routingState.activeOrigin;
            if (!force && active != null && probe(active)) {
                return;
            }
            // With force, nothing is skipped and every origin is probed in order, even when the
            // active one still answers.
            findOrigin(force ? null : active, discover);
        });
    }

    /**
     * Probes the configured origins in order (last run's active one first, skip last), then the
     * recovery mirrors. Lookups run one at a time; a caller that waited for another one takes its
     * answer when that answer suits it.
     */
    public String findOrigin(String skip, boolean discover) {
        int seen;
        synchronized (this) {
            // Read before waiting on probeLock; a different value afterwards means another lookup
            // finished in between.
            seen = this.generation;
        }
        synchronized (this.probeLock) {
            synchronized (this) {
                String active = this.routingState.activeOrigin;
                // Example: two callers arrive together and the second waits. It then sees the
                // generation moved from 4 to 5 and returns the first caller's origin, unless that
                // origin equals its own skip.
                if (this.generation != seen && active != null && !active.equals(skip)) {
                    return active;
                }
            }
            String found = null;
            try {
                ArrayList<String> order = new ArrayList<>(getOrigins());
                String hint = this.lastActive;
                // Example: order [a, b, c] with lastActive c and skip a becomes [c, b, a].
                if (hint != null && order.remove(hint)) {
                    order.add(0, hint);
                }
                if (skip != null && order.remove(skip)) {
                    order.add(skip);
                }
                for (String origin : order) {
                    if (probe(origin)) {
                        found = origin;
                        activate(origin, "probe");
                        break;
                    }
                }
                if (found == null && discover) {
                    found = findMirror();
                }
                // Recording none clears the active origin, so the next resolveOrigin or lookup
                // starts a new search.
                if (found == null) {
                    activate(null, "none");
                }
                return found;
            } finally {
                // Incremented in finally so that waiting callers count the lookup as finished even
                // when probing threw.
                synchronized (this) {
                    this.generation++;
                }
            }
        }
    }

    /** Adds mirrors from TXT discovery, then probes every mirror, fewest failures first. */
    public String findMirror() {
        if (!this.discoveryNames.isEmpty()) {
            // One deadline covers every name and endpoint, and cancel is called however the
            // resolution ends.
            Deadline parent = new Deadline(System.nanoTime() + DISCOVERY_NANOS);
            try {
                for (Object mirror : this.baseResolver.resolveAcrossEndpoints(parent, new LinkedHashSet<>(this.discoveryNames))) {
                    // Discovered mirrors start with 0 failures; mirrors already known keep their
                    // count because addMirror ignores duplicates.
                    addMirror((String) mirror, 0);
                }
            } catch (Exception e) {
                // No answer in time: the known mirrors are still tried.
            } finally {
                parent.cancel();
            }
        }
        String found = null;
        for (MirrorEntry entry : sortedMirrors()) {
            boolean up = probe(entry.url);
            synchronized (this) {
                // The count changes under this lock because sortedMirrors copies the list under
                // it. The mirrors are saved once, after the loop.
                entry.failures = up ? 0 : entry.failures + 1;
            }
            if (up) {
                found = entry.url;
                activate(entry.url, "mirror");
                break;
            }
        }
        // Saved even when no mirror answered, so the raised failure counts move dead mirrors later
        // in the next run's order.
        saveMirrors();
        return found;
    }
}
