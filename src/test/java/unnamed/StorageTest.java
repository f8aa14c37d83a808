/*
 * Robolectric tests of the key-value store the page reads at start: a JSON seed of stored values,
 * embedded in the WebView's first document-start script and built from the preferences prefs()
 * opens. They cover the one-time move of legacy keys into the current ones and the favourite,
 * progress and storage messages that write the store. They also cover the rule that per-item
 * progress entries overlay the progress aggregate, and the boss-key and browse-state messages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Legacy key migration, favourites, progress, storage and the seed, boss key and browse state. */
public class StorageTest extends AppTest {
    /**
     * 81 characters; a favourite added with this id never reaches the seed.
     */
    static final String LONG_ID = "x".repeat(81);

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("aidy_kv_seo", 0);
    }

    /** The stored values the current page was given by its start script. */
    JSONObject seed() throws Exception {
        // The seed is the JSON text from just after the assignment up to the first semicolon
        // followed by a newline, so this relies on the script ending the assignment that way.
        String script = SupportLibReflectionUtil.hostOf(webView()).scripts.get(0).script;
        int from = script.indexOf("window.aidyNativeStorageSeed=") + "window.aidyNativeStorageSeed=".length();
        return new JSONObject(script.substring(from, script.indexOf(";\n", from)));
    }

    @Test
    public void firstStartMigratesTheLegacyKeysOnceIntoTheSeed() throws Exception {
        // One day ahead, so the legacy consent is still valid and is migrated; the next test shows
        // an expired one dropped.
        long later = System.currentTimeMillis() + 86_400_000L;
        // The current favourites already hold a0 with savedAt s, while the legacy list adds a1 and
        // repeats a0. Merging keeps a0 once with its own savedAt and appends a1 with a generated
        // time in UTC+8.
        prefs().edit().putString("aidy_favorites_v1", "[{\"version\":1,\"contentId\":\"a0\",\"savedAt\":\"s\"}]")
                .putString("favorites_v1", "[{\"id\":\"a1\"},{\"id\":\"a0\"}]")
                .putString("history_v1", "[{\"contentId\":\"h1\",\"title\":\"T\",\"updatedAt\":1000,\"videoItemId\":\"v1\","
                        + "\"positionSeconds\":540,\"durationSeconds\":600},{\"contentId\":\"h2\",\"videoItemId\":\"v2\",\"positionSeconds\":1}]")
                .putString("age_consent_until_v1", String.valueOf(later)).commit();
        launch();
        JSONObject seed = seed();
        JSONArray favorites = new JSONArray(seed.getString("aidy_favorites_v1"));
        assertEquals(2, favorites.length());
        assertEquals("s", favorites.getJSONObject(0).getString("savedAt"));
        assertEquals("a1", favorites.getJSONObject(1).getString("contentId"));
        assertTrue(favorites.getJSONObject(1).getString("savedAt").endsWith(" (UTC+8)"));
        JSONArray browse = new JSONArray(seed.getString("aidy_browse_history_v1"));
        assertEquals(2, browse.length());
        JSONObject h1 = browse.getJSONObject(0);
        assertEquals("movie", h1.getString("type"));
        // updatedAt 1000 is 1 s after the epoch, shown as 08:00:01 in UTC+8.
        assertEquals("1970-01-01 08:00:01 (UTC+8)", h1.getString("viewedAt"));
        JSONObject progress = new JSONObject(seed.getString("aidy_watch_progress_v1"));
        // h1 at 540 of 600 seconds is marked completed; h2 at 1 second gets no progress entry.
        assertTrue(progress.getJSONObject("h1").getBoolean("completed"));
        assertFalse("under 2 s is not progress", progress.has("h2"));
        assertEquals(later, new JSONObject(seed.getString("aidy_age_verified_v1")).getLong("expiresAt"));
        // Migrated legacy keys are removed from the store.
        assertFalse(prefs().contains("favorites_v1") || prefs().contains("history_v1") || prefs().contains("age_consent_until_v1"));

        // Once: a legacy key written later is left alone by the next start.
        prefs().edit().putString("favorites_v1", "[{\"id\":\"a9\"}]").commit();
        restart();
        // The later legacy key is ignored and stays in place, since migration runs only once.
        assertEquals(favorites.toString(), seed().getString("aidy_favorites_v1"));
        assertTrue(prefs().contains("favorites_v1"));
    }

    /**
     * Called directly on the store. An unparsable favourites value migrates nothing, and consent
     * that expired at 1000 ms is dropped. The progress already stored for h1 (7 s) wins over
     * history's 99 s. The migrated flag is set and the legacy key is removed, even when its value
     * was broken.
     */
    @Test
    public void migrationSkipsUnparsableExpiredAndExistingValues() throws Exception {
        SharedPreferences prefs = prefs();
        prefs.edit().putString("favorites_v1", "{broken").putString("age_consent_until_v1", "1000")
                .putString("aidy_watch_progress_v1", "{\"h1\":{\"positionSeconds\":7}}")
                .putString("history_v1", "[{\"contentId\":\"h1\",\"videoItemId\":\"v1\",\"positionSeconds\":99}]").commit();
        MediaHelper.migrateLegacyPreferences(prefs);
        assertNull(prefs.getString("aidy_favorites_v1", null));
        assertNull("expired consent", prefs.getString("aidy_age_verified_v1", null));
        assertEquals(7, new JSONObject(prefs.getString("aidy_watch_progress_v1", null)).getJSONObject("h1").getInt("positionSeconds"));
        assertTrue(prefs.getBoolean("aidy_kv_migrated_v1", false));
        assertFalse(prefs.contains("favorites_v1"));

        // Clearing the flag forces a second run, here with consent that never expires; the age key
        // already holds a value, so migration leaves it untouched.
        prefs.edit().putString("age_consent_until_v1", String.valueOf(Long.MAX_VALUE)).putBoolean("aidy_kv_migrated_v1", false).commit();
        prefs.edit().putString("aidy_age_verified_v1", "{\"verified\":false}").commit();
        MediaHelper.migrateLegacyPreferences(prefs);
        assertEquals("{\"verified\":false}", prefs.getString("aidy_age_verified_v1", null));
    }

    @Test
    public void favoriteProgressAndStorageMessagesChangeTheStoreAndTheNextSeed() throws Exception {
        launch();
        // Trace: a1 is added at t1, a2 at t2, then a1 again at t3, which updates the single a1
        // entry instead of adding another; a2 is removed; the toggle action and the over-long id
        // change nothing.
        post("{\"type\":\"favorite\",\"action\":\"add\",\"id\":\"a1\",\"savedAt\":\"t1\"}");
        post("{\"type\":\"favorite\",\"action\":\"add\",\"id\":\"a2\",\"savedAt\":\"t2\"}");
        post("{\"type\":\"favorite\",\"action\":\"add\",\"id\":\"a1\",\"savedAt\":\"t3\"}");
        post("{\"type\":\"favorite\",\"action\":\"remove\",\"id\":\"a2\",\"savedAt\":\"\"}");
        post("{\"type\":\"favorite\",\"action\":\"toggle\",\"id\":\"a4\",\"savedAt\":\"t4\"}");
        post("{\"type\":\"favorite\",\"action\":\"add\",\"id\":\"" + LONG_ID + "\",\"savedAt\":\"t5\"}");
        // p1 and p2 are saved; p3 is refused because its entry's contentId differs from the id;
        // removing p1 leaves only p2.
        post("{\"type\":\"progress\",\"action\":\"save\",\"id\":\"p1\",\"entry\":{\"contentId\":\"p1\",\"positionSeconds\":5}}");
        post("{\"type\":\"progress\",\"action\":\"save\",\"id\":\"p2\",\"entry\":{\"contentId\":\"p2\",\"positionSeconds\":6}}");
        post("{\"type\":\"progress\",\"action\":\"save\",\"id\":\"p3\",\"entry\":{\"contentId\":\"other\"}}");
        post("{\"type\":\"progress\",\"action\":\"remove\",\"id\":\"p1\"}");
        // Of the three storage writes only the shorts position reaches the seed: the unknown key
        // is not stored, and the browse-history write with a JSON array value leaves no entry.
        post("{\"type\":\"storage\",\"key\":\"aidy_shorts_position_v1\",\"value\":\"7\"}");
        post("{\"type\":\"storage\",\"key\":\"aidy_secret\",\"value\":\"x\"}");
        post("{\"type\":\"storage\",\"key\":\"aidy_browse_history_v1\",\"value\":[]}");

        // Each load builds a new start script, so seed() reads the store as it now stands.
        activity.loadPage("/");
        JSONObject seed = seed();
        assertEquals("[{\"version\":1,\"contentId\":\"a1\",\"savedAt\":\"t3\"}]", seed.getString("aidy_favorites_v1"));
        assertEquals("{\"p2\":{\"contentId\":\"p2\",\"positionSeconds\":6}}", seed.getString("aidy_watch_progress_v1"));
        assertEquals("7", seed.getString("aidy_shorts_position_v1"));
        // Only keys with a value appear, so the seed has exactly these three.
        assertEquals(3, seed.length());
        assertFalse(prefs().contains("aidy_secret"));

        // Clear empties progress to {} and favourites to [], and removes the per-item progress
        // entry that saving p2 wrote.
        post("{\"type\":\"progress\",\"action\":\"clear\",\"id\":\"\"}");
        post("{\"type\":\"favorite\",\"action\":\"clear\",\"id\":\"\",\"savedAt\":\"\"}");
        activity.loadPage("/");
        assertEquals("{}", seed().getString("aidy_watch_progress_v1"));
        assertEquals("[]", seed().getString("aidy_favorites_v1"));
        assertFalse(prefs().contains("aidy_progress_item:p2"));
    }

    @Test
    public void progressStoreRules() throws Exception {
        SharedPreferences prefs = prefs();
        MediaHelper helper = MediaHelper.instance;
        // A key never written reads as null.
        assertNull(helper.getPreferenceValue(prefs, "aidy_watch_progress_v1"));
        // shorts-video-v2 is an older name that is read for the shorts position key. Per-item
        // progress entries override the aggregate's entry with the same id, and an unparsable one
        // (c) is skipped.
        prefs.edit().putString("shorts-video-v2", "3").putString("aidy_watch_progress_v1", "{\"a\":{\"p\":1},\"b\":{\"p\":1}}")
                .putString("aidy_progress_item:a", "{\"p\":2}").putString("aidy_progress_item:c", "{bad").commit();
        assertEquals("3", helper.getPreferenceValue(prefs, "aidy_shorts_position_v1"));
        // a comes from its per-item entry (p 2), b from the aggregate.
        assertEquals("{\"a\":{\"p\":2},\"b\":{\"p\":1}}", helper.getPreferenceValue(prefs, "aidy_watch_progress_v1"));

        // Removing b rewrites the stored aggregate, which still holds a's own older value; the
        // per-item a entry stays separate.
        helper.removeProgressItem(prefs, "b");
        assertEquals("{\"a\":{\"p\":1}}", prefs.getString("aidy_watch_progress_v1", null));
        // safePut refuses a progress value that is not JSON and a value one character longer than
        // 256 × 1024, leaving the stored values as they were.
        helper.safePut(prefs, "aidy_watch_progress_v1", "not json");
        helper.safePut(prefs, "aidy_favorites_v1", "x".repeat(262_145));
        assertEquals("{\"a\":{\"p\":1}}", prefs.getString("aidy_watch_progress_v1", null));
        assertNull(prefs.getString("aidy_favorites_v1", null));
        // Writing the aggregate drops every per-item entry, so none is laid back over it.
        helper.safePut(prefs, "aidy_watch_progress_v1", "{\"d\":{}}");
        assertEquals("{\"d\":{}}", helper.getPreferenceValue(prefs, "aidy_watch_progress_v1"));
        assertFalse(prefs.contains("aidy_progress_item:a"));
    }

    @Test
    public void bossKeyPausesThePlayerAndBrowseStateKeepsTheRestoredPath() throws Exception {
        launch();
        render();
        // load then play in session 1 sets playRequested on the bridge.
        post("{\"type\":\"media\",\"version\":1,\"session\":1,\"action\":\"load\",\"url\":\"" + service.origin + "/media/a1.mp4\"}");
        post("{\"type\":\"media\",\"version\":1,\"session\":1,\"action\":\"play\"}");
        PageState bridge = activity.webContainer.bridge;
        assertTrue(bridge.playRequested);
        // Closing a boss key that is not open changes nothing.
        post("{\"type\":\"boss-key\",\"open\":false}");
        assertTrue(bridge.playRequested);
        // Opening it marks the container and clears playRequested, so the player stays paused.
        post("{\"type\":\"boss-key\",\"open\":true}");
        assertTrue(activity.webContainer.bossKeyOpen);
        assertFalse(bridge.playRequested);
        post("{\"type\":\"boss-key\",\"open\":false}");
        assertFalse(activity.webContainer.bossKeyOpen);

        post("{\"type\":\"browse-state\",\"url\":\"https://appassets.androidplatform.net/watch/a1?t=3\"}");
        // A URL off the app origin is ignored; the kept path is relative to the origin, so
        // recreation prefixes APP again.
        post("{\"type\":\"browse-state\",\"url\":\"https://example.com/elsewhere\"}");
        assertEquals("/watch/a1?t=3", activity.currentPath);
        controller.recreate();
        activity = controller.get();
        assertEquals("https://appassets.androidplatform.net/watch/a1?t=3", shadowOf(webView()).getLastLoadedUrl());
    }
}
