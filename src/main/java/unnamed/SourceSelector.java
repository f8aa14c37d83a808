/*
 * Picks the URL to retry after a media load fails. nextUrl finds which base in the shared
 * SourceList the failed URL lies under, may return the same URL once, and otherwise rewrites its
 * path under the following base, wrapping round. Between calls, retries and switches hold the
 * progress; this class resets retries only on a switch and never resets switches.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Mirror failover for one inline player. A URL under one of the bases is moved to the next base
 * when it fails; each base is tried at most once per load.
 */
public final class SourceSelector {
    /**
     * Volatile so a list set on another thread is seen whole; nextUrl copies it to a local so one
     * call works on one list.
     */
    public volatile SourceList sources = new SourceList(Collections.<String>emptyList(), false);
    /** Failures of the current base since it was selected. */
    public int retries;
    /** Bases switched to since the load. */
    public int switches;

    /**
     * The URL to try after url failed, or null when no other base is left or url is under none
     * of the bases. Without fastFailover the same URL is retried once before switching.
     */
    public final String nextUrl(String url) {
        SourceList list = this.sources;
        if (url == null || list == null) {
            return null;
        }
        List<String> bases = list.bases;
        int current = -1;
        for (int i = 0; i < bases.size(); i++) {
            String base = bases.get(i);
            if (url.equals(base) || url.startsWith(base + "/")) {
                current = i;
                break;
            }
        }
        if (current < 0) {
            return null;
        }
        // Without fastFailover the first failure of a base returns the URL unchanged and sets
        // retries to 1; the next failure falls through to a switch.
        if (!list.fastFailover && this.retries == 0) {
            this.retries++;
            return url;
        }
        // With n bases at most n-1 switches happen, so every other base is tried once. Example: 3
        // bases and switches already 2 give null.
        if (this.switches >= bases.size() - 1) {
            return null;
        }
        this.switches++;
        this.retries = 0;
        String next = bases.get((current + 1) % bases.size());
        return next + url.substring(bases.get(current).length());
    }
}
