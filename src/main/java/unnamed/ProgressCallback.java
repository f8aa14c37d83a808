package unnamed;

/**
 * Download progress, called on the downloading thread. totalBytes is null while the length is
 * unknown.
 */
public interface ProgressCallback {
    void onProgress(long downloadedBytes, Long totalBytes);
}
