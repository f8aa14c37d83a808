package unnamed;

import java.util.List;

/**
 * The mirror bases a media URL may be served from (absolute, no trailing slash, first-seen order)
 * and whether a failing base is left at once instead of being retried once.
 */
public final class SourceList {
    public final List<String> bases;
    public final boolean fastFailover;

    public SourceList(List<String> bases, boolean fastFailover) {
        this.bases = bases;
        this.fastFailover = fastFailover;
    }
}
