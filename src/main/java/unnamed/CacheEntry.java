/*
 * Immutable pair of an expiry time on the nanoTime clock and the address list it guards. results
 * keeps the list that was passed in rather than copying it.
 */
package unnamed;

import java.util.List;

/**
 * A cached host lookup: the addresses and the System.nanoTime() after which they are stale.
 */
public final class CacheEntry {
    public final long expiresAt;
    public final List results;

    public CacheEntry(long expiresAt, List results) {
        this.expiresAt = expiresAt;
        this.results = results;
    }
}
