/*
 * Manages update artifacts kept on disk. resolveState picks the active version from stored state,
 * covering pending versions, a fallback version that must pass the same check, and repeated
 * selection of the same version; getArtifactFile resolves once and maps the result to a file under
 * updateDir. Downloads go into a .part file, may resume using a stored ETag, are capped in size,
 * are checked against a SHA-256 hash and are then renamed into place, and downloadFromMirrors
 * repeats this over several URLs. cleanupOldDirs saves a state update and deletes subdirectories
 * that the state does not name. Update state and per-file ETags share one private
 * SharedPreferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class UpdateManager {
    /**
     * Only subdirectories whose names match this pattern can be deleted by cleanupOldDirs.
     */
    public static final UrlRules NAME_PATTERN = new UrlRules("^[a-zA-Z0-9][a-zA-Z0-9._-]{0,63}$");
    /**
     * Accepts exactly 64 hex characters in either case, because the digest comparison later
     * ignores case.
     */
    public static final UrlRules SHA256_PATTERN = new UrlRules("^[a-fA-F0-9]{64}$");
    public static final UrlRules ARTIFACT_FILE_PATTERN = new UrlRules("^[a-zA-Z0-9][a-zA-Z0-9._-]{0,100}\\.(?:js|css|svg)$");
    public final Context context;
    public final SeoClient seoClient;
    public final MirrorRouter router;
    public final OtaStateStore stateStore;
    public final File updateDir;
    public final Object syncLock = new Object();
    public final Object downloadLock = new Object();
    public final HttpClient metadataClient;
    public final HttpClient artifactClient;
    public final HttpClient downloadClient;
    public final SharedPreferences prefs;
    /**
     * Becomes true once getArtifactFile has resolved the state; after that, resolvedFileName is
     * returned as cached, even when it is null.
     */
    public boolean resolved;
    public String resolvedFileName;

    public UpdateManager(Context context, MirrorRouter router, SeoClient seoClient) {
        this.context = context;
        this.router = router;
        this.seoClient = seoClient;
        // Private preferences holding both the update state and the entries keyed "etag:" plus a
        // file name.
        SharedPreferences prefs = context.getSharedPreferences("aidy_ota_seo_113", Context.MODE_PRIVATE);
        this.prefs = prefs;
        this.stateStore = new OtaStateStore(prefs);
        this.updateDir = new File(context.getFilesDir(), "browser-updates/113");

        HttpClient baseClient = seoClient.client;
        HttpClientBuilder builder = baseClient.newBuilder();
        // The direct client gets a 4-second limit on the whole call and follows no redirects; it
        // is stored for downloads and, wrapped by the router, serves as the metadata client.
        builder.callTimeout(4L, TimeUnit.SECONDS);
        builder.followRedirects = false;
        builder.followSslRedirects = false;
        HttpClient directClient = new HttpClient(builder);
        this.downloadClient = directClient;
        this.metadataClient = router.withDirectClient(directClient);
        // The artifact client is the router-wrapped base client with redirects disabled, and it
        // does not get the 4-second call limit set above.
        HttpClient routedClient = router.withDirectClient(baseClient);
        HttpClientBuilder routedBuilder = routedClient.newBuilder();
        routedBuilder.followRedirects = false;
        routedBuilder.followSslRedirects = false;
        this.artifactClient = new HttpClient(routedBuilder);
    }

    /**
     * Chooses the version to use from the stored state and saves the state if it changed.
     */
    public static String resolveState(OtaStateStore store, KeyedFunction allowed) {
        UpdateState state = store.loadUpdateState();
        // check decides whether a version is acceptable; pending and fallback versions that fail
        // it are treated as absent.
        KeyedFunction check = new KeyedFunction(2, allowed);
        String selected = state.activeVersion;
        String pending = state.pendingVersion;
        if (pending != null && !(Boolean) check.apply(pending)) {
            pending = null;
        }
        String fallback = state.healthyVersion;
        if (fallback != null && !(Boolean) check.apply(fallback)) {
            fallback = null;
        }
        UpdateState result;
        // The branches are tried in order: a pending version different from the active one, then
        // an active version that is missing or rejected, then an active version equal to the
        // fallback, and finally the count of repeated selections.
        if (pending != null && !pending.equals(selected)) {
            result = UpdateState.copyWith(state, pending, null, fallback, pending, null, 0, 16);
        } else if (selected == null || !(Boolean) check.apply(selected)) {
            result = UpdateState.copyWith(state, fallback, null, fallback, null, null, 0, 16);
        } else if (selected.equals(fallback)) {
            result = UpdateState.copyWith(state, null, null, null, null, null, 0, 21);
        } else {
            // Counts how often the same version was selected in a row; after two the fallback takes over.
            int attempts = selected.equals(state.bootingVersion) ? state.bootCrashCount + 1 : 0;
            String failed = state.activeVersion;
            // Example: when selected equals bootingVersion and bootCrashCount is 1, attempts is 2,
            // so a new state built from the fallback is used; a different bootingVersion resets
            // attempts to 0.
            if (attempts >= 2) {
                result = new UpdateState(fallback, null, fallback, null, failed, 0);
            } else {
                result = UpdateState.copyWith(state, null, null, null, failed, null, attempts, 21);
            }
        }
        // Writes only when the new state differs from the loaded one under equals, so a stable
        // state causes no preference write.
        if (!result.equals(state)) {
            store.saveUpdateState(result);
        }
        return result.activeVersion;
    }

    public final synchronized File getArtifactFile() {
        if (!this.resolved) {
            // Runs only while resolved is false, and a null result is cached as well; the same
            // monitor is also taken by cleanupOldDirs.
            this.resolvedFileName = resolveState(this.stateStore, new KeyedFunction(1, this));
            this.resolved = true;
        }
        String fileName = this.resolvedFileName;
        if (fileName != null) {
            // The resolved version string is used directly as a name inside updateDir.
            return new File(this.updateDir, fileName);
        }
        return null;
    }

    /**
     * Downloads into a ".part" file (resuming via Range/If-Range when allowed), verifies the
     * SHA-256 and moves the result to {@code file}.
     */
    public final void downloadArtifact(String url, File file, String sha256, boolean allowResume, long maxBytes, ProgressCallback listener, Long totalBytes) {
        try {
            // An invalid hash is rejected before any network call, so nothing is downloaded.
            if (!SHA256_PATTERN.matches(sha256)) {
                Failures.illegalArgument("Invalid artifact hash");
                return;
            }
            // The partial file sits beside the target; for example, app.js downloads into
            // app.js.part.
            File partFile = new File(file.getParentFile(), file.getName() + ".part");
            long downloaded;
            // Resuming starts from the length of the existing .part file; with resume off or no
            // .part file it starts at 0.
            if (allowResume && partFile.isFile()) {
                downloaded = partFile.length();
            } else {
                downloaded = 0L;
            }
            // The ETag is looked up only when there are bytes to resume.
            String etag = downloaded > 0L ? this.prefs.getString("etag:" + file.getName(), null) : null;
            RequestBuilder builder = new RequestBuilder(3);
            builder.url(url);
            builder.method("GET", null);
            long nextProgressAt = 0L;
            // Range asks for the bytes after the partial file, and by HTTP If-Range semantics the
            // server sends the whole file instead when the ETag no longer matches. Example: a
            // 1000-byte .part sends "bytes=1000-".
            if (downloaded > 0L && etag != null && !Strings.isBlank(etag)) {
                builder.addHeader("Range", "bytes=" + downloaded + "-");
                builder.addHeader("If-Range", etag);
            }
            Request request = builder.build();
            ParsedUrl parsed = request.url;
            // URLs the router reports as mirrored use the artifact client; all others use the base
            // client.
            HttpClient client = this.router.isMirrored(parsed) ? this.artifactClient : this.seoClient.client;
            Response response = new HttpCall(client, request).execute();
            int code = response.code;
            try {
                // Any status for which isSuccessful is false fails this attempt, and the outer
                // handler closes the response.
                if (!response.isSuccessful()) {
                    throw new IOException("Download HTTP " + code);
                }
                // Only a 206 answering a range request counts as resumed; any other success resets
                // the count to 0 and truncates the .part file.
                boolean resumed = code == 206 && downloaded > 0L;
                String newEtag = Response.header(response, "ETag");
                // The latest ETag is stored even for a full download, so a later attempt can
                // resume against it.
                if (newEtag != null) {
                    this.prefs.edit().putString("etag:" + file.getName(), newEtag).apply();
                }
                ResponseBody body = response.body;
                if (body == null) {
                    throw new IOException("Empty download body");
                }
                if (!resumed) {
                    downloaded = 0L;
                }
                // A length of 0 or less is treated as unknown and totalBytes is used; otherwise
                // the bytes already on disk are added. Example: 1000 bytes on disk plus a 206 body
                // of 500 gives an expected total of 1500.
                long contentLength = body.contentLength();
                Long knownLength = null;
                if (contentLength > 0L) {
                    knownLength = contentLength;
                }
                Long expectedTotal;
                if (knownLength != null) {
                    expectedTotal = knownLength + downloaded;
                } else {
                    expectedTotal = totalBytes;
                }
                if (listener != null) {
                    listener.onProgress(downloaded, expectedTotal);
                }
                // The file is opened for appending only when resuming; otherwise it is truncated.
                FileOutputStream out = new FileOutputStream(partFile, resumed);
                try {
                    InputStream in = body.source().inputStream();
                    try {
                        byte[] buffer = new byte[16384];
                        while (true) {
                            int read = in.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            downloaded += read;
                            // The limit counts resumed bytes too and is checked before writing, so
                            // the chunk that crosses it is never written to the .part file.
                            if (downloaded > maxBytes) {
                                throw new IOException("Update artifact exceeds its size limit");
                            }
                            out.write(buffer, 0, read);
                            if (listener != null) {
                                // Progress reports are limited to one per 250 ms of elapsed
                                // realtime, and the first chunk always reports because
                                // nextProgressAt starts at 0.
                                long now = SystemClock.elapsedRealtime();
                                if (now >= nextProgressAt) {
                                    listener.onProgress(downloaded, expectedTotal);
                                    nextProgressAt = now + 250L;
                                }
                            }
                        }
                    } catch (Throwable t) {
                        StateUtils.closeFinally(in, t);
                        throw t;
                    }
                    in.close();
                } catch (Throwable t) {
                    StateUtils.closeFinally(out, t);
                    throw t;
                }
                out.close();
            } catch (Throwable t) {
                StateUtils.closeFinally(response, t);
                throw t;
            }
            response.close();
            // The hash covers the whole .part file, including any resumed prefix, not only the
            // bytes received in this call.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            FileInputStream fileInputStream = new FileInputStream(partFile);
            try {
                byte[] buffer = new byte[16384];
                while (true) {
                    int count = fileInputStream.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    messageDigest.update(buffer, 0, count);
                }
            } catch (Throwable t) {
                StateUtils.closeFinally(fileInputStream, t);
                throw t;
            }
            fileInputStream.close();
            byte[] bytesDigest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytesDigest) {
                // Each byte becomes two lower-case hex digits, giving 64 characters, which are
                // compared to the trimmed expected hash with case ignored.
                sb.append(String.format("%02x", b));
            }
            String string = sb.toString();
            if (!string.equalsIgnoreCase(TextUtil.trimmed(sha256).toString())) {
                // On a mismatch, both the partial file and its ETag are dropped, so the next
                // attempt starts from zero.
                partFile.delete();
                this.prefs.edit().remove("etag:" + file.getName()).apply();
                throw new SecurityException("Downloaded file SHA-256 mismatch");
            }
            // Any existing target is removed first. If the rename still fails, IOException
            // "Failed to finalize downloaded file" is thrown and the .part file is left in place.
            if (file.exists()) {
                file.delete();
            }
            if (partFile.renameTo(file)) {
                // The ETag for this name is cleared once the file is in place.
                this.prefs.edit().remove("etag:" + file.getName()).apply();
                if (listener != null) {
                    long fileLength = file.length();
                    // The final report gives the file length as both the bytes done and the total.
                    listener.onProgress(fileLength, Long.valueOf(fileLength));
                }
                return;
            }
            Failures.io("Failed to finalize downloaded file");
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Tries up to five mirrors in order; only the first attempt may resume a partial download.
     */
    public final void downloadFromMirrors(List urls, File file, String sha256, int maxBytes, boolean allowResume, ProgressCallback listener, Long totalBytes) {
        try {
            Iterator iterator = Joiner.take(5, urls).iterator();
            Exception lastError = null;
            int index = 0;
            while (iterator.hasNext()) {
                int next = index + 1;
                String url = ((ParsedUrl) iterator.next()).urlString;
                boolean resume = allowResume && index == 0;
                try {
                    downloadArtifact(url, file, sha256, resume, maxBytes, listener, totalBytes);
                    return;
                } catch (Exception e) {
                    lastError = e;
                    // After a failure the .part file is deleted when resuming is off or more URLs
                    // remain; with resuming on, the last failure keeps it. Example: with three
                    // URLs and resume on, the file is deleted after failures 1 and 2 but kept
                    // after failure 3.
                    if (!allowResume || next < Math.min(5, urls.size())) {
                        new File(file.getParentFile(), file.getName() + ".part").delete();
                    }
                    index = next;
                }
            }
            // Throws the last attempt's exception, or an IOException when there were no URLs to
            // try.
            throw lastError == null ? new IOException("No available update artifact") : lastError;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void cleanupOldDirs(String str) {
        UpdateState stateCopyWith;
        // Runs on the same monitor as getArtifactFile, so the saved state and the cached
        // resolution are never updated at the same time.
        synchronized (this) {
            stateCopyWith = UpdateState.copyWith(this.stateStore.loadUpdateState(), null, str, null, null, null, 0, 61);
            this.stateStore.saveUpdateState(stateCopyWith);
        }
        // A directory named after any version in the saved state is kept.
        Set keep = CollectionUtils.setOf(new String[]{stateCopyWith.activeVersion, stateCopyWith.pendingVersion, stateCopyWith.healthyVersion, stateCopyWith.rejectedVersion});
        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is deleted.
        File[] files = this.updateDir.listFiles();
        if (files != null) {
            ArrayList result = new ArrayList<>();
            for (File file : files) {
                // Plain files and directories whose names do not match NAME_PATTERN are never
                // deleted.
                if (file.isDirectory()) {
                    String name = file.getName();
                    if (NAME_PATTERN.matches(name) && !keep.contains(file.getName())) {
                        result.add(file);
                    }
                }
            }
            // Deletion starts only after the scan is complete, so the list being iterated is not
            // changed during the loop.
            for (Object element : result) {
                FileOps.deleteRecursively((File) element);
            }
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
