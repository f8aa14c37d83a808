/*
 * Pairs one resolved address with the TTL in seconds that came with it; both fields are fixed at
 * construction.
 */
package unnamed;

import java.net.InetAddress;

/**
 * One address from a DoH answer with its TTL in seconds (0 when the answer gave none).
 */
public final class DnsRecord {
    public final InetAddress addr;
    public final long ttl;

    public DnsRecord(InetAddress addr, long ttl) {
        this.addr = addr;
        this.ttl = ttl;
    }
}
