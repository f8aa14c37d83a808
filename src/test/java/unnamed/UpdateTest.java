/*
 * Robolectric tests of the update pipeline against StandInService, whose manifest offers APK
 * 1.0.14 (version code 114) and browser bundle b114 to the running APK 113. The first half drives
 * it end to end: the check run on resume, app-control replies, and the APK install through the
 * permission screen, download and installer. It also covers the staging, booting, confirming and
 * rejecting of a bundle across restarts. The second half calls the rules directly:
 * UpdateState.copyWith's mask, which version directories are usable and how stored state resolves,
 * manifest validation and mirror URLs, and resuming a partial download. issuedAt is saved and
 * restored around each test because some tests move the service's manifest time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInService;

/**
 * Update check, app-control, APK install, browser bundle OTA; then the rules they
 * rest on: the OTA state copy mask, usable versions and resolution, manifest validation, resumed
 * downloads.
 */
public class UpdateTest extends AppTest {
    static final String PAGE = "https://appassets.androidplatform.net/";
    /**
     * The service's manifest time before the test changes it.
     */
    OffsetDateTime issuedAt;

    @Before
    public void keepIssuedAt() {
        issuedAt = service.issuedAt;
    }

    @After
    public void restoreIssuedAt() {
        service.issuedAt = issuedAt;
    }

    /** Waits for the check the first resume starts (or a page's check-update) to end on the main thread. */
    void awaitCheck() throws Exception {
        // pendingInstallListeners is non-null while a check runs; this polls for up to 1000 rounds
        // of settle(20).
        for (int i = 0; i < 1000 && activity.pendingInstallListeners != null; i++) settle(20);
        assertNull("check still running", activity.pendingInstallListeners);
    }

    /** The reply with this app-control id, waited for. */
    static JSONObject control(int id, String action) throws Exception {
        // Earlier replies stay in the list, so each call needs an id not used before in the test,
        // or an old reply would be returned.
        post("{\"type\":\"app-control\",\"id\":" + id + ",\"action\":\"" + action + "\"}");
        for (int i = 0; i < 1000; i++) {
            for (String reply : new ArrayList<>(SupportLibReflectionUtil.replies)) {
                JSONObject json = new JSONObject(reply);
                if (json.optString("type").equals("app-control") && json.getInt("id") == id) return json.getJSONObject("result");
            }
            settle(20);
        }
        throw new AssertionError("no reply " + id);
    }

    static List<JSONObject> updates() throws Exception {
        // Each app-update event is dispatched as this prefix, the status JSON and a fixed
        // four-character tail, which the substring drops.
        String head = "window.dispatchEvent(new CustomEvent('aidy:app-update',{detail:";
        List<JSONObject> out = new ArrayList<>();
        for (String script : new ArrayList<>(ShadowWebViewLoader.scripts)) {
            if (script.startsWith(head)) out.add(new JSONObject(script.substring(head.length(), script.length() - 4)));
        }
        return out;
    }

    UpdateState state() {
        return MediaHelper.updateManager.stateStore.loadUpdateState();
    }

    /** The next start, up to the page the WebView asks for (which selects the bundle). */
    String boot() throws Exception {
        restart();
        return body(request(PAGE, true, false, "text/html"));
    }

    void awaitPhase(String phase) throws Exception {
        // Polls for up to 1000 rounds of settle(20); on failure the assertion message is
        // installState's message.
        for (int i = 0; i < 1000 && !phase.equals(activity.installState.phase); i++) settle(20);
        assertEquals(activity.installState.message, phase, activity.installState.phase);
    }

