/*
 * Checks a remote manifest for app and browser-asset updates, and builds an install intent for a
 * downloaded APK. scheduleCheck wraps refreshManifest and sets nextCheckTime, then rethrows any
 * failure. refreshManifest gathers candidate manifest URLs from the remote app-config, the
 * router's active origin and the router's mirrors. It fetches them in order until one validates,
 * applies or verifies it on the router, stores availableUpdate, and may stage browser assets under
 * updateManager.updateDir. buildInstallIntent takes a ConfigResult from that step and checks or
 * downloads the APK under downloadLock. State is shared through the UpdateManager: its router,
 * prefs key last_manifest_time, locks and directories.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApkUpdater {
    /**
     * Written by refreshManifest: the parsed manifest result when its versionCode is above 113,
     * otherwise null. Volatile, so readers on other threads see the latest value.
     */
    public volatile ConfigResult availableUpdate;
    /**
     * Elapsed-realtime milliseconds of the next wanted check, written only by scheduleCheck.
     * Volatile, so threads that don't hold the instance lock still read a current value.
     */
    public volatile long nextCheckTime;
    public final UpdateManager updateManager;

    /**
     * Takes the UpdateManager from the static MediaHelper.updateManager, so that field must be set
     * before any ApkUpdater is constructed.
     */
    public ApkUpdater() {
        UpdateManager manager = MediaHelper.updateManager;
        if (manager == null) {
            Failures.illegalState("Required value was null.");
            // Reached only if Failures.illegalState returns; throwing null raises a NullPointerException.
            throw null;
        }
        updateManager = manager;
    }

    /**
     * Synchronized, so two checks on one instance never overlap. For example, a success at elapsed
     * 1,000,000 ms sets 2,800,000 (30 minutes later), and a failure sets 1,030,000 (30 seconds
     * later).
     */
    public final synchronized void scheduleCheck() {
        try {
            refreshManifest();
            nextCheckTime = SystemClock.elapsedRealtime() + 1800000L;
        } catch (Exception e) {
            nextCheckTime = SystemClock.elapsedRealtime() + 30000L;
            // The shorter retry time is recorded first, and the caller still receives the original
            // failure.
            throw e;
        }
    }
    
    /**
     * Reuses or downloads the APK while holding downloadLock, then returns a VIEW intent for the
     * package installer.
     */
    public final Intent buildInstallIntent(ConfigResult updateInfo, ProgressCallback progress) throws IOException, NoSuchAlgorithmException, JSONException {
        JSONObject apkObj = updateInfo.apkJson;
        long size = apkObj.optLong("size");
        // optLong yields 0 for a missing key, so a missing, zero or negative size is passed on as
        // a null content length.
        Long contentLength = size > 0 ? size : null;
        
        UpdateManager transport = updateManager;
        MirrorManifest mirrorManifest = updateInfo.manifest;
        String url = apkObj.getString("url");
        // The manifest expands the single APK URL into the ordered URL list that both download
        // calls below use.
        List<ParsedUrl> mirrorUrls = mirrorManifest.mirrorUrls(url);
        String sha256 = updateInfo.apkInfo.sha256;
        Intent intent;
        // While this method holds downloadLock, no other call of it can hash or write
        // update-seo.apk at the same time.
        synchronized (transport.downloadLock) {
            File dir = new File(transport.context.getFilesDir(), "apk-updates");
            dir.mkdirs();
            File apkFile = new File(dir, "update-seo.apk");
            // An existing file is hashed in 16 KiB chunks and kept only if its hex digest equals
            // the manifest sha256, ignoring case. Otherwise it is downloaded again to the same
            // path.
            if (apkFile.isFile()) {
                // Reuse an already downloaded APK when its SHA-256 matches
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                FileInputStream in = new FileInputStream(apkFile);
                try {
                    byte[] buffer = new byte[16384];
                    while (true) {
                        int read = in.read(buffer);
                        // Stops at end of stream; read returns -1 there.
                        if (read <= 0) {
                            break;
                        }
                        digest.update(buffer, 0, read);
                    }
                } catch (Throwable readError) {
                    // On a read failure the stream is closed before the error propagates, so the
                    // file handle is not left open.
                    StateUtils.closeFinally(in, readError);
                    throw readError;
                }
                in.close();
                StringBuilder hex = new StringBuilder();
                for (byte value : digest.digest()) {
                    // Each byte becomes two lowercase hex digits. For example, byte -1 gives "ff"
                    // and byte 10 gives "0a".
                    hex.append(String.format("%02x", value));
                }
                if (!hex.toString().equalsIgnoreCase(sha256)) {
                    transport.downloadFromMirrors(mirrorUrls, apkFile, sha256, 268435456, true, progress, contentLength);
                }
            } else {
                // The download call is the same as in the hash-mismatch branch, writing straight
                // to apkFile.
                transport.downloadFromMirrors(mirrorUrls, apkFile, sha256, 268435456, true, progress, contentLength);
            }
            Uri uri = FileProvider.d(transport.context, apkFile);
            intent = new Intent("android.intent.action.VIEW");
            // The MIME type for APK archives tells the package installer to handle the URI.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * Makes one pass over at most 8 manifest candidates and returns after the first one that is
     * fetched, validated and processed. If none works, it throws the last recorded error, or "No
     * available update manifest" when there was no candidate. Checked exceptions leave through
     * sneakyThrow, so the method declares none.
     */
    public final void refreshManifest() {
        try {
            MirrorRouter policy = MediaHelper.mirrorRouter;
            // The app-config request is sent to MediaHelper.mirrorRouter's active origin; with no
            // router or no origin, remoteConfig stays null.
            String baseUrl = policy != null ? policy.routingState.activeOrigin : null;
            JSONObject remoteConfig = null;
            if (baseUrl != null) {
                SeoClient seoApi = MediaHelper.seoClient;
                Object apiCallResult;
                try {
                    HttpResponse response = null;
                    if (seoApi != null) {
                        response = seoApi.send(baseUrl, "GET", "/api/public/app-config", null, seoApi.probeClient);
                    }
                    // A missing client, a status other than 200, or any exception (including bad
                    // JSON, which becomes an ErrorResult) leaves remoteConfig null. A broken
                    // config endpoint therefore never aborts the check.
                    if (response == null || response.code != 200) {
                        apiCallResult = null;
                    } else {
                        apiCallResult = new JSONObject(response.body);
                    }
                } catch (Throwable t) {
                    apiCallResult = new ErrorResult(t);
                }
                remoteConfig = apiCallResult instanceof ErrorResult ? null : (JSONObject) apiCallResult;
            }

            String rawManifestUrl = remoteConfig != null ? remoteConfig.optString("manifestUrl") : null;
            // optString returns "" for a missing key, so manifestUrl is never null, only possibly
            // empty.
            String manifestUrl = rawManifestUrl != null ? rawManifestUrl : "";
            // Whether config was missing decides the candidate order further down.
            boolean missingConfig = remoteConfig == null;
            
            MirrorRouter router = updateManager.router;
            synchronized (router) {
                long now = SystemClock.elapsedRealtime();
                // The router's probeNotBefore time is pushed 30 minutes ahead before probing, so
                // this path starts at most one probe per 30 minutes.
                if (now >= router.probeNotBefore) {
                    router.probeNotBefore = now + 1800000L; // 30 minutes
                    router.startProbe(null, true, false);
                }
            }
            
            String activeOrigin = updateManager.router.routingState.activeOrigin;
            // Puts the active origin first, then the router's origins, with duplicates dropped in
            // first-seen order. For example, active "a" and mirrors ["b","a"] give ["a","b"].
            List<String> originBase = activeOrigin != null ? Lists.of(activeOrigin) : EmptyItems.INSTANCE;
            List<String> mirrors = updateManager.router.getOrigins();
            List<String> candidateOrigins = Joiner.toList(new LinkedHashSet<String>(Joiner.plus(originBase, mirrors)));
            
            Iterable<ParsedUrl> candidates = updateManager.router.buildCandidates();
            // candidateUrls is used twice below: to place router candidates in the order, and to
            // filter the list handed to MirrorManifest.
            List<String> candidateUrls = new ArrayList<>(Iterables.sizeOrDefault(candidates));
            for (ParsedUrl item : candidates) {
                candidateUrls.add(item.urlString);
            }
            
            ParsedUrl parsedPrimary = null;
            try {
                UrlBuilder builder = new UrlBuilder();
                // A manifestUrl that the builder rejects with IllegalArgumentException (for
                // example an empty one) leaves parsedPrimary null.
                builder.parse(null, manifestUrl);
                parsedPrimary = builder.build();
            } catch (IllegalArgumentException e) {}

            List<ParsedUrl> tail;
            if (parsedPrimary != null) {
                tail = Lists.of(parsedPrimary);
            } else {
                // A rooted path such as "/x/m.json" is tried on every candidate origin, but a
                // protocol-relative "//host/..." is not. Anything else falls back to the default
                // manifest path.
                boolean isPathBased = StringOps.startsWith(manifestUrl, "/", false) && !StringOps.startsWith(manifestUrl, "//", false);
                String fallback = isPathBased ? manifestUrl : null;
                String targetPath = fallback != null ? fallback : "/app-dist/app-manifest.json";
                tail = UpdateUtils.parseMirrorManifests(candidateOrigins, targetPath);
            }
            
            List<ParsedUrl> processedMirrors = new ArrayList<>();
            for (String urlStr : candidateUrls) {
                ParsedUrl purl = UrlUtil.parseUrl(urlStr);
                if (purl != null) {
                    processedMirrors.add(purl);
                }
            }
            
            List<ParsedUrl> parsedManifestList;
            // Without config, the order is router candidates, then tail. With config, it is tail's
            // first entry, then router candidates, then the rest of tail. For example, tail
            // [p1,p2,p3] and router candidates [m1] give [p1,m1,p2,p3].
            if (missingConfig) {
                parsedManifestList = Joiner.plus(processedMirrors, tail);
            } else {
                // Primary manifest first, then known mirrors, then the remaining manifest URLs
                List<ParsedUrl> firstMirrors = Joiner.take(1, tail);
                List<ParsedUrl> firstAndOthers = Joiner.plus(firstMirrors, processedMirrors);
                
                // The three branches all copy tail without its first element; a tail of size 0 or
                // 1 gives an empty list.
                int resultSize = tail.size() - 1;
                List<ParsedUrl> remainingCandidates;

                if (resultSize <= 0) {
                    remainingCandidates = EmptyItems.INSTANCE;
                } else if (resultSize == 1) {
                    remainingCandidates = Lists.of(Joiner.last(tail));
                } else {
                    ArrayList<ParsedUrl> list = new ArrayList<>(resultSize);
                    if (tail instanceof RandomAccess) {
                        int size = tail.size();
                        for (int i = 1; i < size; i++) {
                            list.add(tail.get(i));
                        }
                    } else {
                        Iterator<ParsedUrl> iterator = tail.listIterator(1);
                        while (iterator.hasNext()) {
                            list.add(iterator.next());
                        }
                    }
                    remainingCandidates = list;
                }
                
                parsedManifestList = Joiner.plus(firstAndOthers, remainingCandidates);
            }

            List<ParsedUrl> originManifests = UpdateUtils.parseMirrorManifests(candidateOrigins, "/app-dist/app-manifest.json");
            // The default manifest path on each candidate origin is appended as a last resort.
            parsedManifestList = Joiner.plus(parsedManifestList, originManifests);

            List<ParsedUrl> rootsOnly = new ArrayList<>();
            for (ParsedUrl item : parsedManifestList) {
                // URLs that carry a username or password are dropped.
                if (item.username.length() == 0 && item.password.length() == 0) {
                    rootsOnly.add(item);
                }
            }
            
            Set<ParsedUrl> uniqueRoots = new LinkedHashSet<>(rootsOnly);
            // Duplicates are removed in first-seen order, and at most 8 URLs are attempted.
            List<ParsedUrl> finalCandidates = Joiner.take(8, Joiner.toList(uniqueRoots));

            Exception lastError = null;

            for (ParsedUrl candidate : finalCandidates) {
                Response result;
                try {
                    RequestBuilder builder = new RequestBuilder(3);
                    builder.url = candidate;
                    builder.method("GET", null);
                    Request apiRequest = builder.build();

                    // The router's isMirrored decides which of the manager's two HTTP clients
                    // fetches this candidate.
                    HttpClient targetClient = updateManager.router.isMirrored(candidate) 
                            ? updateManager.metadataClient 
                            : updateManager.downloadClient;
                            
                    result = new HttpCall(targetClient, apiRequest).execute();
                } catch (Exception e) {
                    // A failed request records the error and moves to the next candidate; only the
                    // last error is kept for the final throw.
                    lastError = e;
                    continue;
                }

                JSONObject manifest;
                ParsedUrl url;
                MirrorManifest mirrorManifest;
                try {
                    try {
                        // A status outside the library's success range becomes an IOException, so
                        // this candidate is skipped. The catch below closes the response on any
                        // error.
                        if (!(result.isSuccessful())) {
                            throw new IOException("Manifest HTTP " + result.code);
                        }
                        
                        ResponseBody body = result.body;
                        if (body == null) {
                            throw new IOException("Empty manifest");
                        }
                        
                        InputStream in = body.source().inputStream();
                        String text;
                        try {
                            // readLimited is given 262144 (256 KiB), and the bytes are decoded as
                            // UTF-8 before JSON parsing.
                            byte[] bytes = UpdateUtils.readLimited(in, 256 * 1024);
                            text = new String(bytes, Encodings.UTF_8);
                        } catch (Throwable readError) {
                            StateUtils.closeFinally(in, readError);
                            throw readError;
                        }
                        in.close();
                        manifest = new JSONObject(text);
                        // The URL is taken from the response's request, not from the loop
                        // variable, and it is what validation and MirrorManifest use.
                        url = result.request.url;
                    } catch (Throwable responseError) {
                        StateUtils.closeFinally(result, responseError);
                        throw responseError;
                    }
                    result.close();
                    
                    long lastManifest = updateManager.prefs.getLong("last_manifest_time", 0L);
                    // Validation receives the stored last_manifest_time (0 when absent). The
                    // timestamp it returns is saved only after a MirrorManifest has been built.
                    long newTimestamp = UpdateUtils.validateManifest(manifest, url, lastManifest);
                    
                    List<String> currentMirrors = updateManager.router.getOrigins();
                    // The flag becomes true when the manifest URL's root ("/" resolved) equals the
                    // root of one of the router's origins. Only then is the manifest applied to
                    // the router; otherwise it is only verified.
                    boolean canUpdatePolicy = false;
                    if (currentMirrors == null || !currentMirrors.isEmpty()) {
                        Iterator<String> iterator = currentMirrors.iterator();
                        while (iterator.hasNext()) {
                            String mirrorBase = iterator.next();
                            ParsedUrl mirrorUrl = null;
                            try {
                                UrlBuilder builder = new UrlBuilder();
                                builder.parse(null, mirrorBase);
                                mirrorUrl = builder.build();
                            } catch (IllegalArgumentException e) {}
                            
                            ParsedUrl mirrorRoot = null;
                            if (mirrorUrl != null) {
                                mirrorRoot = mirrorUrl.resolve("/");
                            }
                            ParsedUrl urlRoot = url.resolve("/");
                            
                            if (CoreUtils.areEqual(mirrorRoot, urlRoot)) {
                                canUpdatePolicy = true;
                                break;
                            }
                        }
                    }
                    
                    if (canUpdatePolicy) {
                        updateManager.router.applyManifest(manifest, url.host);
                        // If applying the manifest left no active origin, a job is queued on the
                        // router's executor.
                        if (updateManager.router.routingState.activeOrigin == null) {
                            MirrorRouter routingPolicy = updateManager.router;
                            routingPolicy.executor.execute(new Job(5, routingPolicy));
                        }
                    } else {
                        updateManager.router.verifyManifest(manifest);
                    }
                    
                    String currentRoutedUrl = updateManager.router.routingState.activeOrigin;
                    List<String> finalOriginListBase = currentRoutedUrl != null ? Lists.of(currentRoutedUrl) : EmptyItems.INSTANCE;
                    List<String> allMirrorsAfterUpdate = updateManager.router.getOrigins();
                    // The origin list is rebuilt after the router update, the same way as before,
                    // and each origin is turned into its default manifest URL.
                    List<String> explicitOrigins = Joiner.toList(new LinkedHashSet<String>(Joiner.plus(finalOriginListBase, allMirrorsAfterUpdate)));
                    
                    List<ParsedUrl> explicitManifestList = new ArrayList<>();
                    for (String origin : explicitOrigins) {
                        ParsedUrl parsedOrigin = null;
                        try {
                            UrlBuilder builder = new UrlBuilder();
                            builder.parse(null, origin);
                            parsedOrigin = builder.build();
                        } catch (IllegalArgumentException e) {}
                        
                        ParsedUrl originManifest = parsedOrigin != null ? parsedOrigin.resolve("/app-dist/app-manifest.json") : null;
                        if (originManifest != null) {
                            explicitManifestList.add(originManifest);
                        }
                    }
                    
                    List<ParsedUrl> validCandidates = new ArrayList<>();
                    // Only final candidates that came from the router's buildCandidates are passed
                    // to MirrorManifest.
                    for (ParsedUrl cand : finalCandidates) {
                        if (candidateUrls.contains(cand.urlString)) {
                            validCandidates.add(cand);
                        }
                    }
                    
                    mirrorManifest = new MirrorManifest(manifest, url, explicitManifestList, validCandidates);
                    // The timestamp is persisted through apply() only after every step above
                    // succeeded for this candidate.
                    updateManager.prefs.edit().putLong("last_manifest_time", newTimestamp).apply();
                } catch (Exception e) {
                    lastError = e;
                    continue;
                }

                ConfigResult resultWrapper = new ConfigResult(mirrorManifest);
                // Each successful manifest replaces availableUpdate, so a manifest whose
                // versionCode is not above 113 clears any earlier value.
                availableUpdate = resultWrapper.apkInfo.versionCode > 113 ? resultWrapper : null;

                JSONObject browserUpdate = manifest.optJSONObject("browser");

                if (browserUpdate != null) {
                    int minApk = browserUpdate.getInt("minApkVersionCode");
                    int maxApk = browserUpdate.getInt("maxApkVersionCode");
                    // The browser block is used only when 113 lies within [minApk, maxApk]; for
                    // example, min 100 and max 120 pass. The getInt and getString calls are
                    // outside the per-candidate try, so a missing key ends the whole method.
                    boolean isCompatible = 113 <= maxApk && minApk <= 113;
                    
                    if (isCompatible) {
                        String id = browserUpdate.getString("version");
                        String browserUrl = browserUpdate.getString("url");
                        List<ParsedUrl> browserUrls = mirrorManifest.mirrorUrls(browserUrl);
                        String browserSha = browserUpdate.getString("sha256");
                        
                        // syncLock is held across reading the update state and changing updateDir.
                        // The id must match NAME_PATTERN because it becomes a directory name.
                        synchronized (updateManager.syncLock) {
                            if (!UpdateManager.NAME_PATTERN.matches(id)) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            
                            updateManager.getArtifactFile();
                            UpdateState readyState = updateManager.stateStore.loadUpdateState();
                            
                            // Nothing is done when the id is already the active version, or
                            // (below) already the pending one.
                            if (CoreUtils.areEqual(readyState.activeVersion, id)) {
                                return;
                            }
                            
                            File targetDir = new File(updateManager.updateDir, id);
                            boolean alreadyPending = id.equals(readyState.pendingVersion);
                            
                            if (!alreadyPending) {
                                // A new version is downloaded as download.gz and unpacked into
                                // .staging with a .sha256 marker. Staging is then renamed to
                                // updateDir/id and older directories are cleaned up. download.gz
                                // and .staging are removed on both success and failure.
                                if (!targetDir.isDirectory()) {
                                    if (!updateManager.updateDir.isDirectory() && !updateManager.updateDir.mkdirs()) {
                                        throw new IllegalStateException("Check failed.");
                                    }
                                    
                                    File tmpGz = new File(updateManager.updateDir, "download.gz");
                                    File stagingDir = new File(updateManager.updateDir, ".staging");
                                    
                                    try {
                                        updateManager.downloadFromMirrors(browserUrls, tmpGz, browserSha, 8 * 1024 * 1024, false, null, null);
                                        // Staging is wiped first so that leftovers from an
                                        // interrupted run cannot mix into the new content.
                                        FileOps.deleteRecursively(stagingDir);
                                        if (!stagingDir.mkdir()) {
                                            throw new IllegalStateException("Check failed.");
                                        }
                                        UpdateUtils.unzipBrowserAssets(tmpGz, stagingDir);
                                        File shaFile = new File(stagingDir, ".sha256");
                                        FileOutputStream fos = new FileOutputStream(shaFile);
                                        try {
                                            FileOps.writeText(fos, browserSha, Encodings.UTF_8);
                                        } catch (Throwable writeError) {
                                            StateUtils.closeFinally(fos, writeError);
                                            throw writeError;
                                        }
                                        fos.close();
                                        
                                        // Because of the rename, the version directory appears
                                        // only once its files and marker are complete.
                                        boolean isRenamed = stagingDir.renameTo(targetDir);
                                        if (!isRenamed) {
                                            throw new IllegalStateException("Check failed.");
                                        }
                                        
                                        updateManager.cleanupOldDirs(id);
                                    } catch (Throwable e) {
                                        tmpGz.delete();
                                        FileOps.deleteRecursively(stagingDir);
                                        throw e;
                                    }
                                    tmpGz.delete();
                                    FileOps.deleteRecursively(stagingDir);
                                    return;
                                    
                                } else {
                                    // An existing directory for this id must hold a .sha256 equal
                                    // to the manifest hash, ignoring case. A missing or different
                                    // marker is treated as changed content under an unchanged
                                    // version.
                                    File existingSha = new File(targetDir, ".sha256");
                                    boolean validShaExists = false;
                                    if (existingSha.isFile()) {
                                        InputStreamReader reader = new InputStreamReader(new FileInputStream(existingSha), Encodings.UTF_8);
                                        String existingShaText;
                                        try {
                                            existingShaText = Readers.readText(reader);
                                        } catch (Throwable readError) {
                                            StateUtils.closeFinally(reader, readError);
                                            throw readError;
                                        }
                                        reader.close();
                                        validShaExists = existingShaText.equalsIgnoreCase(browserSha);
                                    }
                                    
                                    if (validShaExists) {
                                        updateManager.cleanupOldDirs(id);
                                        return;
                                    } else {
                                        throw new IllegalStateException("Browser content changed without a new version");
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            
            // Reached only when every candidate failed or none existed.
            throw lastError == null ? new IOException("No available update manifest") : lastError;
        } catch (Throwable wrapped) {
            // The original throwable is rethrown unchanged, checked or not.
            throw sneakyThrow(wrapped);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
