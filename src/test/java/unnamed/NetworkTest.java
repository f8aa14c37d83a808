/*
 * Runs the app's network layer against StandInService nodes on the loopback: the signing API proxy
 * with node failover, remote resource fetch, the image cache, mirror discovery through TXT records
 * and DoH, public-write messages, connectivity events, and SeoClient, DohResolver and the address
 * filter used directly. twoNodes() lists a second node ahead of the shared service so routing
 * starts on it, and stopOther() stops that node after each test. Requests enter through request()
 * and get() as WebView requests would. Results are read from the nodes' recorded requests, headers
 * and writes, from MediaHelper's router and clients, and from scripts captured by
 * ShadowWebViewLoader.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.webkit.WebResourceResponse;

import com.sun.net.httpserver.Headers;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.StandInService;

/**
 * API proxy, remote fetch, image proxy, router and DoH, public-write, network
 * state; then the SeoClient retry rules, the DoH cache rules and the public-address filter.
 */
public class NetworkTest extends AppTest {
    static final String APP = "https://appassets.androidplatform.net";
    /**
     * The extra node started by twoNodes(); a test that stops it itself sets this to null so
     * stopOther does not stop it twice.
     */
    StandInService other;

    @After
    public void stopOther() {
        // Only the TXT property is cleared here; the origin and DoH properties are set anew by the
        // tests that need them.
        System.clearProperty("aidy.router.txt");
        if (other != null) other.stop();
    }

    /** A second node, listed before the shared one (so first to become active) unless a test reorders them. */
    StandInService twoNodes() throws Exception {
        other = new StandInService().start();
        // The order of this list decides which node becomes active first.
        System.setProperty("aidy.router.origins", other.origin + "," + service.origin);
        return other;
    }

    WebResourceResponse get(String pathAndQuery) {
        return request(APP + pathAndQuery, false, false, "*/*");
    }

    /**
     * The response header that names the node that served a proxied answer.
     */
    static String origin(WebResourceResponse response) {
        return response.getResponseHeaders().get("X-Aidy-Browse-Origin");
    }

    /**
     * Polls until the router's active origin equals the given one, then returns the router so the
     * test can steer it further.
     */
    MirrorRouter activeIs(String origin) throws Exception {
        MirrorRouter router = MediaHelper.mirrorRouter;
        until("active " + origin, () -> origin.equals(router.routingState.activeOrigin));
        return router;
    }

    static List<String> networkEvents() {
        // Locked while streaming because scripts may be added from other threads during the copy.
        synchronized (ShadowWebViewLoader.scripts) {
            return ShadowWebViewLoader.scripts.stream().filter(s -> s.contains("aidy:network")).collect(Collectors.toList());
        }
    }

    static long count(List<String> requests, String request) {
        return requests.stream().filter(request::equals).count();
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        // Two lowercase hex digits per byte, the form the signature header is compared in.
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }

    @Test
    public void apiProxySignsPinsMenuFailsOverAndRefuses() throws Exception {
        StandInService first = twoNodes();
        launch();
        activeIs(first.origin);
        // The menu browse goes through the proxy to the active node; the answer is marked
        // no-store, and the serving node becomes preferredOrigin.
        WebResourceResponse menu = get("/api/public/browse?kind=menu");
        assertEquals(200, menu.getStatusCode());
        assertTrue(new JSONObject(body(menu)).getJSONArray("items").toString().contains("\"m1\""));
        Map<String, String> headers = menu.getResponseHeaders();
        assertEquals("no-store", headers.get("Cache-Control"));
        assertEquals(first.origin, origin(menu));
        assertEquals("1", headers.get("X-Aidy-Catalog-Version"));
        assertNotNull(headers.get("X-Aidy-Catalog-Stamp"));
        assertEquals(first.origin, activity.webContainer.config.preferredOrigin);

        // The node got the signing headers, with an HMAC over the canonical lines, and the kept device id.
        Headers sent = first.headers.get("GET /api/public/browse?kind=menu");
        String device = sent.getFirst("X-Aidy-Device");
        assertEquals(device, activity.getSharedPreferences("aidy_device_seo", Context.MODE_PRIVATE).getString("device_id", null));
        assertEquals("seo", sent.getFirst("X-Aidy-Cluster"));
        assertEquals("android/1.0.13", sent.getFirst("X-Aidy-Client"));
        // The canonical string is method, path with query, timestamp, nonce, device id, cluster
        // and the SHA-256 hex of the empty body, joined by newlines and signed with HmacSHA256
        // under the app's signing secret.
        String canon = String.join("\n", "GET", "/api/public/browse?kind=menu", sent.getFirst("X-Aidy-Timestamp"),
                sent.getFirst("X-Aidy-Nonce"), device, "seo", hex(MessageDigest.getInstance("SHA-256").digest(new byte[0])));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("YOUR_SEO_SIGNING_SECRET".getBytes("UTF-8"), "HmacSHA256"));
        assertEquals(hex(mac.doFinal(canon.getBytes("UTF-8"))), sent.getFirst("X-Aidy-Signature"));

