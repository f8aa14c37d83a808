// Stand-in for the service's nodes (not part of the app): a small HTTP server on 127.0.0.1 that answers
// what the app asks for, computed from the data folder beside this file and the packaged shell.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The /dns-query path is answered here with DNS-JSON built from the name and type query
 * parameters, not with the RFC 8484 binary wire format, and the Range handling covers only part of
 * what HTTP allows.
 */
public final class StandInService {
    public static final Path DATA = Paths.get("stubs/standin/data");
    public static final Path SHELL = Paths.get("src/main/assets/aidy-app");

    public final HttpServer server;
    public final String origin;
    /** Every request seen, as "METHOD path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Bodies of the POSTs to /api/public/feedback and /api/public/events. */
    public final List<String> writes = new CopyOnWriteArrayList<>();
    /** The request headers last seen for each "METHOD path?query" of the requests list. */
    public final Map<String, com.sun.net.httpserver.Headers> headers = new java.util.concurrent.ConcurrentHashMap<>();
    /** When above zero, every /api/ and /app-dist/ answer has this status (a failing node). */
    public volatile int forcedStatus;
    /** The manifest's issuedAt; tests move it to offer an older manifest. */
    public volatile OffsetDateTime issuedAt = OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
    /** When set, the manifest names this SHA-256 for the APK instead of the real one. */
    public volatile String apkShaOverride;
    /** When set, the manifest carries this routing object. */
    public volatile JSONObject routing;

    final JSONObject app;
    final byte[] apk;
    final byte[] bundle;
    final JSONArray catalog;
    final JSONObject dns;
    final JSONObject media;
    HttpsServer tlsServer;