    @Test
    public void checkOffersTheNewerApkAndRefusesABadHashAndAnOlderManifest() throws Exception {
        // A manifest APK hash that is not a hash makes the check fail, so no update is offered.
        service.apkShaOverride = "not-a-hash";
        launch();
        awaitCheck();
        assertNull(activity.getSession().availableUpdate);
        service.apkShaOverride = null;
        // The periodic check retries a failed one after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        awaitCheck();
        assertNotNull(activity.getSession().availableUpdate);
        render();
        JSONObject status = control(1, "check-update");
        // The status from the check: APK 1.0.14, not required, and b114 staged as the pending
        // browser bundle.
        assertEquals("1.0.14", status.getString("latestApkVersionName"));
        assertFalse(status.getBoolean("required"));
        assertEquals("b114", status.getString("pendingBrowserVersion"));
        // The same status was also dispatched to the page as the latest app-update event.
        assertEquals(status.toString(), updates().get(updates().size() - 1).toString());
        assertEquals(114, activity.getSession().availableUpdate.apkInfo.versionCode);

        SharedPreferences ota = RuntimeEnvironment.getApplication().getSharedPreferences("aidy_ota_seo_113", 0);
        // The accepted manifest's issuedAt is stored in epoch milliseconds; a manifest one hour
        // older is refused with this message and leaves the stored time unchanged.
        assertEquals(issuedAt.toInstant().toEpochMilli(), ota.getLong("last_manifest_time", 0));
        service.issuedAt = issuedAt.minusHours(1);
        try {
            activity.getSession().refreshManifest();
            fail();
        } catch (Exception e) {
            assertEquals("Update mirror has an older manifest", e.getMessage());
        }
        assertEquals(issuedAt.toInstant().toEpochMilli(), ota.getLong("last_manifest_time", 0));
        // A check-update while the older manifest is still served fails too, so the next periodic
        // check comes at most 30 s later.
        control(2, "check-update");
        assertTrue("retry in 30 s", activity.getSession().nextCheckTime <= SystemClock.elapsedRealtime() + 30_000);
    }

    @Test
    public void appControlAnswersTheListedActionsAfterRenderAndRefusesOthers() throws Exception {
        launch();
        awaitCheck();
        // Before the page has rendered, app-control gets no reply at all.
        assertNull("not before render", post("{\"type\":\"app-control\",\"id\":1,\"action\":\"status\"}"));
        render();
        JSONObject status = control(2, "status");
        assertEquals(113, status.getInt("apkVersionCode"));
        assertEquals(service.origin, status.getJSONArray("candidateOrigins").getString(0));
        // An action not in the list gets the error result.
        assertEquals("{\"error\":\"App 接口不可用\"}", control(3, "reboot").toString());
        assertEquals(service.origin, control(4, "reconnect").getString("activeOrigin"));
        // Without install permission, install stops in the permission phase.
        assertEquals("permission", control(5, "install").getString("apkInstallPhase"));
    }

