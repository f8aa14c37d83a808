/*
 * Static helpers for an app-update flow and for styled text. validateManifest checks a manifest's
 * issue time, APK section, optional browser section and artifact URLs and hashes.
 * unzipBrowserAssets reads a gzip JSON bundle of base64 files, capped in size by readLimited, and
 * writes the files to a directory. parseMirrorManifests resolves a list of mirror URLs. The text
 * helpers replace or strip size spans and scale sizes. loadProviderFactory obtains the WebView
 * provider factory through reflection.
 */
package unnamed;

import android.os.Build;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateUtils {

    /**
     * Removes spans of the same class that cover exactly [start, end) with exclusive flags before
     * adding the new one, so repeated calls do not stack equal spans.
     */
    public static void setExclusiveSpan(SpannableStringBuilder builder, Object span, int start, int end) {
        Object[] existing = builder.getSpans(start, end, span.getClass());
        for (int i = 0; i < existing.length; i++) {
            if (builder.getSpanStart(existing[i]) == start && builder.getSpanEnd(existing[i]) == end && builder.getSpanFlags(existing[i]) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                builder.removeSpan(existing[i]);
            }
        }
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static ValidityCount countValidEntries(EntryList entryList) {
        // One timestamp is taken for all entries, so every validity check uses the same moment.
        long now = SystemClock.elapsedRealtime();
        int length = entryList.length();
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (entryList.isValidAt(i, now)) {
                count++;
            }
        }
        return new ValidityCount(length, count);
    }

    /**
     * Every file is checked and written in a single pass, so a later failure leaves the files
     * already written in outputDir. An existing file with the same name is overwritten.
     */
    public static void unzipBrowserAssets(File zipFile, File outputDir) throws IOException, JSONException {
        JSONObject root;
        try (FileInputStream in = new FileInputStream(zipFile);
             GZIPInputStream gzip = new GZIPInputStream(in)) {
            // Caps the decompressed JSON at 12 * 1024 * 1024 = 12,582,912 bytes.
            byte[] data = readLimited(gzip, 12 * 1024 * 1024);
            root = new JSONObject(new String(data, Encodings.UTF_8));
        }
        JSONObject files = root.getJSONObject("files");
        // More than 256 entries are rejected before any file is written.
        if (files.length() > 256) {
            Failures.illegalArgument("Failed requirement.");
            return;
        }

        List requiredFiles = ListUtils.toList(new String[]{"index.html", "main.js", "main.css", "placeholder.svg"});
        if (!requiredFiles.isEmpty()) {
            Iterator it = requiredFiles.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                // Each of the four required names must be present; one missing name fails the
                // whole bundle.
                if (!files.has(str)) {
                    Failures.illegalArgument("Failed requirement.");
                    return;
                }
            }
        }
        Iterator keys = files.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // index.html is allowed by name; every other key must match ARTIFACT_FILE_PATTERN.
            if (!key.equals("index.html") && !UpdateManager.ARTIFACT_FILE_PATTERN.matches(key)) {
                Failures.illegalArgument("Invalid browser asset name");
                return;
            }
            byte[] values = Base64Decoder.decode(files.getString(key));
            if (values.length == 0) {
                Failures.illegalArgument("Empty browser asset");
                break;
            }
            try (FileOutputStream out = new FileOutputStream(new File(outputDir, key))) {
                out.write(values);
            }
        }
    }

    /**
     * On API 28 and later, the WebView class loader comes from the public API. Earlier releases
     * call the hidden static WebView.getFactory reflectively and use its class loader. In both
     * cases the support-library glue class is loaded without being initialized, and its static
     * factory method is invoked.
     */
    public static InvocationHandler loadProviderFactory() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader classLoader;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            classLoader = WebView.getWebViewClassLoader();
        } else {
            Object factory;
            try {
                Method method = WebView.class.getDeclaredMethod("getFactory", new Class[0]);
                method.setAccessible(true);
                factory = method.invoke(null, (Object[]) null);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            classLoader = factory.getClass().getClassLoader();
        }
        Class<?> cls = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, classLoader);
        Method createWebViewProviderFactory = cls.getDeclaredMethod("createWebViewProviderFactory", new Class[0]);
        return (InvocationHandler) createWebViewProviderFactory.invoke(null, (Object[]) null);
    }

    /**
     * Keeps input order. URLs that fail to parse (IllegalArgumentException) and those whose
     * resolve of currentMirror returns null are dropped without error.
     */
    public static final ArrayList parseMirrorManifests(List urls, String currentMirror) {
        ArrayList manifests = new ArrayList();
        Iterator it = urls.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            ParsedUrl parsedUrl = null;
            ParsedUrl build = null;
            try {
                UrlBuilder builder = new UrlBuilder();
                builder.parse(null, str);
                build = builder.build();
            } catch (IllegalArgumentException e) {
            }
            if (build != null) {
                parsedUrl = build.resolve(currentMirror);
            }
            if (parsedUrl != null) {
                manifests.add(parsedUrl);
            }
        }
        return manifests;
    }

    /**
     * Accepts ISO-8601 timestamps with or without milliseconds, with an offset ("Z" or "+hh:mm").
     * Parsing is strict and must consume the whole string, so trailing text fails. Returns epoch
     * millis; when neither format fits, IOException is thrown.
     */
    public static long parseIssueTime(String issueTime) {
        SimpleDateFormat format;
        List<String> formats = ListUtils.toList(new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"});

        // The pattern with milliseconds is tried first; a string without them fails it and falls
        // through to the second pattern.
        for (String pattern : formats) {
            ParsePosition pos = new ParsePosition(0);
            format = new SimpleDateFormat(pattern, Locale.ROOT);
            // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of
            // rolling them over.
            format.setLenient(false);
            Date date = format.parse(issueTime, pos);
            if (date != null && pos.getIndex() == issueTime.length())
                return date.getTime();
        }

        Failures.io("Invalid manifest issue time");
        return 0L;
    }

    /**
     * Throws IOException as soon as the running total would exceed limit. A stream of exactly limit
     * bytes is accepted.
     */
    public static byte[] readLimited(InputStream gzip, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        while (true) {
            int read = gzip.read(buffer);
            if (read >= 0) {
                // The size is checked before writing, so the buffer never grows past limit.
                // Example: with limit 10, reads of 8 and 3 bytes fail on the second read.
                if (out.size() + read <= limit) {
                    out.write(buffer, 0, read);
                } else {
                    Failures.io("Update data exceeds its size limit");
                    return null;
                }
            } else {
                byte[] byteArray = out.toByteArray();
                byteArray.getClass();
                return byteArray;
            }
        }
    }

    /**
     * Sets both size bounds to their minimum sentinels and strips absolute and relative size
     * spans. Spanned text that is not Spannable is first copied into a SpannableString so spans
     * can be removed; plain text is left unchanged.
     */
    public static void resetSpannedText(StyledTextHolder styledTextHolder) {
        styledTextHolder.maxWidth = -Float.MAX_VALUE;
        styledTextHolder.maxHeight = Integer.MIN_VALUE;
        if (styledTextHolder.text instanceof Spanned) {
            if (!(styledTextHolder.text instanceof Spannable)) {
                styledTextHolder.text = SpannableString.valueOf(styledTextHolder.text);
            }
            CharSequence charSequence2 = styledTextHolder.text;
            charSequence2.getClass();
            Spannable spannable = (Spannable) charSequence2;
            Object[] spans = spannable.getSpans(0, spannable.length(), Object.class);
            for (Object span : spans) {
                if ((span instanceof AbsoluteSizeSpan) || (span instanceof RelativeSizeSpan)) {
                    spannable.removeSpan(span);
                }
            }
        }
    }

    /**
     * Specifier 0 scales ratio by parentSize, 1 by baseSize, and 2 returns ratio unchanged. Any
     * other specifier, or an unset ratio of -Float.MAX_VALUE, gives the unset value. Example:
     * specifier 1, ratio 0.5 and baseSize 40 give 20.
     */
    public static float scaleBySpecifier(int specifier, float ratio, int baseSize, int parentSize) {
        if (ratio == -Float.MAX_VALUE) {
            return -Float.MAX_VALUE;
        }
        if (specifier != 0) {
            if (specifier != 1) {
                return specifier != 2 ? -Float.MAX_VALUE : ratio;
            }
            parentSize = baseSize;
        }
        return parentSize * ratio;
    }

    /**
     * Returns the issue time when the manifest passes, else throws (IOException, IllegalArgumentException). The issue time is checked
     * first, so an older manifest is refused before the apk section is read. Missing keys throw
     * JSONException.
     */
    public static long validateManifest(JSONObject manifest, ParsedUrl manifestUrl, long previousIssueTime) throws JSONException {
        JSONObject apk;
        ParsedUrl parsedUrl = manifestUrl;
        parsedUrl.getClass();
        String string = manifest.getString("issuedAt");
        string.getClass();
        // A malformed issuedAt raises the IOException from parseIssueTime.
        long issueTime = parseIssueTime(string);
        // An equal issue time passes, so reading the same manifest again is accepted.
        if (issueTime < previousIssueTime) {
            Failures.io("Update mirror has an older manifest");
            return 0L;
        } else if (!((apk = manifest.getJSONObject("apk")).getInt("versionCode") > 0) || !(1 <= apk.getInt("minSupportedVersionCode") && apk.getInt("minSupportedVersionCode") <= apk.getInt("versionCode"))) {
            Failures.illegalArgument("Failed requirement.");
            return 0L;
        } else if (Strings.isBlank(apk.getString("versionName"))) {
            Failures.illegalArgument("Invalid APK version name");
            return 0L;
        } else {
            // The APK artifact is checked before the optional browser section is read.
            validateArtifact(parsedUrl, apk);
            if (manifest.has("browser")) {
                JSONObject browser = manifest.getJSONObject("browser");
                // The browser range must lie within [1, versionCode]. Against versionCode 10, min
                // 1 and max 10 pass, while max 11 fails.
                if (!(1 <= browser.getInt("minApkVersionCode") && browser.getInt("minApkVersionCode") <= browser.getInt("maxApkVersionCode") && browser.getInt("maxApkVersionCode") <= apk.getInt("versionCode"))) {
                    Failures.illegalArgument("Invalid browser compatibility");
                    return 0L;
                }
                UrlRules pattern = UpdateManager.NAME_PATTERN;
                String string2 = browser.getString("version");
                string2.getClass();
                // A version that fails NAME_PATTERN reports the same message as a bad range.
                if (pattern.matches(string2)) {
                    validateArtifact(parsedUrl, browser);
                    return issueTime;
                }
                Failures.illegalArgument("Invalid browser compatibility");
                return 0L;
            }
            return issueTime;
        }
    }

    /**
     * The url is resolved against the manifest's URL. A blank url, a failed resolve, or a resolved
     * URL carrying a username or password is rejected, and sha256 must match SHA256_PATTERN.
     */
    public static final void validateArtifact(ParsedUrl sourceUrl, JSONObject descriptor) throws JSONException {
        String string = descriptor.getString("url");
        string.getClass();
        ParsedUrl resolve = sourceUrl.resolve(string);
        if (Strings.isBlank(string) || resolve == null || resolve.username.length() != 0 || resolve.password.length() != 0) {
            Failures.illegalArgument("Invalid update artifact URL");
            return;
        }
        UrlRules pattern = UpdateManager.SHA256_PATTERN;
        String string2 = descriptor.getString("sha256");
        string2.getClass();
        if (!pattern.matches(string2)) {
            Failures.illegalArgument("Invalid artifact hash");
        }
    }
}