        // The query goes on as the page encoded it.
        String encodedSearch = "/api/public/search?q=a%26b%2Bc%25%20d";
        assertEquals(200, get(encodedSearch).getStatusCode());
        // Counting exactly one request with the same encoded text shows the query is neither
        // decoded nor re-encoded on the way.
        assertEquals(1, count(first.requests, "GET " + encodedSearch));

        // Refused before any node is asked.
        String longSearch = "/api/public/search?q=" + "x".repeat(12001);
        // An unlisted API path gets 404 and a query of 12001 characters gets 400, and neither node
        // records either request.
        assertEquals(404, get("/api/public/other?q=1").getStatusCode());
        assertEquals(400, get(longSearch).getStatusCode());
        for (StandInService node : List.of(first, service)) {
            assertEquals(0, count(node.requests, "GET /api/public/other?q=1") + count(node.requests, "GET " + longSearch));
        }

        // The active node answers 502: the GET goes to the other node.
        first.forcedStatus = 502;
        WebResourceResponse moved = get("/api/public/suggest?q=a");
        assertEquals(200, moved.getStatusCode());
        assertEquals(service.origin, origin(moved));
        // Both fail: the node's own answer, then no node is ready at all.
        service.forcedStatus = 502;
        // With both nodes failing, the first call passes on a node's 502; afterwards no node is
        // ready and the proxy answers 503 itself with its cannot-connect message.
        assertEquals(502, get("/api/public/browse?kind=video").getStatusCode());
        WebResourceResponse none = get("/api/public/browse?kind=video");
        assertEquals(503, none.getStatusCode());
        assertTrue(body(none).contains("暂时无法连接服务节点"));
    }

    @Test
    public void remoteFetchUsesThePreferredNodeElseThePrimary() throws Exception {
        StandInService preferred = twoNodes();
        // Reordered so the shared service is primary and the extra node is only a candidate for
        // preferredOrigin.
        System.setProperty("aidy.router.origins", service.origin + "," + preferred.origin);
        launch();
        activeIs(service.origin);
        String svg = Files.readString(StandInService.DATA.resolve("images/a1.svg"));
        // Baseline count so the later checks show which node served each fetch.
        long primary = count(service.requests, "GET /images/a1.svg");
        activity.webContainer.config.preferredOrigin = preferred.origin;
        WebResourceResponse pinned = get("/images/a1.svg");
        assertEquals(200, pinned.getStatusCode());
        assertEquals(svg, body(pinned));
        assertTrue(preferred.requests.contains("GET /images/a1.svg"));
        assertEquals(primary, count(service.requests, "GET /images/a1.svg"));
        // A preferred origin that is no longer listed gives way to the primary one.
        activity.webContainer.config.preferredOrigin = "http://127.0.0.1:1";
        assertEquals(svg, body(get("/images/a1.svg")));
        assertEquals(primary + 1, count(service.requests, "GET /images/a1.svg"));
        // A node that cannot be reached: 404.
        activity.webContainer.config.preferredOrigin = preferred.origin;
        // A stopped preferred node gives 404 with the resource-unavailable body rather than a
        // retry on the primary.
        preferred.stop();
        other = null;
        WebResourceResponse failed = get("/images/a1.svg");
        assertEquals(404, failed.getStatusCode());
        assertTrue(body(failed).contains("资源不可用"));
    }

    @Test
    public void imagesOfBrowsedHostsComeThroughTheCache() throws Exception {
        launch();
        String image = service.origin + "/images/a2.svg";
        long fetched = count(service.requests, "GET /images/a2.svg");
        // Before any browse answer has named this host, the image request returns null and the
        // WebView loads it itself.
        assertNull(request(image, false, false, "image/*"));
        // Once a browse answer names the host, two loads of the image are served with only one
        // fetch from the node.
        assertEquals(200, get("/api/public/browse?kind=video").getStatusCode());
        String svg = Files.readString(StandInService.DATA.resolve("images/a2.svg"));
        assertEquals(svg, body(request(image, false, false, "image/*")));
        assertEquals(svg, body(request(image, false, false, "image/*")));
        assertEquals(fetched + 1, count(service.requests, "GET /images/a2.svg"));
        // Left to the WebView: a host no browse answer named, credentials, not an image.
        assertNull(request(image.replace("127.0.0.1", "localhost"), false, false, "image/*"));
        assertNull(request(image.replace("://", "://u:p@"), false, false, "image/*"));
        assertNull(request(service.origin + "/media/a1.mp4", false, false, "video/mp4"));

        // The background refresh always leaves pending, also when it fails.
        LocalServer server = MediaHelper.localServer;
        RequestBuilder builder = new RequestBuilder(3);
        // The refresh targets an unreachable port; its URL is put into pending as the caller does,
        // and the wait passes only if the failing callback still removes it.
        builder.url("http://127.0.0.1:1/images/a2.svg");
        builder.method("GET", null);
        Request refresh = builder.build();
        synchronized (server.pending) {
            server.pending.add(refresh.url);
        }
        new HttpCall(server.client, refresh).enqueue(new Callback(server, refresh, 15));
        until("refresh done", () -> {
            synchronized (server.pending) {
                return server.pending.isEmpty();
            }
        });
    }

    @Test
    public void routerDiscoversTxtMirrorsAndResolvesThroughDohPastADeadEndpoint() throws Exception {
        // The only configured origin is unreachable, so no node becomes active; mirrors come from
        // the TXT name resolved through DoH, whose first endpoint is dead.
        System.setProperty("aidy.router.origins", "http://127.0.0.1:1");
        System.setProperty("aidy.router.txt", "mirrors.example.test");
        System.setProperty("aidy.doh.endpoints", "[\"https://127.0.0.1:1/dns-query\",\"" + dohOrigin + "/resolve\"]");
        launch();
        MirrorRouter router = MediaHelper.mirrorRouter;
        // A generation above zero marks the lookup as finished.
        until("lookup done", () -> router.generation > 0);
        assertNull(router.routingState.activeOrigin);
        List<String> candidates = new ArrayList<>();
        // Each mirror host becomes a manifest URL, in record order, keeping a non-default port
        // such as 8443.
        for (ParsedUrl url : router.buildCandidates()) candidates.add(url.urlString);
        assertEquals(List.of("https://mirror-one.example.test/app-dist/app-manifest.json",
                "https://mirror-two.example.test:8443/app-dist/app-manifest.json"), candidates);
        // isMirrored accepts a discovered mirror but not the configured origin.
        assertTrue(router.isMirrored(UrlUtil.parseUrl("https://mirror-two.example.test:8443/x.apk")));
        assertFalse(router.isMirrored(UrlUtil.parseUrl("http://127.0.0.1:1/x.apk")));
        // Discovered mirrors are saved under recoveryMirrors in the aidy_router_seo preferences.
        String saved = activity.getSharedPreferences("aidy_router_seo", Context.MODE_PRIVATE).getString("recoveryMirrors", "");
        assertTrue(saved, saved.contains("mirror-one.example.test"));

        // A and AAAA through the DoH stand-in, through the public-address filter, then from the cache.
        List<?> addresses = router.dnsResolver.resolveAddresses("node.example.test");
        assertEquals(Set.of(InetAddress.getByName("198.18.0.10"), InetAddress.getByName("2001:db8::10")), Set.copyOf(addresses));
        long asked = service.requests.stream().filter(r -> r.contains("name=node.example.test")).count();
        assertEquals(2, asked);
        // A name that differs only in case is served from the cache, so the DoH request count does
        // not change.
        assertEquals(addresses, router.dnsResolver.resolveAddresses("Node.Example.TEST"));
        assertEquals(asked, service.requests.stream().filter(r -> r.contains("name=node.example.test")).count());
        // No DoH answer: the system lookup, whose loopback addresses the filter drops.
        try {
            // The system lookup gives only loopback addresses, the filter drops them all, and the
            // empty result becomes UnknownHostException.
            router.dnsResolver.resolveAddresses("localhost");
            fail();
        } catch (UnknownHostException expected) {
        }
    }

    @Test
    public void publicWriteRepliesOnTheMainThreadAndRefusesOthers() throws Exception {
        launch();
        int writes = service.writes.size();
        String write = "{\"type\":\"public-write\",\"id\":3,\"path\":\"/api/public/feedback\",\"body\":";
        // The write's body is itself a JSON string, escaped inside the message; the post returns
        // null, so no reply is synchronous.
        assertNull(post(write + "\"{\\\"text\\\":\\\"hi\\\"}\"}"));
        // Waited for without running the main looper: the reply must wait for it.
        for (int i = 0; i < 500 && service.writes.size() == writes; i++) Thread.sleep(20);
        // The extra wait shows that the reply is not sent from the worker thread once the node has
        // the write.
        Thread.sleep(300);
        assertTrue(SupportLibReflectionUtil.replies.isEmpty());
        // Running the main looper delivers the reply, carrying the message id and the node's
        // status.
        ShadowLooper.idleMainLooper();
        until("reply", () -> !SupportLibReflectionUtil.replies.isEmpty());
        JSONObject reply = new JSONObject(SupportLibReflectionUtil.replies.get(0));
        assertEquals(3, reply.getInt("id"));
        assertEquals(200, reply.getJSONObject("result").getInt("status"));
        assertEquals("/api/public/feedback {\"text\":\"hi\"}", service.writes.get(writes));

        // A non-write path is refused, and so is a body of 2731 three-byte characters, 8193 UTF-8
        // bytes; neither reaches the node or gets a reply.
        post("{\"type\":\"public-write\",\"id\":4,\"path\":\"/api/public/browse\",\"body\":\"{}\"}");
        post(write + "\"" + "中".repeat(2731) + "\"}");
        settle(500);
        assertEquals(writes + 1, service.writes.size());
        assertEquals(1, SupportLibReflectionUtil.replies.size());
    }

    @Test
    public void networkLossAndReturnReachThePageAndRerunTheRouteLookup() throws Exception {
        launch();
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Capabilities without VALIDATED make the first render dispatch the network-unavailable
        // event once.
        NetworkCapabilities unvalidated = ShadowNetworkCapabilities.newInstance();
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), unvalidated);
        String unavailable = "window.dispatchEvent(new Event('aidy:network-unavailable'));";
        render();
        assertEquals(List.of(unavailable), networkEvents());
        ShadowWebViewLoader.scripts.clear();

        MirrorRouter router = activeIs(service.origin);
        // The activity registers its NetworkMonitor with the ConnectivityManager, so the test
        // calls it directly as the system would.
        NetworkMonitor monitor = activity.networkCallback;
        assertTrue(shadowOf(manager).getNetworkCallbacks().contains(monitor));
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        android.net.Network wifi = ShadowNetwork.newInstance(7);
        // Losing network 7 after it was validated dispatches the unavailable event once more.
        monitor.onCapabilitiesChanged(wifi, validated);
        monitor.onLost(wifi);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(unavailable), networkEvents());

        // Requests to app-config count as route lookups.
        long probes = count(service.requests, "GET /api/public/app-config");
        // A newly validated network reruns the lookup, the shared node stays active, and no
        // further network event reaches the page.
        monitor.onCapabilitiesChanged(ShadowNetwork.newInstance(8), validated);
        until("route lookup", () -> count(service.requests, "GET /api/public/app-config") > probes);
        assertEquals(service.origin, router.routingState.activeOrigin);
        assertEquals(List.of(unavailable), networkEvents());
    }

    @Test
    public void retryRulesOfSeoClient() throws Exception {
        StandInService first = twoNodes();
        launch();
        MirrorRouter router = activeIs(first.origin);
        SeoClient client = MediaHelper.seoClient;
        int writes = service.writes.size();
        first.forcedStatus = 502;
        // A POST without an id is not sent again.
        assertEquals(502, client.request("POST", "/api/public/feedback", "{\"text\":\"a\"}", null).code);
        assertEquals(writes, service.writes.size());
        // With an id it is, once, to the other node.
        router.activate(first.origin, "test");
        HttpResponse retried = client.request("POST", "/api/public/events", "{\"id\":\"e1\"}", null);
        assertEquals(200, retried.code);
        assertEquals("/api/public/events {\"id\":\"e1\"}", service.writes.get(writes));
        // 503 from search is final; from browse it is retried.
        first.forcedStatus = 503;
        router.activate(first.origin, "test");
        // A 503 from search is returned as is, and the shared node never sees the request.
        assertEquals(503, client.request("GET", "/api/public/search?q=final", null, null).code);
        assertFalse(service.requests.contains("GET /api/public/search?q=final"));
        router.activate(first.origin, "test");
        // A 503 from browse is retried once on the shared node, which then serves it.
        assertEquals(service.origin, client.request("GET", "/api/public/browse?q=a", null, null).origin);
        assertEquals(1, count(first.requests, "GET /api/public/browse?q=a"));
    }

    @Test
    public void dohCacheRulesAndSystemFallbackWhenTheEndpointIsDown() throws Exception {
        List<InetAddress> one = List.of(InetAddress.getByName("198.18.0.1"));
        DohResolver doh = new DohResolver();
        // A 300 s TTL is capped: between 110 and 120 s remain, so the cap is 120 s.
        doh.cacheResults(300, "capped.test", one);
        long left = ((CacheEntry) doh.hostCache.get("capped.test")).expiresAt - System.nanoTime();
        assertTrue(left <= TimeUnit.SECONDS.toNanos(120) && left > TimeUnit.SECONDS.toNanos(110));
        // A zero TTL and an empty address list are not cached, so only the capped entry remains.
        doh.cacheResults(0, "zero.test", one);
        doh.cacheResults(60, "empty.test", List.of());
        assertEquals(1, doh.hostCache.size());

        System.setProperty("aidy.doh.endpoints", "[\"https://127.0.0.1:1/dns-query\"]");
        DohResolver down = new DohResolver();
        // With only a dead endpoint the resolver falls back to the system lookup; this bare
        // DohResolver keeps loopback and caches the answer for 60 s.
        assertTrue(down.resolveAddresses("localhost").contains(InetAddress.getByName("127.0.0.1")));
        long system = ((CacheEntry) down.hostCache.get("localhost")).expiresAt - System.nanoTime();
        assertTrue(system <= TimeUnit.SECONDS.toNanos(60) && system > TimeUnit.SECONDS.toNanos(50));
    }

    @Test
    public void publicAddressFilterKeepsOnlyPublicUnicast() throws Exception {
        launch();
        MirrorRouter router = MediaHelper.mirrorRouter;
        List<InetAddress> mixed = new ArrayList<>();
        for (String a : new String[]{"0.1.2.3", "10.0.0.1", "100.64.0.1", "100.63.0.1", "127.0.0.1", "169.254.0.1",
                "172.16.0.1", "192.168.0.1", "224.0.0.1", "240.0.0.1", "198.18.0.1", "::1", "fe80::1", "fc00::1",
                "ff02::1", "4000::1", "2001:db8::1"}) {
            mixed.add(InetAddress.getByName(a));
        }
        long later = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        // Entries put straight into baseResolver's cache let dnsResolver's filter run without any
        // lookup.
        router.baseResolver.hostCache.put("mixed.test", new CacheEntry(later, mixed));
        router.baseResolver.hostCache.put("private.test", new CacheEntry(later, mixed.subList(0, 3)));
        // Only these three survive, in input order; the others fall in the standard non-public
        // IPv4 and IPv6 ranges (private, shared, loopback, link-local, multicast, reserved,
        // unique-local) or, like 4000::1, outside global unicast.
        assertEquals(List.of(InetAddress.getByName("100.63.0.1"), InetAddress.getByName("198.18.0.1"),
                InetAddress.getByName("2001:db8::1")), router.dnsResolver.resolveAddresses("mixed.test"));
        try {
            // The first three addresses are all non-public, so the filtered result is empty and
            // the lookup throws.
            router.dnsResolver.resolveAddresses("private.test");
            fail();
        } catch (UnknownHostException expected) {
        }
    }
}
