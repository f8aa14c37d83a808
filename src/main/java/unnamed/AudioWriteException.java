/*
 * Checked exception for a failed AudioTrack write, carrying the error code, a TrackFormat and a
 * recoverable flag taken from the third constructor argument.
 */
package unnamed;

public final class AudioWriteException extends Exception {
    public final boolean recoverable;
    public final int errorCode;
    public final TrackFormat details;

    public AudioWriteException(int code, TrackFormat details, boolean updatePts) {
        super(PlatformUtil.concat(code, "AudioTrack write failed: "));
        this.recoverable = updatePts;
        this.errorCode = code;
        this.details = details;
    }
}
