// Stand-in for the media engine's payload-reader factory (library code merged into the app).
package unnamed;

/** Flags plus the time source handed to the readers it makes. */
public final class TimeMapper {
    public final int flags;
    public final TimeBaseSource timeBase;

    public TimeMapper(int flags, TimeBaseSource timeBase) {
        this.flags = flags;
        this.timeBase = timeBase;
    }
}
