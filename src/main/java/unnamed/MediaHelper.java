/*
 * Gathers unrelated helpers behind one final class whose int kind changes behaviour only in
 * isSupportedFormat and toString; static instances exist for kinds 0 to 12. The largest part keeps
 * favorites, browse history and watch progress in SharedPreferences. migrateLegacyPreferences
 * merges older keys once. Watch progress is read as one JSON object built from an aggregate key
 * plus per-item keys, and writing the aggregate drops those per-item keys. The preference methods
 * are synchronized on the receiver, so callers sharing one helper serialize their
 * read-modify-write steps. The other members build audio tracks, resolve hosts, choose decoders by
 * MIME type, pick load-retry behaviour, handle files and encode or decode byte strings.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Parcel;
import android.webkit.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaHelper implements SocketAdapterFactory, HostResolver, WebViewProviderSource, SubtitleParserFactory, Loadable, SampleSource, MetadataDecoderProvider, TimestampMapper {

    /**
     * Set once in the constructor and read only by the switches in isSupportedFormat and toString.
     */
    public final int kind;

    /**
     * One shared zero-length array that getProtocols hands out, so no call allocates a new one.
     */
    public static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Process-wide reference; volatile makes a newly stored reference visible to other threads
     * without locking.
     */
    public static volatile SharedPreferences preferences;

    public MediaHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Formats epoch milliseconds in the fixed Asia/Shanghai zone whatever the device zone is, then
     * appends the offset label. For example, an instant at 00:00 UTC prints as 08:00:00 of that
     * day. A new SimpleDateFormat is built on each call because instances of that class are not
     * thread-safe.
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return fmt.format(new Date(timestamp)) + " (UTC+8)";
    }

    /**
     * Returns silently without writing if the value is longer than 262,144 chars (128 * 1024 * 2).
     * For the watch-progress aggregate key it also returns silently if the value does not parse as
     * a JSON object; other keys are stored unchecked. An accepted value goes through
     * putPreferenceValue, so an aggregate write also clears the per-item progress keys.
     */
    public synchronized void safePut(SharedPreferences prefs, String key, String value) {
        if (value.length() > 128 * 1024 * 2) {
            return;
        }
        if (key.equals("aidy_watch_progress_v1")) {
            try {
                // Parsed only as a check. The parsed object is discarded and the original string
                // is what gets stored.
                new JSONObject(value);
            } catch (Throwable e) {
                return;
            }
        }
        putPreferenceValue(prefs, key, value);
    }

    /**
     * Returns the raw string for most keys. For the shorts-position key, an absent value falls
     * back to an older key. For the watch-progress key it merges the stored aggregate object with
     * every per-item progress entry. A per-item entry overwrites an aggregate entry with the same
     * content id.
     */
    public synchronized String getPreferenceValue(SharedPreferences prefs, String key) {
        String direct = prefs.getString(key, null);
        if (key.equals("aidy_shorts_position_v1") && direct == null) {
            return prefs.getString("shorts-video-v2", null);
        }
        if (!key.equals("aidy_watch_progress_v1")) {
            return direct;
        }
        JSONObject aggregate;
        try {
            // A missing or unparsable aggregate starts as an empty object, so per-item entries
            // still show up.
            aggregate = new JSONObject(direct != null ? direct : "{}");
        } catch (Throwable e) {
            aggregate = new JSONObject();
        }
        // A per-item key is the prefix plus a content id. For example, key aidy_progress_item:42
        // with a JSON object value becomes aggregate entry 42. Entries whose value is not a
        // string, or does not parse, are skipped one by one.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String entryKey = entry.getKey();
            Object value = entry.getValue();
            if (entryKey.startsWith("aidy_progress_item:") && value instanceof String) {
                try {
                    aggregate.put(entryKey.substring("aidy_progress_item:".length()), new JSONObject((String) value));
                } catch (Throwable ignored) {
                }
            }
        }
        // Null comes back only when nothing was merged and no aggregate was stored. A stored
        // aggregate that is empty or unparsable still yields "{}".
        return aggregate.length() > 0 || direct != null ? aggregate.toString() : null;
    }

    /**
     * Removes one content id from both storage forms in one editor: the per-item key and the
     * matching entry inside the aggregate. If the aggregate exists but is not valid JSON, the
     * JSONException escapes before apply, so neither removal is written.
     */
    public synchronized void removeProgressItem(SharedPreferences prefs, String contentId) throws JSONException {
        SharedPreferences.Editor edit = prefs.edit().remove("aidy_progress_item:".concat(contentId));
        String agg = prefs.getString("aidy_watch_progress_v1", null);
        if (agg != null) {
            JSONObject aggregate = new JSONObject(agg);
            aggregate.remove(contentId);
            edit.putString("aidy_watch_progress_v1", aggregate.toString());
        }
        edit.apply();
    }

    /**
     * Writing the aggregate progress key first removes every per-item progress key in the same
     * edit. Later reads through getPreferenceValue then see only the new aggregate and do not
     * merge stale items over it.
     */
    public synchronized void putPreferenceValue(SharedPreferences prefs, String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (key.equals("aidy_watch_progress_v1")) {
            List<String> removed = new ArrayList<>();
            for (String existingKey : prefs.getAll().keySet()) {
                if (existingKey.startsWith("aidy_progress_item:")) {
                    removed.add(existingKey);
                }
            }
            for (String s : removed) {
                editor.remove(s);
            }
        }
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Rebuilds the favorites array from scratch. 'add' puts the id at the front with the given
     * savedAt, which moves an existing entry there. 'toggle' adds the id at the front if it is
     * absent and otherwise drops it. 'clear' empties the list, and any other action removes the
     * id. Other entries keep their order, and entries that are not objects are dropped. Example:
     * [A,B] toggled with B gives [A]; toggled with C gives [C,A,B].
     */
    public synchronized void updateFavorites(SharedPreferences prefs, String id, String action, String now) throws JSONException {
        String favoritesRaw = prefs.getString("aidy_favorites_v1", null);
        // Stored JSON that is not an array throws JSONException here, before anything is written.
        JSONArray list = new JSONArray(favoritesRaw != null ? favoritesRaw : "[]");
        JSONArray next = new JSONArray();
        boolean exists = false;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            if (CoreUtils.areEqual(item.optString("contentId"), id)) {
                exists = true;
            }
        }
        if (action.equals("add") || ("toggle".equals(action) && !exists)) {
            // New entries carry version 1 and the caller's savedAt string exactly as passed.
            next.put(new JSONObject().put("version", 1).put("contentId", id).put("savedAt", now));
        }
        // With 'clear', the copy loop is skipped, so the stored array becomes empty.
        if (!action.equals("clear")) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null && !CoreUtils.areEqual(item.optString("contentId"), id)) {
                    next.put(item);
                }
            }
        }
        prefs.edit().putString("aidy_favorites_v1", next.toString()).apply();
    }

    /**
     * Runs once per store, guarded by the migrated flag. It merges old favorites and history into
     * the newer keys and turns a stored age-consent deadline into an age-verification record. It
     * then deletes the three legacy keys and sets the flag, all in one editor applied at the end.
     * A JSONException thrown while building the new objects escapes before apply, so nothing is
     * written and the migration runs again next time.
     */
    public static void migrateLegacyPreferences(SharedPreferences prefs) {
        try {
            if (prefs.getBoolean("aidy_kv_migrated_v1", false)) return;
            SharedPreferences.Editor editor = prefs.edit();
            // One timestamp serves every fallback and the consent comparison, so all migrated
            // records without their own time share it.
            long ts = System.currentTimeMillis();
            String favoritesRaw = prefs.getString("favorites_v1", null);
            JSONArray oldFav;
            try {
                oldFav = new JSONArray(favoritesRaw != null ? favoritesRaw : "[]");
            } catch (Throwable e) {
                oldFav = null;
            }
            // A legacy favorites value that is not a JSON array leaves the new favorites
            // untouched, but it is still removed below.
            if (oldFav != null) {
                if (oldFav.length() > 0) {
                    String newFavRaw = prefs.getString("aidy_favorites_v1", null);
                    JSONArray newFav;
                    try {
                        newFav = new JSONArray(newFavRaw != null ? newFavRaw : "[]");
                    } catch (Throwable e) {
                        newFav = new JSONArray();
                    }
                    // Entries already in the new format come first and win on duplicate ids;
                    // entries without a content id are dropped. Legacy entries take their id from
                    // the 'id' field, not 'contentId'.
                    Set<String> exist = new LinkedHashSet<>();
                    JSONArray merged = new JSONArray();
                    for (int i = 0; i < newFav.length(); i++) {
                        JSONObject item = newFav.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        String id = item.optString("contentId");
                        if (id.length() > 0 && exist.add(id)) {
                            merged.put(item);
                        }
                    }
                    // Every migrated favorite gets this same savedAt string.
                    String savedAt = formatTimestamp(ts);
                    for (int i = 0; i < oldFav.length(); i++) {
                        JSONObject item = oldFav.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        String id = item.optString("id");
                        if (id.length() > 0 && exist.add(id)) {
                            merged.put(new JSONObject().put("version", 1).put("contentId", id).put("savedAt", savedAt));
                        }
                    }
                    editor.putString("aidy_favorites_v1", merged.toString());
                }
            }
            String historyRaw = prefs.getString("history_v1", null);
            JSONArray oldHistory;
            try {
                oldHistory = new JSONArray(historyRaw != null ? historyRaw : "[]");
            } catch (Throwable e) {
                oldHistory = null;
            }
            // As with favorites, unparsable legacy history is skipped here but still removed
            // below.
            if (oldHistory != null) {
                if (oldHistory.length() > 0) {
                    String browseRaw = prefs.getString("aidy_browse_history_v1", null);
                    JSONArray browse;
                    try {
                        browse = new JSONArray(browseRaw != null ? browseRaw : "[]");
                    } catch (Throwable e) {
                        browse = new JSONArray();
                    }
                    Set<String> browseIds = new LinkedHashSet<>();
                    JSONArray mergedBrowse = new JSONArray();
                    for (int i = 0; i < browse.length(); i++) {
                        JSONObject item = browse.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        String id = item.optString("contentId");
                        if (id.length() > 0 && browseIds.add(id)) {
                            mergedBrowse.put(item);
                        }
                    }
                    // Only the aggregate key is read and rewritten here; per-item progress keys
                    // are neither merged nor cleared by this migration.
                    String progressRaw = prefs.getString("aidy_watch_progress_v1", null);
                    JSONObject progress;
                    try {
                        progress = new JSONObject(progressRaw != null ? progressRaw : "{}");
                    } catch (Throwable e) {
                        progress = new JSONObject();
                    }
                    for (int i = 0; i < oldHistory.length(); i++) {
                        JSONObject item = oldHistory.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        String id = item.optString("contentId");
                        if (id.length() == 0) {
                            continue;
                        }
                        // A missing updatedAt defaults to ts, and a zero or negative one also
                        // falls back to ts through the null branch. For example, updatedAt -5
                        // gives a null effectiveTs and a viewedAt formatted from ts.
                        long updatedAt = item.optLong("updatedAt", ts);
                        Long effectiveTs = updatedAt > 0 ? updatedAt : null;
                        String viewedAt = formatTimestamp(effectiveTs != null ? effectiveTs : ts);
                        // Browse history is capped at 50 entries, counting those already present.
                        // Past the cap the length check short-circuits, so the id is not added to
                        // browseIds either.
                        if (mergedBrowse.length() < 50 && browseIds.add(id)) {
                            mergedBrowse.put(new JSONObject()
                                    .put("version", 1)
                                    .put("contentId", id)
                                    .put("title", item.optString("title"))
                                    .put("type", item.optString("type", "movie"))
                                    .put("coverPath", item.optString("coverPath"))
                                    .put("viewedAt", viewedAt));
                        }
                        String videoItemId = item.optString("videoItemId");
                        int position = item.optInt("positionSeconds", 0);
                        int duration = item.optInt("durationSeconds", 0);
                        // Progress moves over only when there is a video item id and at least 2
                        // seconds were watched, and it never overwrites an entry already in the
                        // aggregate. Completed means at least 90% watched: position 54 of duration
                        // 60 gives 0.9, so true. A zero duration gives false.
                        if (videoItemId.length() > 0 && position >= 2 && !progress.has(id)) {
                            progress.put(id, new JSONObject()
                                    .put("version", 1)
                                    .put("contentId", id)
                                    .put("videoItemId", videoItemId)
                                    .put("positionSeconds", position)
                                    .put("durationSeconds", duration)
                                    .put("resourceVersion", item.optInt("resourceVersion", 1))
                                    .put("completed", duration > 0 && ((double) position / duration) >= 0.9)
                                    .put("updatedAt", viewedAt));
                        }
                    }
                    editor.putString("aidy_browse_history_v1", mergedBrowse.toString());
                    editor.putString("aidy_watch_progress_v1", progress.toString());
                }
            }
            String consentUntil = prefs.getString("age_consent_until_v1", null);
            Long consentVal = null;
            // Base-10 parse that leaves the value null when the text is malformed or out of range.
            parse:
            if (consentUntil != null) {
                BaseValue.checkRadix(10);
                int length = consentUntil.length();
                if (length == 0) {
                    break parse;
                }
                char first = consentUntil.charAt(0);
                boolean negative = false;
                // Digits build up as a negative number, so Long.MIN_VALUE, whose magnitude no
                // positive long can hold, can still be parsed. limit is the most negative allowed
                // result: -Long.MAX_VALUE, or Long.MIN_VALUE once a minus sign is seen.
                long limit = -Long.MAX_VALUE;
                int index = 0;
                // Any first char that sorts below '0' is taken as a possible sign. A lone sign
                // fails, and so does any such char other than '+' or '-'.
                if (Intrinsics.compare(first, '0') < 0) {
                    if (length == 1) {
                        break parse;
                    }
                    if (first == '-') {
                        negative = true;
                        limit = Long.MIN_VALUE;
                    } else if (first != '+') {
                        break parse;
                    }
                    index = 1;
                }
                // This is the starting threshold for the multiply step. The first time result
                // falls below it, the threshold is recomputed as limit / 10, and only a result
                // still below that new value fails.
                long limitBeforeMul = -256204778801521550L;
                long result = 0L;
                for (; index < length; index++) {
                    int digit = Character.digit((int) consentUntil.charAt(index), 10);
                    if (digit < 0) {
                        break parse;
                    }
                    if (result < limitBeforeMul) {
                        if (limitBeforeMul != -256204778801521550L) {
                            break parse;
                        }
                        limitBeforeMul = limit / 10L;
                        if (result < limitBeforeMul) {
                            break parse;
                        }
                    }
                    result *= 10L;
                    // After multiplying, subtracting the digit must not pass limit, and comparing
                    // with limit + digit avoids overflowing that subtraction. Example "-12":
                    // result goes 0, -1, -12, and the negative flag keeps -12; for "12" the sign
                    // flip gives 12.
                    if (result < limit + digit) {
                        break parse;
                    }
                    result -= digit;
                }
                consentVal = negative ? result : -result;
            }
            if (consentVal != null) {
                // Only a deadline still in the future becomes a verification record, and an
                // existing record is never overwritten. The legacy key is removed either way.
                if (consentVal > ts) {
                    if (prefs.getString("aidy_age_verified_v1", null) == null) {
                        editor.putString("aidy_age_verified_v1", new JSONObject().put("verified", true).put("expiresAt", consentVal.longValue()).toString());
                    }
                }
            }
            editor.remove("favorites_v1");
            editor.remove("history_v1");
            editor.remove("age_consent_until_v1");
            editor.putBoolean("aidy_kv_migrated_v1", true);
            editor.apply();
        } catch (JSONException e) {
            // Rethrown as is, so callers see the original JSONException though this method
            // declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * One static instance per kind from 0 to 12, with two distinct objects for kind 7.
     */
    public static final MediaHelper kind0 = new MediaHelper(0);
    public static final MediaHelper kind1 = new MediaHelper(1);
    public static final MediaHelper kind2 = new MediaHelper(2);
    public static final MediaHelper kind3 = new MediaHelper(3);
    public static final MediaHelper kind4 = new MediaHelper(4);
    public static final MediaHelper kind5 = new MediaHelper(5);
    // The stored-state helper; also the lock for the process-wide holders below.
    public static final MediaHelper instance = new MediaHelper(6);
    public static final MediaHelper kind7a = new MediaHelper(7);
    public static final MediaHelper kind7b = new MediaHelper(7);
    public static final MediaHelper kind8 = new MediaHelper(8);
    public static final MediaHelper kind9 = new MediaHelper(9);
    public static final MediaHelper kind10 = new MediaHelper(10);
    public static final MediaHelper kind11 = new MediaHelper(11);
    public static final MediaHelper kind12 = new MediaHelper(12);
    /**
     * Process-wide holders; volatile makes each assignment visible to reading threads without
     * locking.
     */
    public static volatile SeoClient seoClient;
    public static volatile LocalServer localServer;
    public static volatile UpdateManager updateManager;
    public static volatile MirrorRouter mirrorRouter;
    /**
     * Tunneled playback gets newly built attributes with fixed content type, flags and usage.
     * Otherwise the attributes come from the pool's delegate, which must hold an AudioAttributes
     * or the cast throws.
     */
    public static AudioAttributes createAudioAttributes(SharedHolder pool, boolean tunneling) {
        if (tunneling) {
            return new AudioAttributes.Builder().setContentType(3).setFlags(16).setUsage(1).build();
        } else {
            return (AudioAttributes) (pool.getPool().delegate);
        }
    }

    /**
     * From API 23 the builder is used, and offloaded playback is set on it only from API 29. Older
     * versions call the constructor with the same attributes, format, buffer size and session id.
     * Both paths pass 1 as the transfer or mode argument.
     */
    public AudioTrack createAudioTrack(TrackConfig format, SharedHolder sharedpool, int audioSessionId) {
        if (PlatformUtil.sdkInt >= 23) {
            AudioAttributes audioAttributes = createAudioAttributes(sharedpool, format.tunneling);
            AudioFormat audioFormat = PlatformUtil.getAudioFormat(format.sampleRate, format.channelConfig, format.encoding);
            AudioTrack.Builder builder =
                    new AudioTrack.Builder()
                            .setAudioAttributes(audioAttributes)
                            .setAudioFormat(audioFormat)
                            .setTransferMode(1)
                            .setBufferSizeInBytes(format.bufferSize)
                            .setSessionId(audioSessionId);
            if (PlatformUtil.sdkInt >= 29) {
                AudioOffload.setOffloadedPlayback(builder, format.offload);
            }
            return builder.build();
        }
        return new AudioTrack(createAudioAttributes(sharedpool, format.tunneling),
                PlatformUtil.getAudioFormat(format.sampleRate, format.channelConfig, format.encoding),
                format.bufferSize, 1, audioSessionId);
    }

    /**
     * Zero addresses give the shared empty list, one gives a single-element list, and more give a
     * new ArrayList over the array. An UnknownHostException leaves through sneakyThrow,
     * undeclared.
     */
    @Override
    public List resolveAddresses(String hostname) {
        try {
            try {
                InetAddress[] allByName = InetAddress.getAllByName(hostname);
                switch (allByName.length) {
                    case 0:
                        return EmptyItems.INSTANCE;
                    case 1:
                        return Lists.of(allByName[0]);
                    default:
                        return new ArrayList<>(new ArrayCollection(allByName, false));
                }
            } catch (NullPointerException e) {
                // A NullPointerException from the lookup is reported as an UnknownHostException.
                // It is then rethrown unchecked, because resolveAddresses does not declare it.
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        } catch (UnknownHostException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Converts each item with a Transformer built with 17 and stores the resulting bundles under
     * key c. candidateCid goes under key d. The bundle is then written to a Parcel and its raw
     * bytes are returned; the Parcel is recycled once those bytes are taken.
     */
    public static byte[] marshallBundles(ItemList extendedInfo, long candidateCid) {
        Transformer bundler = new Transformer(17);
        ArrayList<Bundle> bundleList = new ArrayList<>(extendedInfo.size());
        int size = extendedInfo.size();
        for (int i = 0; i < size; i++) {
            bundleList.add((Bundle) bundler.apply(extendedInfo.get(i)));
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("c", bundleList);
        bundle.putLong("d", candidateCid);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * Looks up a fixed number per encoding constant. Encodings 6 and 18 share one value, and so do
     * 8 and 30. Any other encoding calls Invariants.fail, and the method returns 0 if that call
     * comes back.
     */
    public static int getPcmBitrate(int pcmEncoding) {
        switch (pcmEncoding) {
            case 5:
                return 80_000;
            case 6:
            case 18:
                return 768_000;
            case 7:
                return 192_000;
            case 8:
                return 2_250_000;
            case 9:
                return 40_000;
            case 10:
                return 100_000;
            case 11:
                return 16_000;
            case 12:
                return 7_000;
            case 14:
                return 3_062_500;
            case 15:
                return 8_000;
            case 16:
                return 256_000;
            case 17:
                return 336_000;
            case 20:
                return 63_750;
            case 30:
                return 2_250_000;
            default:
                Invariants.fail();
                return 0;
        }
    }

    /**
     * Walks up from the socket's runtime class to the first class whose simple name is
     * OpenSSLSocketImpl, and builds the adapter on that class rather than on the subclass. If
     * Object is passed without a match, the AssertionError names the original class through
     * clazz2, because clazz is null by then.
     */
    @Override
    public SocketAdapter buildSocketAdapter(SSLSocket sslSocket) throws NoSuchMethodException {
        Class<?> clazz;
        Class<?> clazz2 = clazz = sslSocket.getClass();
        while (!clazz.getSimpleName().equals("OpenSSLSocketImpl")) {
            if ((clazz = clazz.getSuperclass()) == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + clazz2);
            }
        }
        return new PlatformSocketAdapter(clazz);
    }

    /**
     * A fallback is offered only for response-code failures with 403, 404, 410, 416, 500 or 503.
     * It also needs more than one location to remain after exclusions. For example, 3 locations
     * with 2 excluded leave 1, so null is returned. The choice returned carries the values 2 and
     * 60000.
     */
    public static FallbackChoice createRetryInfo(FallbackInfo loadErrorInfo, LoadFailure loadEventInfo) {
        IOException exception = (IOException) loadEventInfo.exception;
        if (!(exception instanceof BadResponseCodeException)) return null;
        int statusCode = ((BadResponseCodeException) exception).responseCode;
        if (statusCode != 403 && statusCode != 404 && statusCode != 410 && statusCode != 416 && statusCode != 500 && statusCode != 503) return null;
        if ((loadErrorInfo.locationCount - loadErrorInfo.excludedLocationCount) > 1) {
            return new FallbackChoice(2, 60000);
        }
        return null;
    }

    /**
     * Nothing to free; instances hold only their kind.
     */
    @Override
    public void release() {
    }

    /**
     * The range check uses offset 0 and the full length, then the array's full prefix is wrapped
     * in a new ByteString.
     */
    public static ByteString ofBytes(byte[] bytes) {
        ByteString empty = ByteString.EMPTY;
        HttpUtil.checkOffsetAndCount(bytes.length, 0L, bytes.length); // Size checks.
        return new ByteString(ByteArrays.copyPrefix(bytes, bytes.length));
    }

    /**
     * Returns a rebuilt response with a null body when a body is present. Otherwise it returns the
     * same object, and null input gives null.
     */
    public static final Response stripBody(Response response) {
        if ((response != null ? response.body : null) != null) {
            ResponseBuilder builder = response.newBuilder();
            builder.body = null;
            response = builder.build();
        }
        return response;
    }

    /**
     * Every call throws; this provider never creates WebView objects.
     */
    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    /**
     * Covers the same eight subtitle MIME types that isSupportedFormat and createTextDecoder
     * accept. dvbsubs, pgs, mp4-vtt and tx3g give 2; vtt, ssa, subrip and ttml give 1. A null or
     * other type goes to Errors.illegalArgument with the type appended.
     */
    @Override
    public int getSupportedType(TrackFormat format) {
        String mimeType = format.sampleMimeType;
        if (mimeType != null) {
            switch (mimeType) {
                case "application/dvbsubs":
                case "application/pgs":
                case "application/x-mp4-vtt":
                    return 2;
                case "text/vtt":
                    return 1;
                case "application/x-quicktime-tx3g":
                    return 2;
                case "text/x-ssa":
                case "application/x-subrip":
                case "application/ttml+xml":
                    return 1;
                default:
                    break;
            }
        }
        Errors.illegalArgument(mimeType, "Unsupported MIME type: ");
        return 0;
    }

    /**
     * Returns -9223372036854775807 for parse, file-not-found, cleartext and unexpected-load
     * failures. It returns the same for any cause chain holding a SourceException with reason
     * 2008. Otherwise the delay grows by 1000 per earlier error, up to 5000: errorCount 1 gives 0,
     * 3 gives 2000 and 7 gives 5000.
     */
    public static long getRetryDelayMs(LoadFailure loadEventInfo) {
        IOException exception = (IOException) loadEventInfo.exception;
        if (!(exception instanceof MediaParseException) && !(exception instanceof FileNotFoundException) && !(exception instanceof CleartextBlockedException) && !(exception instanceof UnexpectedLoadException)) {

            // The whole cause chain is walked, so a wrapped SourceException with reason 2008 also
            // matches.
            for (Throwable throwable = exception; throwable != null; throwable = throwable.getCause()) {
                if ((throwable instanceof SourceException) && (((SourceException) throwable).reason == 2008)) {
                    return -9223372036854775807L;
                }
            }
            return Math.min((loadEventInfo.errorCount - 1) * 1000, 5000);
        }
        return -9223372036854775807L;
    }

    /**
     * Builds a parser for each subtitle MIME type that isSupportedFormat accepts for kinds other
     * than 8. The ssa, tx3g and dvbsubs parsers receive the format's initialization data.
     */
    @Override
    public SubtitleDecoder createTextDecoder(TrackFormat format) {
        String mimeType = format.sampleMimeType;
        if (mimeType != null) {
            switch (mimeType) {
                case "text/x-ssa":
                    return new SsaParser(format.initializationData);
                case "text/vtt":
                    return new WebvttParser(25, (byte) 0);
                case "application/ttml+xml":
                    return new TtmlParser();
                case "application/x-mp4-vtt":
                    return new Mp4VttParser(1);
                case "application/x-quicktime-tx3g":
                    return new Tx3gParser(format.initializationData);
                case "application/x-subrip":
                    return new SubripParser();
                case "application/pgs":
                    return new PgsParser(2);
                case "application/dvbsubs":
                    return new DvbSubtitleParser(format.initializationData);
                default:
                    break;
            }
        }
        Errors.illegalArgument(mimeType, "Unsupported MIME type: ");
        return null;
    }

    /**
     * Null text throws NullPointerException at getClass. The source string is kept in utf8 next to
     * the encoded bytes.
     */
    public static ByteString encodeUtf8(String text) {
        text.getClass();
        ByteString byteString = new ByteString(Objects.requireNonNull(text.getBytes(Encodings.UTF_8)));
        byteString.utf8 = text;
        return byteString;
    }

    public int channelCountFor(int i) {
        return (i == 7) ? 6 : 3;
    }

    @Override
    public String[] getProtocols() {
        return EMPTY_STRINGS;
    }

    /**
     * Looks a suite up by name, then by the same name with its TLS_ or SSL_ prefix swapped; for
     * example, SSL_X is found under TLS_X. Whatever is found, or a new instance, is then cached
     * under the requested name, so the next lookup hits directly. Synchronized so the read and
     * write of the shared map happen as one step.
     */
    public synchronized ValueBase getCipherSuite(String name) {
        name.getClass();
        LinkedHashMap instances = ValueBase.instances;
        ValueBase suite = (ValueBase) instances.get(name);
        if (suite != null) {
            return suite;
        }
        String replacementJavaName2 = StringOps.startsWith(name, "TLS_", false) ? "SSL_".concat(name.substring(4)) : StringOps.startsWith(name, "SSL_", false) ? "TLS_".concat(name.substring(4)) : name;
        suite = (ValueBase) instances.get(replacementJavaName2);
        if (suite == null) {
            suite = new ValueBase(name);
        }
        instances.put(name, suite);
        return suite;
    }

    /**
     * Handles the same five metadata MIME types that isSupportedFormat accepts for kind 8. emsg
     * and ait both use ServiceDecoder, with different arguments.
     */
    public FeatureFlags createDecoder(TrackFormat format) {
        String mimeType = format.sampleMimeType;
        if (mimeType != null) {
            switch (mimeType) {
                case "application/x-emsg":
                    return new ServiceDecoder(1);
                case "application/x-scte35":
                    return new SpliceInfoDecoder();
                case "application/vnd.dvb.ait":
                    return new ServiceDecoder(0);
                case "application/id3":
                    return new Id3Decoder(null);
                case "application/x-icy":
                    return new IcyDecoder();
                default:
                    break;
            }
        }
        Errors.illegalArgument(mimeType, "Attempted to create decoder for unsupported MIME type: ");
        return null;
    }

    /**
     * Empties a directory depth first and leaves the directory itself in place. A path that cannot
     * be listed goes to Errors.ioFailure.
     */
    public void deleteRecursively(File file) throws IOException {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // A subdirectory is emptied before its own delete, because File.delete fails on a
                // non-empty directory.
                if (f.isDirectory()) {
                    deleteRecursively(f);
                }
                if (f.delete()) continue;
                Errors.ioFailure(f, "failed to delete ");
                break;
            }
        } else {
            Errors.ioFailure(file, "not a readable directory: ");
        }
    }

    /**
     * The target is deleted first because renameTo does not reliably replace an existing file. A
     * failed rename throws IOException naming both paths.
     */
    public void renameFile(File from, File to) throws IOException {
        from.getClass();
        to.getClass();
        deleteFile(to);
        if (!from.renameTo(to)) {
            throw new IOException("failed to rename " + from + " to " + to);
        }
    }

    /**
     * Counts as success if the delete works or the path is already gone. Only a path that still
     * exists after a failed delete is reported.
     */
    public void deleteFile(File path) throws IOException {
        if (path.delete() || !path.exists()) return;
        Errors.ioFailure(path, "failed to delete ");

    }

    public boolean fileExists(File file) {
        file.getClass();
        return file.exists();
    }

    /**
     * Kind 8 accepts the metadata types that createDecoder handles; every other kind accepts the
     * subtitle types that createTextDecoder handles. A null MIME type matches neither list.
     */
    @Override
    public boolean isSupportedFormat(TrackFormat format) {
        switch (kind) {
            case 8: {
                String str = format.sampleMimeType;
                return "application/id3".equals(str) || "application/x-emsg".equals(str) || "application/x-scte35".equals(str) || "application/x-icy".equals(str) || "application/vnd.dvb.ait".equals(str);
            }

        }
        String str = format.sampleMimeType;
        return Objects.equals(str, "text/x-ssa") || Objects.equals(str, "text/vtt") || Objects.equals(str, "application/x-mp4-vtt") || Objects.equals(str, "application/x-subrip") || Objects.equals(str, "application/x-quicktime-tx3g") || Objects.equals(str, "application/pgs") || Objects.equals(str, "application/dvbsubs") || Objects.equals(str, "application/ttml+xml");
    }

    /**
     * Only kind 5 has a fixed name; every other kind uses Object's default form.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 5:
                return "FileSystem.SYSTEM";
        }
        return super.toString();
    }

    /**
     * Matches on the package prefix of the socket's runtime class name, so a subclass from another
     * package does not match.
     */
    @Override
    public boolean isSupportedSocket(SSLSocket sslSocket) {
        return StringOps.startsWith(sslSocket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    /**
     * Opens the file for writing and truncates it. If that fails, it creates the missing parent
     * directories and tries once more, and a second FileNotFoundException propagates.
     */
    public StreamSink openFileSink(File path) throws FileNotFoundException {
        path.getClass();
        try {
            Logger logger = JvmIo.logger;
            FileOutputStream stream = new FileOutputStream(path, false);
            return new StreamSink(stream, new IoTimeout(), 1);
        } catch (FileNotFoundException e) {

            path.getParentFile().mkdirs();
            Logger logger = JvmIo.logger;
            FileOutputStream stream = new FileOutputStream(path, false);
            return new StreamSink(stream, new IoTimeout(), 1);
        }
    }

    /**
     * A pending load for the default request with no footers.
     */
    @Override
    public LoadResult getLoadResult() {
        return new PendingLoad(LoadRequest.DEFAULT, null);
    }

    @Override
    public LoadResult load(LoadRequest request, RequestFooters requestFooters) {
        return new PendingLoad(request, requestFooters);
    }

    @Override
    public int skipData(long positionUs) {
        return 0;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Every read sets the buffer flags to 4 and returns -4, whatever formatHolder and i hold.
     */
    @Override
    public int readData(FormatHolder formatHolder, BaseBuffer decoderInputBuffer, int i) {
        decoderInputBuffer.flags = 4;
        return -4;
    }

    /**
     * Identity mapping: the input comes back unchanged.
     */
    @Override
    public long toTimestamp(long value) {
        return value;
    }

    /**
     * Unlike getCipherSuite, this always creates a new instance and registers it, replacing any
     * cached entry for the name.
     */
    public static final ValueBase createCipherSuite(MediaHelper owner, String str) {
        ValueBase suite = new ValueBase(str);
        ValueBase.instances.put(str, suite);
        return suite;
    }

    /**
     * Throws on every call, like createWebView.
     */
    @Override
    public StaticsBoundaryInterface getStatics() {
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    /**
     * Gives false for the eight listed hop-by-hop header names, compared without case, and true
     * for any other name. For example, keep-alive gives false and Content-Type gives true.
     */
    public static boolean isEndToEndHeader(String name) {
        return !"Connection".equalsIgnoreCase(name)
                && !"Keep-Alive".equalsIgnoreCase(name)
                && !"Proxy-Authenticate".equalsIgnoreCase(name)
                && !"Proxy-Authorization".equalsIgnoreCase(name)
                && !"TE".equalsIgnoreCase(name)
                && !"Trailers".equalsIgnoreCase(name)
                && !"Transfer-Encoding".equalsIgnoreCase(name)
                && !"Upgrade".equalsIgnoreCase(name);
    }

    /**
     * Odd-length input goes to Failures.illegalArgument. Each pair is decoded high nibble then
     * low; for example, "1f" gives 16 + 15 = 31.
     */
    public static ByteString decodeHex(String hex) {
        if (hex.length() % 2 != 0) {
            Failures.illegalArgument("Unexpected hex string: " + hex);
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = CommonUtils.hexDigitValue(hex.charAt(i * 2)) << 4;
            int low = CommonUtils.hexDigitValue(hex.charAt((i * 2) + 1));
            result[i] = (byte) (high + low);
        }
        return new ByteString(result);
    }

    /**
     * Accepts both the standard and URL-safe alphabets and skips whitespace anywhere. Any other
     * char returns null, and so does a single leftover digit.
     */
    public static ByteString decodeBase64(String text) {
        byte[] out;
        byte[] alphabet = Base64Tables.STANDARD;
        int p = text.length();
        // Trailing padding and whitespace are cut first so they do not count toward the output
        // size.
        while (p > 0) {
            char c = text.charAt(p - 1);
            if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                break;
            }
            p--;
        }
        // Output is sized from the trimmed length: "TWE=" trims to 3 chars, giving 18 / 8 = 2
        // bytes.
        out = new byte[(int) ((p * 6L) / 8)];
        int oi = 0;
        int buffer = 0;
        int bitCount = 0;
        for (int i = 0; i < p; i++) {
            char c = text.charAt(i);
            int digit;
            if (65 <= c && c < 91) {
                digit = c - 65;
            } else if (97 <= c && c < 123) {
                digit = c - 97 + 26;
            } else if (48 <= c && c < 58) {
                digit = c - 48 + 52;
            } else if (c == '+' || c == '-') {
                digit = 62;
            } else if (c == '/' || c == '_') {
                digit = 63;
            } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                continue;
            } else {
                return null;
            }
            buffer = (buffer << 6) | digit;
            bitCount++;
            // Each group of four digits completes 24 bits, which are written as three bytes.
            if (bitCount % 4 == 0) {
                out[oi++] = (byte) (buffer >> 16);
                out[oi++] = (byte) (buffer >> 8);
                out[oi++] = (byte) buffer;
            }
        }
        int remaining = bitCount % 4;
        // One leftover digit holds only 6 bits, which is not enough for a byte, so the input is
        // rejected.
        if (remaining == 1) return null;
        // Two leftover digits hold 12 bits, and shifting left 12 then right 16 takes the top 8 as
        // one byte. Three digits hold 18 bits; shifting by 6 makes 24, so the top two bytes are
        // written.
        if (remaining == 2) {
            out[oi++] = (byte) ((buffer << 12) >> 16);
        } else if (remaining == 3) {
            buffer <<= 6;
            out[oi++] = (byte) (buffer >> 16);
            out[oi++] = (byte) (buffer >> 8);
        }
        // Whitespace inside the text leaves oi below the size estimate, so in that case the array
        // is trimmed to oi.
        if (oi == out.length) return new ByteString(out);
        return new ByteString(java.util.Arrays.copyOf(out, oi));
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
