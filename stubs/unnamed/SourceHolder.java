// Stand-in for the media engine's playlist entry holder (library code merged into the app).
package unnamed;

public final class SourceHolder {
    // The entry's identity; it is also the uid of its window and period.
    public final Object uid = new Object();
    public final TimelineSource source;
    public final boolean lazyPreparation;

    public SourceHolder(MediaSourceBase mediaSource, boolean lazyPreparation) {
        this.source = new TimelineSource(mediaSource);
        this.lazyPreparation = lazyPreparation;
    }
}