    public StandInService() throws Exception {
        app = new JSONObject(read(DATA.resolve("app.json")));
        apk = Files.readAllBytes(DATA.resolve("update-seo.apk"));
        bundle = buildBundle();
        catalog = new JSONArray(read(DATA.resolve("catalog.json")));
        dns = new JSONObject(read(DATA.resolve("dns.json")));
        media = new JSONObject(read(DATA.resolve("media.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public StandInService start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        if (tlsServer != null) tlsServer.stop(0);
    }

    void serve(HttpExchange exchange) {
        try {
            handle(exchange);
        } catch (Exception e) {
            try {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Serves the same answers over HTTPS on another port (the DoH client takes https endpoints only), with a
     * certificate made now for 127.0.0.1 and made trusted for this JVM through javax.net.ssl.trustStore.
     * Returns the https origin.
     */
    public String startTls() throws Exception {
        Path dir = Files.createTempDirectory("standin-tls");
        String keys = dir.resolve("keys.p12").toString();
        String trust = dir.resolve("trust.p12").toString();
        String cert = dir.resolve("cert.pem").toString();
        keytool("-genkeypair", "-keystore", keys, "-alias", "standin", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-validity", "2");
        keytool("-exportcert", "-rfc", "-keystore", keys, "-alias", "standin", "-file", cert);
        keytool("-importcert", "-noprompt", "-keystore", trust, "-alias", "standin", "-file", cert);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", trust);
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(context));
        tlsServer.setExecutor(Executors.newCachedThreadPool());
        tlsServer.createContext("/", this::serve);
        tlsServer.start();
        return "https://127.0.0.1:" + tlsServer.getAddress().getPort();
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new java.util.ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        command.addAll(List.of("-storetype", "PKCS12", "-storepass", "changeit"));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    static String read(Path path) throws IOException {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    /** The browser bundle: gzip of {"files":{name: base64}} from the packaged shell, with the data folder's files over it. */
    static byte[] buildBundle() throws IOException {
        JSONObject files = new JSONObject();
        for (Path dir : new Path[]{SHELL, DATA.resolve("bundle")}) {
            try (var list = Files.list(dir)) {
                for (Path file : (Iterable<Path>) list::iterator) {
                    files.put(file.getFileName().toString(), Base64.getEncoder().encodeToString(Files.readAllBytes(file)));
                }
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(("{\"files\":" + files + "}").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    void handle(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = query(rawQuery);
        requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        headers.put(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery), exchange.getRequestHeaders());
        if ((path.startsWith("/api/") || path.startsWith("/app-dist/")) && forcedStatus > 0) {
            send(exchange, forcedStatus, "application/json", "{\"error\":\"forced\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (method.equals("POST") && (path.equals("/api/public/feedback") || path.equals("/api/public/events"))) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            writes.add(path + " " + body);
            sendJson(exchange, new JSONObject().put("ok", true).put("received", writes.size()));
            return;
        }
        if (!method.equals("GET")) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        switch (path) {
            case "/api/public/app-config":
                sendJson(exchange, new JSONObject().put("manifestUrl", "/app-dist/app-manifest.json"));
                return;
            case "/app-dist/app-manifest.json":
                sendJson(exchange, manifest());
                return;
            case "/app-dist/update-seo.apk":
                sendRanged(exchange, apk, "application/vnd.android.package-archive");
                return;
            case "/api/public/browse":
            case "/api/public/search":
                exchange.getResponseHeaders().set("X-Aidy-Catalog-Version", "1");
                exchange.getResponseHeaders().set("X-Aidy-Catalog-Stamp", Integer.toHexString(catalog.toString().hashCode()));
                sendJson(exchange, browse(params));
                return;
            case "/api/public/suggest":
                JSONArray suggestions = new JSONArray();
                String prefix = params.getOrDefault("q", "");
                for (int i = 0; i < catalog.length(); i++) {
                    String title = catalog.getJSONObject(i).getString("title");
                    if (title.startsWith(prefix)) suggestions.put(title);
                }
                sendJson(exchange, new JSONObject().put("suggestions", suggestions));
                return;
            case "/resolve":
            case "/dns-query":
                sendJson(exchange, resolve(params.getOrDefault("name", ""), params.getOrDefault("type", "A")));
                return;
            default:
        }
        if (path.startsWith("/app-dist/browser-") && path.endsWith(".json.gz")) {
            send(exchange, 200, "application/gzip", bundle);
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path file = path.startsWith("/images/") ? DATA.resolve("images").resolve(name)
                : path.startsWith("/media/") ? DATA.resolve("media").resolve(name) : null;
        if (file == null || name.isEmpty() || name.startsWith(".") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/")) {
            byte[] data = Files.readAllBytes(file);
            String etag = "\"" + sha256(data).substring(0, 16) + "\"";
            exchange.getResponseHeaders().set("Cache-Control", "public, max-age=300");
            exchange.getResponseHeaders().set("ETag", etag);
            // Only an exact match of the single tag gives 304. A list of tags, a weak tag or "*"
            // in If-None-Match never matches here, unlike HTTP conditional requests.
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                send(exchange, 200, "image/svg+xml", data);
            }
        } else {
            // The player stand-in takes the length of the media from this header.
            exchange.getResponseHeaders().set("X-Content-Duration", String.valueOf(media.optDouble(name, 0)));
            sendRanged(exchange, Files.readAllBytes(file), "video/mp4");
        }
    }

    JSONObject manifest() throws Exception {
        int versionCode = app.getInt("versionCode");
        String version = app.getString("browserVersion");
        JSONObject apkJson = new JSONObject()
                .put("versionCode", versionCode)
                .put("minSupportedVersionCode", app.getInt("minSupportedVersionCode"))
                .put("versionName", app.getString("versionName"))
                .put("url", "update-seo.apk")
                .put("sha256", apkShaOverride != null ? apkShaOverride : sha256(apk))
                .put("size", apk.length);
        JSONObject browser = new JSONObject()
                .put("minApkVersionCode", 1)
                .put("maxApkVersionCode", versionCode)
                .put("version", version)
                .put("url", "browser-" + version + ".json.gz")
                .put("sha256", sha256(bundle));
        return new JSONObject()
                .put("issuedAt", issuedAt.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
                .put("apk", apkJson)
                .put("browser", browser)
                .put("routing", routing);
    }

    /** Catalog items whose kind and title match the query, with image and media URLs on this origin. */
    JSONObject browse(Map<String, String> params) throws Exception {
        String kind = params.get("kind");
        String q = params.getOrDefault("q", "");
        JSONArray items = new JSONArray();
        for (int i = 0; i < catalog.length(); i++) {
            JSONObject item = catalog.getJSONObject(i);
            if ((kind == null || kind.equals(item.getString("kind"))) && item.getString("title").contains(q)) {
                JSONObject copy = new JSONObject(item.toString()).put("image", origin + "/images/" + item.getString("image"));
                if (item.has("media")) copy.put("media", origin + "/media/" + item.getString("media"));
                items.put(copy);
            }
        }
        return new JSONObject().put("items", items).put("imageHosts", new JSONArray().put(origin + "/"));
    }

    /** DNS-JSON answer from the data table: type 1 (A), 28 (AAAA) or 16 (TXT). */
    JSONObject resolve(String name, String type) throws Exception {
        String key = type.toUpperCase(Locale.ROOT);
        // Any type string other than AAAA or TXT gets code 1, including numeric types such as
        // "28", which public DNS-JSON resolvers take as AAAA.
        int code = key.equals("AAAA") ? 28 : key.equals("TXT") ? 16 : 1;
        JSONArray answer = new JSONArray();
        JSONArray values = dns.optJSONObject(key) == null ? null : dns.getJSONObject(key).optJSONArray(name.toLowerCase(Locale.ROOT));
        for (int i = 0; values != null && i < values.length(); i++) {
            String data = code == 16 ? "\"" + values.getString(i) + "\"" : values.getString(i);
            answer.put(new JSONObject().put("name", name + ".").put("type", code).put("TTL", 60).put("data", data));
        }
        // Status 3 (NXDOMAIN) is returned whenever the name is missing from the table for this
        // type, even if it is listed under another type. A real DNS server would answer NOERROR
        // with no records in that case.
        JSONObject result = new JSONObject().put("Status", values == null ? 3 : 0);
        return answer.length() == 0 ? result : result.put("Answer", answer);
    }

    /** Whole body, or the tail from a "bytes=N-" Range when If-Range (if sent) matches the ETag. */
    void sendRanged(HttpExchange exchange, byte[] data, String type) throws Exception {
        String etag = "\"" + sha256(data).substring(0, 16) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        String ifRange = exchange.getRequestHeaders().getFirst("If-Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-") && (ifRange == null || ifRange.equals(etag))) {
            // A malformed start such as "bytes=x-" throws here and becomes a 500 through serve,
            // whereas HTTP says an invalid Range is to be ignored. Forms like "bytes=N-M", suffix
            // ranges and multiple ranges skip this branch and get the whole body with 200.
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= data.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(exchange, 416, type, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            byte[] tail = new byte[data.length - from];
            System.arraycopy(data, from, tail, 0, tail.length);
            send(exchange, 206, type, tail);
            return;
        }
        send(exchange, 200, type, data);
    }

    static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs the service alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StandInService service = new StandInService().start();
        System.out.println("stand-in service at " + service.origin + " and " + service.startTls());
        Thread.currentThread().join();
    }
}