    @Test
    public void installAsksPermissionThenDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        launch();
        awaitCheck();
        render();
        // Install without permission sends the user to the system screen that allows installs for
        // this app's own package.
        assertEquals("permission", control(1, "install").getString("apkInstallPhase"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.cossinviewlabs.app", settings.getDataString());
        // Back from settings without the permission, in a recreated activity.
        controller.recreate();
        activity = controller.get();
        assertEquals("还未允许安装应用。可以重新授权后继续。", activity.installState.message);
        awaitCheck();
        render();
        control(2, "install");
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(activity).getNextStartedActivity().getAction());
        // The permission is granted while the activity is away in settings.
        controller.pause();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // The download is held until the user has left again: the installer waits for the next resume.
        CountDownLatch hold = new CountDownLatch(1);
        activity.downloadExecutor.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        // This resume finds the permission and queues the download behind the latch task; pausing
        // again before the latch opens means the download ends while paused.
        controller.resume().pause();
        hold.countDown();
        awaitPhase("ready");
        // The download is ready while paused, but the installer waits for the next resume.
        assertNull("not while paused", shadowOf(activity).getNextStartedActivity());
        controller.resume();
        assertFalse(activity.apkDownloading);
        byte[] apk = Files.readAllBytes(StandInService.DATA.resolve("update-seo.apk"));
        boolean progressed = false;
        // Among the dispatched updates there must be a downloading one whose downloaded and total
        // byte counts both equal the APK size.
        for (JSONObject update : updates()) {
            progressed |= update.getString("apkInstallPhase").equals("downloading") && update.getLong("apkDownloadedBytes") == apk.length
                    && update.getLong("apkTotalBytes") == apk.length;
        }
        assertTrue(progressed);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A FileProvider content URI for the file under apk-updates, readable by the installer
        // through the read-permission flag.
        assertEquals("content://com.cossinviewlabs.app.fileprovider/apk_updates/update-seo.apk", install.getDataString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals(new String(apk), new String(Files.readAllBytes(new File(activity.getFilesDir(), "apk-updates/update-seo.apk").toPath())));
        // A further pause and resume does not start the installer again.
        controller.pause().resume();
        assertNull("launched once", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDownloadWithTheWrongSha256EndsInTheErrorWithoutInstaller() throws Exception {
        // 64 zeros is a well-formed hash that no download matches; the permission is already
        // granted, so install goes straight to downloading.
        service.apkShaOverride = "0".repeat(64);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        launch();
        awaitCheck();
        render();
        assertEquals("downloading", control(1, "install").getString("apkInstallPhase"));
        awaitPhase("error");
        assertEquals("安装包下载失败，请重试。", updates().get(updates().size() - 1).getString("apkInstallMessage"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The failed download leaves no partial file behind.
        assertFalse(new File(activity.getFilesDir(), "apk-updates/update-seo.apk.part").exists());
        assertFalse(activity.apkDownloading);
    }

    @Test
    public void aStagedBundleBootsOnTheNextStartAndTheRenderConfirmsIt() throws Exception {
        launch();
        awaitCheck();
        // The check staged b114: its directory holds the .sha256 marker, and the staging directory
        // and download file are gone.
        assertEquals("b114", state().pendingVersion);
        File dir = new File(MediaHelper.updateManager.updateDir, "b114");
        assertTrue(new File(dir, ".sha256").isFile());
        assertFalse(new File(dir.getParentFile(), ".staging").exists() || new File(dir.getParentFile(), "download.gz").exists());
        assertTrue(boot().contains("data-bundle=\"b114\""));
        // The fields, in order, are active, pending, healthy, booting and rejected version, then
        // the boot crash count; booting moved b114 from pending to active and booting.
        assertEquals(new UpdateState("b114", null, null, "b114", null, 0), state());
        awaitCheck();
        render();
        // The render confirms it: b114 becomes healthy and booting clears.
        assertEquals(new UpdateState("b114", null, "b114", null, null, 0), state());
        // Later starts boot b114 and leave the state as it is.
        assertTrue(boot().contains("b114"));
        assertEquals(new UpdateState("b114", null, "b114", null, null, 0), state());
    }

    @Test
    public void aBundleThatFailsToLoadIsRejectedAndThePackagedShellReloaded() throws Exception {
        launch();
        awaitCheck();
        boot();
        awaitCheck();
        int loads = ShadowWebViewLoader.loads.size();
        // A 500 for the main-frame page while b114 boots rejects it: every other field clears, and
        // the WebView loads once more, now from the packaged shell.
        shadowOf(webView()).getWebViewClient().onReceivedHttpError(webView(), new PageRequest(PAGE, true, false, null),
                new WebResourceResponse("text/html", "utf-8", 500, "Server Error", null, null));
        settle(100);
        assertEquals(new UpdateState(null, null, null, null, "b114", 0), state());
        assertEquals(loads + 1, ShadowWebViewLoader.loads.size());
        assertFalse(body(request(PAGE, true, false, "text/html")).contains("b114"));
        // A rejected bundle is not tried again, even when the manifest stages it once more.
        boot();
        awaitCheck();
        // The next check stages b114 again as pending, yet the boot after it skips the bundle and
        // has no active version.
        assertEquals("b114", state().pendingVersion);
        assertFalse(boot().contains("b114"));
        assertNull(state().activeVersion);
    }

    @Test
    public void twoUnconfirmedStartsFallBackToTheHealthyShell() throws Exception {
        launch();
        awaitCheck();
        // First start of b114: booting, with count 0.
        assertTrue(boot().contains("b114"));
        awaitCheck();
        assertTrue(boot().contains("b114"));
        // No render confirmed the first start, so the second start counts one unconfirmed boot.
        assertEquals(new UpdateState("b114", null, null, "b114", null, 1), state());
        awaitCheck();
        // The third start, still unconfirmed, falls back to the packaged shell and rejects b114.
        assertFalse(boot().contains("b114"));
        assertEquals(new UpdateState(null, null, null, null, "b114", 0), state());
    }

    /**
     * Mask bit i, in the order of names, keeps field i from old and takes the rest from the
     * arguments; mask 1 keeps activeVersion a and takes P, H, B, R and 9. Mask 63 sets all six
     * bits, so every field is kept even with null arguments.
     */
    @Test
    public void copyWithKeepsExactlyTheMaskedFields() {
        UpdateState old = new UpdateState("a", "p", "h", "b", "r", 3);
        String[] names = {"activeVersion", "pendingVersion", "healthyVersion", "bootingVersion", "rejectedVersion", "bootCrashCount"};
        for (int bit = 0; bit < 6; bit++) {
            UpdateState next = UpdateState.copyWith(old, "A", "P", "H", "B", "R", 9, 1 << bit);
            Object[] got = {next.activeVersion, next.pendingVersion, next.healthyVersion, next.bootingVersion, next.rejectedVersion, next.bootCrashCount};
            Object[] kept = {"a", "p", "h", "b", "r", 3};
            Object[] taken = {"A", "P", "H", "B", "R", 9};
            for (int i = 0; i < 6; i++) assertEquals(names[i] + " mask " + (1 << bit), i == bit ? kept[i] : taken[i], got[i]);
        }
        assertEquals(old, UpdateState.copyWith(old, null, null, null, null, null, 0, 63));
    }

    @Test
    public void onlyCompleteUnrejectedWellNamedVersionsAreUsedAndResolved() throws Exception {
        launch();
        awaitCheck();
        UpdateManager manager = MediaHelper.updateManager;
        // v1, v3 and .hidden get an index and a .sha256 marker; v2 gets only the index.
        for (String name : new String[]{"v1", "v2", "v3", ".hidden"}) {
            File dir = new File(manager.updateDir, name);
            dir.mkdirs();
            Files.writeString(new File(dir, "index.html").toPath(), "x");
            if (!name.equals("v2")) Files.writeString(new File(dir, ".sha256").toPath(), "x");
        }
        KeyedFunction usable = new KeyedFunction(2, new KeyedFunction(1, manager));
        // A usable version needs the marker and a name that is not hidden, not a relative path and
        // not null.
        assertEquals(true, usable.apply("v1"));
        assertEquals("no .sha256", false, usable.apply("v2"));
        assertEquals(false, usable.apply(".hidden"));
        assertEquals(false, usable.apply("../b114"));
        assertEquals(false, usable.apply(null));
        OtaStateStore store = manager.stateStore;
        // Rejected v1 is not usable, even though its files are complete.
        store.saveUpdateState(new UpdateState("v1", null, "v1", null, "v1", 0));
        assertEquals("rejected", false, usable.apply("v1"));

        KeyedFunction allowed = new KeyedFunction(1, manager);
        // Pending v2 lacks its marker, so resolution drops it and keeps active v1.
        store.saveUpdateState(new UpdateState("v1", "v2", "v1", null, null, 0));
        assertEquals("v1", UpdateManager.resolveState(store, allowed));
        assertEquals("unusable pending dropped, healthy not counted", new UpdateState("v1", null, "v1", null, null, 0), store.loadUpdateState());
        // A booting v2 that is not usable falls back to healthy v1, clearing booting and the crash
        // count.
        store.saveUpdateState(new UpdateState("v2", null, "v1", "v2", null, 1));
        assertEquals("v1", UpdateManager.resolveState(store, allowed));
        assertEquals(new UpdateState("v1", null, "v1", null, null, 0), store.loadUpdateState());
        // Staging v2 keeps the directories the state names and the names that are no version.
        assertTrue(new File(manager.updateDir, "b114").exists());
        store.saveUpdateState(new UpdateState("v1", null, null, null, "v3", 2));
        // Staging v2 records it as pending and removes b114, which no state field names; v1
        // (active), v3 (rejected), v2 itself and .hidden, which is no version name, all stay.
        manager.cleanupOldDirs("v2");
        assertEquals(new UpdateState("v1", "v2", null, null, "v3", 2), store.loadUpdateState());
        assertFalse(new File(manager.updateDir, "b114").exists());
        for (String kept : new String[]{"v1", "v2", "v3", ".hidden"}) assertTrue(kept, new File(manager.updateDir, kept).exists());
    }

    @Test
    public void manifestValidationRefusesEachBrokenField() throws Exception {
        ParsedUrl url = UrlUtil.parseUrl("http://127.0.0.1/app-dist/app-manifest.json");
        String sha = "a".repeat(64);
        // Each case below changes one field of this manifest, which otherwise passes.
        String good = "{\"issuedAt\":\"2024-05-01T10:00:00.250+08:00\",\"apk\":{\"versionCode\":114,\"minSupportedVersionCode\":1,"
                + "\"versionName\":\"1.0.14\",\"url\":\"u.apk\",\"sha256\":\"" + sha + "\"},\"browser\":{\"minApkVersionCode\":1,"
                + "\"maxApkVersionCode\":114,\"version\":\"b1\",\"url\":\"b.gz\",\"sha256\":\"" + sha + "\"}}";
        long time = OffsetDateTime.parse("2024-05-01T10:00:00.250+08:00").toInstant().toEpochMilli();
        // A manifest whose issuedAt equals the last accepted time passes and returns that time in
        // epoch milliseconds.
        assertEquals(time, UpdateUtils.validateManifest(new JSONObject(good), url, time));
        // The Z time is the accepted instant without its 250 ms, so it is older, and nanosecond
        // fractions are refused. A minimum supported code of 115, above the APK's 114, fails, and
        // so does a browser maximum above it. A path-like browser version, credentials in the URL,
        // and hashes of 3 or 65 characters each fail with the listed message.
        String[][] cases = {
                {"", "issuedAt", "\"2024-05-01T02:00:00Z\"", "Update mirror has an older manifest"},
                {"", "issuedAt", "\"2024-05-01T10:00:00.123456789Z\"", "Invalid manifest issue time"},
                {"apk", "minSupportedVersionCode", "115", "Failed requirement."},
                {"apk", "versionCode", "0", "Failed requirement."},
                {"apk", "versionName", "\" \"", "Invalid APK version name"},
                {"apk", "url", "\"http://u:p@127.0.0.1/u.apk\"", "Invalid update artifact URL"},
                {"apk", "sha256", "\"abc\"", "Invalid artifact hash"},
                {"browser", "maxApkVersionCode", "115", "Invalid browser compatibility"},
                {"browser", "version", "\"../b1\"", "Invalid browser compatibility"},
                {"browser", "sha256", "\"" + sha + "0\"", "Invalid artifact hash"},
        };
        for (String[] c : cases) {
            // Each value is parsed as JSON, so numbers stay numbers and quoted values stay
            // strings.
            JSONObject manifest = new JSONObject(good);
            (c[0].isEmpty() ? manifest : manifest.getJSONObject(c[0])).put(c[1], new JSONObject("{\"v\":" + c[2] + "}").get("v"));
            try {
                UpdateUtils.validateManifest(manifest, url, time);
                fail(c[1] + " passed");
            } catch (Exception e) {
                assertEquals(c[1], c[3], e.getMessage());
            }
        }
        // The manifest URL appears both first and in the mirror list. Relative artifact names
        // resolve against each manifest's directory, with a repeated base giving one URL, and an
        // absolute URL with credentials yields none.
        MirrorManifest mirrors = new MirrorManifest(new JSONObject(good), url,
                List.of(UrlUtil.parseUrl("http://127.0.0.2/app-dist/app-manifest.json"), url),
                List.of(UrlUtil.parseUrl("http://127.0.0.3/m.json")));
        assertEquals("[http://127.0.0.1/app-dist/u.apk, http://127.0.0.2/app-dist/u.apk, http://127.0.0.3/u.apk]",
                mirrors.mirrorUrls("u.apk").toString());
        assertEquals("[]", mirrors.mirrorUrls("http://u:p@127.0.0.4/u.apk").toString());
    }

    @Test
    public void aDownloadResumesOnlyWithTheMatchingEtag() throws Exception {
        launch();
        awaitCheck();
        UpdateManager manager = MediaHelper.updateManager;
        byte[] apk = Files.readAllBytes(StandInService.DATA.resolve("update-seo.apk"));
        String apkUrl = service.origin + "/app-dist/update-seo.apk";
        // The ETag the service sends for the APK, used as the matching stored value.
        HttpURLConnection head = (HttpURLConnection) new URL(apkUrl).openConnection();
        String etag = head.getHeaderField("ETag");
        head.disconnect();
        StringBuilder sha = new StringBuilder();
        // The lowercase hex SHA-256 of the whole APK, the hash the download is checked against.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) sha.append(String.format("%02x", b));
        File file = new File(activity.getFilesDir(), "resume-test.apk");
        File part = new File(activity.getFilesDir(), "resume-test.apk.part");
        for (String stored : new String[]{etag, "\"stale\""}) {
            // Each round starts with the first 40 bytes in the .part file and a stored ETag that
            // either matches or does not.
            Files.write(part.toPath(), Arrays.copyOf(apk, 40));
            manager.prefs.edit().putString("etag:resume-test.apk", stored).commit();
            List<Long> progress = new ArrayList<>();
            // The first progress report is where the download started: 40 with the matching ETag
            // and 0 after a stale one; both rounds end with the full file and the .part file
            // removed.
            manager.downloadArtifact(apkUrl, file, sha.toString(), true, 1 << 20, (done, total) -> progress.add(done), null);
            assertEquals(stored, stored == etag ? 40L : 0L, (long) progress.get(0));
            assertEquals(new String(apk), new String(Files.readAllBytes(file.toPath())));
            assertFalse(part.exists());
        }
    }
}
