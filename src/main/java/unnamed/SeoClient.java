/*
 * Sends signed HTTP requests to server origins picked by a MirrorRouter, moving to another origin
 * when one fails. request normalizes the path, decides whether the call may be repeated, and
 * drives the failover. send checks that the origin is still known, builds the body, and signs the
 * request with an HMAC over a canonical string. It then reads the whole response into an
 * HttpResponse that records which origin answered. Every attempt made by request goes through
 * quickClient.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class SeoClient {

    public static final SecureRandom RANDOM = new SecureRandom();
    public final MirrorRouter router;
    public final HttpClient client;
    public final HttpClient quickClient;
    public final HttpClient probeClient;
    public final SharedPreferences prefs;
    public final Lazy deviceId;

    public SeoClient(Context context, MirrorRouter serverConfig) {
        this.router = serverConfig;
        this.prefs = context.getSharedPreferences("aidy_device_seo", Context.MODE_PRIVATE);

        // Base client: 10 s connect, 20 s read and 15 s write timeouts, using the router's DNS
        // resolver.
        HttpClientBuilder baseBuilder = new HttpClientBuilder();
        baseBuilder.setDns(serverConfig.dnsResolver);
        baseBuilder.connectTimeout = HttpUtil.checkDuration("timeout", 10L, TimeUnit.SECONDS);
        baseBuilder.readTimeout = HttpUtil.checkDuration("timeout", 20L, TimeUnit.SECONDS);
        baseBuilder.writeTimeout = HttpUtil.checkDuration("timeout", 15L, TimeUnit.SECONDS);
        this.client = new HttpClient(baseBuilder);

        // Derived from the base client, so it keeps the DNS and read/write timeouts. It fails fast
        // instead (4 s connect, 12 s for the whole call) and neither retries nor follows
        // redirects, leaving failover to request.
        HttpClientBuilder clientBuilder = this.client.newBuilder();
        clientBuilder.connectTimeout = HttpUtil.checkDuration("timeout", 4L, TimeUnit.SECONDS);
        clientBuilder.callTimeout(12L, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure = false;
        clientBuilder.followRedirects = false;
        clientBuilder.followSslRedirects = false;
        this.quickClient = new HttpClient(clientBuilder);

        // Same settings as quickClient, with the whole call capped at 1.5 s.
        HttpClientBuilder probeBuilder = this.quickClient.newBuilder();
        probeBuilder.callTimeout(1500L, TimeUnit.MILLISECONDS);
        this.probeClient = new HttpClient(probeBuilder);

        this.deviceId = new Lazy(new ValueSource(2, this));
    }

    /**
     * Throws IOException when no node is ready. A non-blank priorityEndpoint is used alone, with no
     * fallback and no retry.
     */
    public final HttpResponse request(String method, String path, String body, String priorityEndpoint)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        // A path without a leading slash gets one, so api/x and /api/x are signed and sent
        // identically.
        String normalizedPath = StringOps.startsWith(path, "/", false) ? path : "/" + path;

        if (priorityEndpoint != null && !Strings.isBlank(priorityEndpoint)) {
            return this.send(TextUtil.trimEnd(priorityEndpoint, '/'), method, normalizedPath, body, this.quickClient);
        }

        // Prefers the router's active origin and only asks the router to resolve one when none is
        // set.
        String primaryOrigin = this.router.routingState.activeOrigin;
        if (primaryOrigin == null) {
            primaryOrigin = this.router.resolveOrigin(null);
            if (primaryOrigin == null) {
                Failures.io("未找到就绪的服务节点");
                return null;
            }
        }

        Set<String> safeVerbs = CollectionUtils.setOf(new String[]{"GET", "HEAD"});
        String upperMethod = method.toUpperCase(Locale.ROOT);

        // GET and HEAD are always repeatable. POST is repeatable only for the two listed paths,
        // and only when the JSON body has a non-blank id. Any other method is never retried.
        boolean allowRetry = safeVerbs.contains(upperMethod);
        if (!allowRetry && method.equalsIgnoreCase("POST")) {
            Set<String> idempotentPaths = CollectionUtils.setOf(new String[]{"/api/public/feedback", "/api/public/events"});
            String cleanPath = StringExt.normalizePath(normalizedPath);
            if (idempotentPaths.contains(cleanPath)) {
                String actualBody = body != null ? body : "{}";
                boolean hasId;
                try {
                    // A missing body is treated as {}. A body that isn't JSON or lacks a string id
                    // throws here and counts as not repeatable, e.g. {"id":"a1"} allows a retry
                    // and {} does not.
                    hasId = !Strings.isBlank(new JSONObject(actualBody).getString("id"));
                } catch (Throwable e) {
                    hasId = false;
                }
                allowRetry = hasId;
            }
        }

        HttpResponse firstResponse;
        String firstOrigin = primaryOrigin;

        try {
            try {
                firstResponse = this.send(firstOrigin, method, normalizedPath, body, this.quickClient);
            } catch (NodeUnavailableException e) {
                String fallback = this.router.resolveOrigin(firstOrigin);
                if (fallback == null) throw e;
                firstOrigin = fallback;
                firstResponse = this.send(fallback, method, normalizedPath, body, this.quickClient);
            }
        } catch (IOException e) {
            String fallback = this.router.resolveOrigin(firstOrigin);
            if (allowRetry && fallback != null && !fallback.equals(firstOrigin)) {
                try {
                    firstResponse = this.send(fallback, method, normalizedPath, body, this.quickClient);
                } catch (NodeUnavailableException ex) {
                    String second = this.router.resolveOrigin(fallback);
                    if (second == null) throw ex;
                    firstResponse = this.send(second, method, normalizedPath, body, this.quickClient);
                }
                return firstResponse;
            }
            throw e;
        }

        // Statuses below 500 are final. So is 503 from search or suggest, which is returned rather
        // than tried elsewhere.
        if (firstResponse.code < 500 ||
                (firstResponse.code == 503 && CollectionUtils.setOf(new String[]{"/api/public/search", "/api/public/suggest"}).contains(StringExt.normalizePath(normalizedPath)))) {
            return firstResponse;
        }

        // Any other 5xx answer gets at most one more try, at the origin after the one that
        // answered, e.g. a GET answered 502 by A goes to B when resolveOrigin(A) is B. If no retry
        // is possible, the 5xx response is returned, not thrown.
        String retryOrigin = this.router.resolveOrigin(firstResponse.origin);
        if (allowRetry && retryOrigin != null && !retryOrigin.equals(firstResponse.origin)) {
            try {
                firstResponse = this.send(retryOrigin, method, normalizedPath, body, this.quickClient);
            } catch (NodeUnavailableException e) {
                String next = this.router.resolveOrigin(retryOrigin);
                if (next == null) throw e;
                firstResponse = this.send(next, method, normalizedPath, body, this.quickClient);
            }
        }
        return firstResponse;
    }

    /**
     * Makes a single attempt against baseUrl with the given client. Throws
     * NodeUnavailableException for an origin the router doesn't know, and otherwise returns any
     * status as an HttpResponse.
     */
    public final HttpResponse send(String baseUrl, String method, String path, String body, HttpClient httpClient)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        if (!this.router.isKnownOrigin(baseUrl)) {
            throw new NodeUnavailableException();
        }

        String upperMethod = method.toUpperCase(Locale.ROOT);
        // GET and HEAD send and sign an empty body. Other methods default to {}, so the body hash
        // always covers what is actually sent.
        String requestBody = (upperMethod.equals("GET") || upperMethod.equals("HEAD"))
                ? ""
                : (body != null ? body : "{}");

        byte[] bodyBytes = requestBody.getBytes(Encodings.UTF_8);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Ten random bytes give a 20-character hex nonce after the n- prefix; %02x prints each
        // byte as two digits, negative ones included.
        byte[] randomBytes = new byte[10];
        RANDOM.nextBytes(randomBytes);
        StringBuilder nonceBuilder = new StringBuilder();
        for (byte value : randomBytes) {
            nonceBuilder.append(String.format("%02x", value));
        }
        String nonce = "n-" + nonceBuilder.toString();

        RequestBuilder request = new RequestBuilder(3);
        request.url(baseUrl.concat(path));

        switch (upperMethod) {
            case "GET":
                request.method("GET", null);
                break;
            case "HEAD":
                request.method("HEAD", null);
                break;
            default:
                ContentType contentType = CoreUtils.parseMediaType("application/json; charset=utf-8");
                int length = bodyBytes.length;
                HttpUtil.checkOffsetAndCount(bodyBytes.length, 0L, length);
                request.method(upperMethod, new ByteBody(contentType, length, bodyBytes, 0));
                break;
        }

        String SEO_SECRET = "YOUR_SEO_SIGNING_SECRET";
        if (!Strings.isBlank(SEO_SECRET)) {
            String deviceId = (String) this.deviceId.getValue();
            // The body is hashed to lowercase hex, so the signature covers the body's content
            // without the body appearing in the canonical string.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(bodyBytes);
            StringBuilder bodyHashBuilder = new StringBuilder();
            for (byte value : hash) {
                bodyHashBuilder.append(String.format("%02x", value));
            }
            String bodyHash = bodyHashBuilder.toString();

            // Canonical form signed with HMAC-SHA256: one field per line
            String canon = JoinUtils.joinToString(ListUtils.toList(new String[]{
                    upperMethod.toUpperCase(Locale.ROOT),
                    path,
                    timestamp,
                    nonce,
                    deviceId,
                    "seo",
                    bodyHash
            }), "\n", null, null, null, 62);

            // The signature covers method, path, timestamp, nonce, device id, the fixed seo label
            // and the body hash, in that order, so changing any of them or their order yields a
            // different signature.
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] keyBytes = SEO_SECRET.getBytes(Encodings.UTF_8);
            mac.init(new SecretKeySpec(Objects.requireNonNull(keyBytes), "HmacSHA256"));
            byte[] sigBytes = mac.doFinal(canon.getBytes(Encodings.UTF_8));
            StringBuilder sigBuilder = new StringBuilder();
            for (byte value : sigBytes) {
                sigBuilder.append(String.format("%02x", value));
            }
            String signature = sigBuilder.toString();

            // These headers carry every signed field except the method, path and body hash, which
            // the request itself supplies.
            request.header("X-Aidy-Cluster", "seo");
            request.header("X-Aidy-Client", "android/1.0.13");
            request.header("X-Aidy-Device", (String) this.deviceId.getValue());
            request.header("X-Aidy-Timestamp", timestamp);
            request.header("X-Aidy-Nonce", nonce);
            request.header("X-Aidy-Signature", signature);
        }

        // Checked again right before the call, since the origin may have been dropped while the
        // request was built and signed.
        if (!this.router.isKnownOrigin(baseUrl)) {
            throw new NodeUnavailableException();
        }

        Request httpRequest = request.build();
        Response call = new HttpCall(httpClient, httpRequest).execute();
        HttpResponse result;
        try {
            ResponseBody responseBody = call.body;
            // The body is read completely before the call is closed; a missing body becomes an
            // empty string.
            String responseText = responseBody != null ? responseBody.readString() : null;
            if (responseText == null) responseText = "";
            // baseUrl is recorded so that request can ask the router for the origin after the one
            // that answered.
            result = new HttpResponse(
                    call.code,
                    responseText,
                    baseUrl,
                    Response.header(call, "X-Aidy-Catalog-Version"),
                    Response.header(call, "X-Aidy-Catalog-Stamp"));
        } catch (Throwable e) {
            // On any failure while reading, the call is closed with the error passed along and the
            // error is rethrown; the success path closes the call after building the result.
            StateUtils.closeFinally(call, e);
            throw e;
        }
        call.close();
        return result;
    }
}
