// Stand-in for the media engine's masking media source (the timeline a playlist entry contributes) (library code merged into the app).
package unnamed;

public final class TimelineSource {
    public final MediaSourceBase source;

    public TimelineSource(MediaSourceBase source) {
        this.source = source;
    }
}
