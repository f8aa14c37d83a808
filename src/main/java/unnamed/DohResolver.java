/*
 * Resolves host names to addresses with DNS-over-HTTPS JSON queries, falling back to a system
 * lookup. Lookups use up to three https endpoints read from a system property. resolveAddresses
 * returns literal IPs directly, then checks a TTL-bounded cache, then makes concurrent callers for
 * the same host share one future. The first caller runs resolveUncached, which fans tasks out over
 * every endpoint through awaitAll and caches the merged answer. resolveAcrossEndpoints runs a
 * similar fan-out under a caller's Deadline, using the TXT pool.
 */
package unnamed;

import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DohResolver implements HostResolver {
    /**
     * Fixed-size pools with separate names, so system lookups, bootstrap lookups and TXT queries
     * each have their own threads and cannot be starved by the main DoH query pool.
     */
    public static final ThreadPoolExecutor dohExecutor = DnsSupport.createExecutor(12, "aidy-doh");
    public static final ThreadPoolExecutor dohTxtExecutor = DnsSupport.createExecutor(3, "aidy-doh-txt");
    public static final ThreadPoolExecutor systemDnsExecutor = DnsSupport.createExecutor(4, "aidy-system-dns");
    public static final ThreadPoolExecutor bootstrapExecutor = DnsSupport.createExecutor(3, "aidy-doh-bootstrap");
    /**
     * At most three distinct https endpoints, in the order given. It is empty if the property
     * could not be parsed.
     */
    public final List endpoints;
    /**
     * Maps a lowercased host to a CacheEntry whose expiresAt is on the System.nanoTime clock. The
     * map is emptied whenever it reaches 512 entries.
     */
    public final ConcurrentHashMap hostCache;
    /**
     * Maps a lowercased host to the future of the lookup currently running for it. Only the thread
     * that created the entry removes it.
     */
    public final ConcurrentHashMap inFlight;
    public final HttpClient httpClient;
    public final DnsFetcher fetcher;
    public final DnsFetcher bootstrapFetcher;

    public DohResolver() {
        Object result;
        try {
            // Reads the endpoints from the JSON array in the aidy.doh.endpoints property, and
            // falls back to a built-in two-entry array when the property is unset.
            JSONArray array = new JSONArray(System.getProperty("aidy.doh.endpoints", "[\"https://223.5.5.5/resolve\",\"https://1.12.12.12/dns-query\"]"));
            IntProgression range = BaseValue.toRange(0, array.length());
            ArrayList<ParsedUrl> out = new ArrayList<>();
            Iterator cursor = range.iterator();
            while (((IntSpanIterator) cursor).hasMore) {
                ParsedUrl httpUrl = UrlUtil.parseUrl(array.optString(((IntSpanIterator) cursor).nextInt()));
                // Drops entries that fail to parse or are not secure, so only https endpoints are
                // ever queried.
                if (httpUrl == null || !httpUrl.secure) {
                    httpUrl = null;
                }
                if (httpUrl != null) {
                    out.add(httpUrl);
                }
            }
            // The LinkedHashSet removes duplicates while keeping first-seen order, and then only
            // the first three are kept.
            result = Joiner.take(3, ListUtils.distinct(new LinkedHashSet(out)));
        } catch (Throwable e) {
            result = new ErrorResult(e);
        }
        // Any failure while reading the endpoints leaves an empty list, so every lookup goes
        // straight to the system fetcher.
        this.endpoints = (List) (result instanceof ErrorResult ? EmptyItems.INSTANCE : result);
        this.hostCache = new ConcurrentHashMap<>();
        this.inFlight = new ConcurrentHashMap<>();
        HostResolver services = HostResolver.defaultServices;
        // Both fetchers use the same default services but run on different pools.
        this.fetcher = new DnsFetcher(services, systemDnsExecutor);
        this.bootstrapFetcher = new DnsFetcher(services, bootstrapExecutor);
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.setDns(new MediaBridge(17, this));
        TimeUnit unit = TimeUnit.SECONDS;
        // Two-second connect, read and whole-call timeouts, with no redirects or retries. A dead
        // endpoint therefore fails fast, within the 1.65-second lookup budget used by
        // resolveUncached.
        builder.connectTimeout = HttpUtil.checkDuration("timeout", 2L, unit);
        builder.readTimeout = HttpUtil.checkDuration("timeout", 2L, unit);
        builder.callTimeout(2L, unit);
        builder.followRedirects = false;
        builder.retryOnConnectionFailure = false;
        this.httpClient = new HttpClient(builder);
    }

    public final ArrayList resolveRecords(ParsedUrl httpUrl, String name, int type, Deadline deadline) {
        List<JSONObject> items = queryDohJson(httpUrl, name, type, deadline);
        ArrayList<DnsRecord> out = new ArrayList<>();
        // Each JSON answer's data field is parsed as an IP address. Entries that do not parse are
        // skipped, and a missing TTL becomes 0.
        for (JSONObject jSONObject : items) {
            InetAddress address = DnsSupport.parseIp(jSONObject.optString("data"));
            DnsRecord record = null;
            // Type 1 (A) must be IPv4 and type 28 (AAAA) must be IPv6.
            if (address != null) {
                if ((type != 1 || address.getAddress().length == 4) && (type != 28 || address.getAddress().length == 16)) {
                    record = new DnsRecord(address, jSONObject.optLong("TTL", 0L));
                }
            }
            if (record != null) {
                out.add(record);
            }
        }
        return out;
    }

    public final List resolveAcrossEndpoints(Deadline parent, Set set) throws InterruptedException, SocketTimeoutException, ExecutionException {
        // The child shares the parent's deadline. It is added to parent.children under the
        // parent's lock, and only if the parent is still open and unexpired; otherwise a
        // SocketTimeoutException is thrown.
        Deadline child = new Deadline(parent.deadlineNanos);
        synchronized (parent) {
            if (parent.closed || System.nanoTime() >= parent.deadlineNanos) {
                throw new SocketTimeoutException("线路检查超时");
            }
            parent.children.add(child);
        }
        ArrayList results;
        try {
            Collection<ParsedUrl> collection = this.endpoints;
            ArrayList out = new ArrayList(Iterables.sizeOrDefault(collection));
            for (ParsedUrl httpUrl : collection) {
                // One task per endpoint, each given the child deadline and the caller's set, all
                // run on the TXT pool.
                out.add(new ResolveTask(this, httpUrl, child, set));
            }
            results = awaitAll(child, dohTxtExecutor, out);
        } finally {
            // Cancels the child and unregisters it whether the wait finished or threw, so the
            // parent's children list does not keep finished deadlines.
            child.cancel();
            synchronized (parent) {
                parent.children.remove(child);
            }
        }
        // Merged answers are deduplicated in arrival order and cut to three.
        return Joiner.take(3, ListUtils.distinct(new LinkedHashSet(results)));
    }

    public final List queryDohJson(ParsedUrl httpUrl, String name, int type, Deadline deadline) {
        UrlBuilder urlBuilder = httpUrl.newBuilder();
        urlBuilder.addQueryParameter("name", name);
        // Type 1 is sent as A and type 28 as AAAA; any other type is sent as TXT.
        urlBuilder.addQueryParameter("type", type != 1 ? type != 28 ? "TXT" : "AAAA" : "A");
        ParsedUrl build = urlBuilder.build();
        Map emptyMap = new LinkedHashMap<>();
        HeadersBuilder headersBuilder = new HeadersBuilder(0);
        headersBuilder.set("Accept", "application/dns-json");
        RequestHeaders headers = headersBuilder.build();
        Map tags = emptyMap.isEmpty() ? EmptyMaps.INSTANCE : Collections.unmodifiableMap(new LinkedHashMap(emptyMap));
        Request request = new Request(build, "GET", headers, null, tags);
        // The request asks for JSON answers. The deadline runs the call, and ResponseParser turns
        // the response into the list of answer objects.
        return (List) deadline.execute(new HttpCall(this.httpClient, request), new ResponseParser(type));
    }

    @Override
    public List resolveAddresses(String host) {
        try {
            List list;
            // A host that is already an IP literal is returned as a one-element list, without
            // using the cache or the network.
            InetAddress literalIp = DnsSupport.parseIp(host);
            if (literalIp != null) {
                return Lists.of(literalIp);
            }
            // The host is lowercased so that the cache and in-flight keys ignore case.
            String lowerCase = host.toLowerCase(Locale.ROOT);
            CacheEntry entry = (CacheEntry) this.hostCache.get(lowerCase);
            if (entry != null) {
                // Expired entries count as misses but are left in the map until overwritten or
                // cleared.
                if (entry.expiresAt <= System.nanoTime()) {
                    entry = null;
                }
                list = entry != null ? entry.results : null;
            } else {
                list = null;
            }
            if (list != null) {
                return list;
            }
            // Concurrent lookups of the same host share one pending future.
            CompletableFuture completableFuture = new CompletableFuture();
            ConcurrentHashMap concurrentHashMap = this.inFlight;
            // Only the thread whose future is stored runs the lookup. Any other caller waits up to
            // 2500 ms on the future that is already there.
            Object putIfAbsent = concurrentHashMap.putIfAbsent(lowerCase, completableFuture);
            if (putIfAbsent != null) {
                return DnsSupport.awaitFuture(lowerCase, (CompletableFuture) putIfAbsent, 2500L);
            }
            try {
                // Checks the cache again, because an earlier owner may have cached its result and
                // removed its future between the first check and putIfAbsent.
                CacheEntry cached = (CacheEntry) this.hostCache.get(lowerCase);
                if (cached != null) {
                    cached = cached.expiresAt <= System.nanoTime() ? null : cached;
                    list = cached != null ? cached.results : null;
                }
                if (list != null) {
                    completableFuture.complete(list);
                } else {
                    completableFuture.complete(resolveUncached(lowerCase));
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before passing the interruption to the waiters.
                Thread.currentThread().interrupt();
                completableFuture.completeExceptionally(e);
            } catch (Throwable th) {
                completableFuture.completeExceptionally(th);
            } finally {
                // The two-argument remove deletes only this thread's own future. After that, a new
                // caller starts a fresh lookup instead of picking up a completed or failed one.
                concurrentHashMap.remove(lowerCase, completableFuture);
            }
            // The owner reads its already-completed future through awaitFuture, so it gets results
            // and failures the same way as the waiters.
            return DnsSupport.awaitFuture(lowerCase, completableFuture, 2500L);
        } catch (Throwable undeclared) {
            // Rethrows checked exceptions unchanged, even though the method declares none.
            throw sneakyThrow(undeclared);
        }
    }

    public final void cacheResults(long ttl, String host, List list) {
        // Empty results and TTLs of zero or less are not cached. The TTL is capped at 120 s, so a
        // TTL of 300 gives an entry that expires 120 s from now.
        if (!list.isEmpty() && ttl > 0) {
            if (this.hostCache.size() >= 512) {
                this.hostCache.clear();
            }
            long nanoTime = System.nanoTime();
            this.hostCache.put(host, new CacheEntry(TimeUnit.SECONDS.toNanos(Math.min(ttl, 120L)) + nanoTime, list));
        }
    }

    public final List resolveUncached(String host) throws InterruptedException, ExecutionException {
        // With no endpoints configured, the lookup goes straight to the system fetcher below.
        if (!this.endpoints.isEmpty()) {
            List list = this.endpoints;
            boolean endpointHost = false;
            // A DoH endpoint's own host has to be resolved without DoH.
            if (!list.isEmpty()) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (StringOps.equalsIgnoreCase(((ParsedUrl) iterator.next()).host, host)) {
                        endpointHost = true;
                        break;
                    }
                }
            }
            if (!endpointHost) {
                // 1650000000 ns gives all DoH tasks for this host a shared budget of 1.65 s.
                Deadline deadline = new Deadline(System.nanoTime() + 1650000000L);
                ArrayList records;
                try {
                    ArrayList out = new ArrayList<>();
                    for (Object endpoint : this.endpoints) {
                        ParsedUrl httpUrl = (ParsedUrl) endpoint;
                        // Builds two ResolveTasks per endpoint, told apart by a final argument of
                        // 0 or 1. Three endpoints therefore submit six tasks to dohExecutor.
                        CollectionOps.addAllInto(out, ListUtils.toList(new Function0[]{new ResolveTask(this, httpUrl, host, deadline, 0), new ResolveTask(this, httpUrl, host, deadline, 1)}));
                    }
                    records = awaitAll(deadline, dohExecutor, out);
                } finally {
                    deadline.cancel();
                }
                // If every task failed, timed out or returned nothing, the method falls back to
                // the system fetcher.
                if (!records.isEmpty()) {
                    ArrayList addresses = new ArrayList(Iterables.sizeOrDefault(records));
                    for (Object record : records) {
                        addresses.add(((DnsRecord) record).addr);
                    }
                    // Addresses are deduplicated, keeping the order in which they first arrived.
                    List distinctAddresses = ListUtils.distinct(new LinkedHashSet(addresses));
                    Iterator recordIterator = records.iterator();
                    if (!recordIterator.hasNext()) {
                        throw new NoSuchElementException();
                    }
                    // The cache TTL is the smallest TTL over all records: TTLs of 300, 60 and 600
                    // give 60. A single record with TTL 0 makes the minimum 0, so nothing is
                    // cached.
                    long ttl = ((DnsRecord) recordIterator.next()).ttl;
                    while (recordIterator.hasNext()) {
                        long recordTtl = ((DnsRecord) recordIterator.next()).ttl;
                        if (ttl > recordTtl) {
                            ttl = recordTtl;
                        }
                    }
                    cacheResults(ttl, host, distinctAddresses);
                    return distinctAddresses;
                }
            }
        }
        // System lookups are cached with a fixed 60-second TTL.
        List results = this.fetcher.lookup(host);
        cacheResults(60L, host, results);
        return results;
    }

    public static ArrayList awaitAll(Deadline deadline, ThreadPoolExecutor executor, ArrayList tasks) throws InterruptedException, ExecutionException {
        ExecutorCompletionService ecs = new ExecutorCompletionService(executor);
        ArrayList<Future> futures = new ArrayList<>();
        // Tasks the pool rejects are silently left out, so a saturated pool gives fewer answers
        // rather than an error.
        for (Object obj : tasks) {
            Future future = null;
            try {
                future = ecs.submit(new QueryTask(0, (Function0) obj));
            } catch (RejectedExecutionException e) {
            }
            if (future != null) {
                futures.add(future);
            }
        }
        ArrayList out = new ArrayList<>();
        long waitUntil = deadline.deadlineNanos;
        try {
            // Takes futures in completion order until all are collected, the deadline passes, or
            // poll times out. A task that completed exceptionally makes get() throw an
            // ExecutionException out of this method.
            for (int i = 0; i < futures.size(); i++) {
                long nanos = waitUntil - System.nanoTime();
                if (nanos <= 0) {
                    break;
                }
                Future done = ecs.poll(nanos, TimeUnit.NANOSECONDS);
                if (done == null) {
                    break;
                }
                Collection records = (List) done.get();
                // After the first non-empty answer, wait at most 150 ms for the others.
                if (out.isEmpty()) {
                    if (!records.isEmpty()) {
                        // After the first non-empty answer, the wait is shortened to at most 150
                        // ms more. With two seconds left, the deadline moves to now plus 150 ms.
                        waitUntil = Math.min(waitUntil, System.nanoTime() + 150000000L);
                    }
                }
                out.addAll(records);
            }
            return out;
        } finally {
            // Cancels every submitted future with interruption, so slow queries are stopped once
            // enough answers have arrived.
            Iterator it = futures.iterator();
            while (it.hasNext()) {
                ((Future) it.next()).cancel(true);
            }
        }
    }

    /**
     * Because of type erasure, the cast to T is never checked, so any throwable passes through
     * without being wrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
