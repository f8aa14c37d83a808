/*
 * Static helpers for the DoH resolver, with no state of their own. createExecutor builds bounded
 * pools of daemon threads, and parseIp recognizes address literals so they can skip resolution.
 * awaitFuture turns a shared CompletableFuture lookup into either a non-empty address list or an
 * UnknownHostException.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools, literal-address parsing and the shared-lookup wait used by DohResolver.
 */
public final class DnsSupport {
    private DnsSupport() {
    }

    /**
     * A pool of at most maxThreads daemon threads named "name-N". Idle threads end after 30 s. The
     * queue holds 256 tasks; beyond that submissions are rejected (DohResolver.awaitAll skips them).
     */
    public static ThreadPoolExecutor createExecutor(int maxThreads, String name) {
        // A counter per pool, so thread names run name-1, name-2 and so on.
        AtomicInteger count = new AtomicInteger();
        // Core and maximum sizes are equal, so the pool starts a new thread for each task until
        // maxThreads are running, and only then queues.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxThreads, maxThreads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(256), runnable -> {
                    Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                    // Daemon threads do not keep the process alive while a lookup hangs.
                    thread.setDaemon(true);
                    return thread;
                });
        // Lets even core threads exit after 30 s idle, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * The address when text is an IPv4 or IPv6 literal (IPv6 optionally in brackets), else null.
     * Never touches the network.
     */
    public static InetAddress parseIp(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String s = text;
        // Brackets, as in a URL host like "[::1]", are removed only when they appear as a matching
        // pair.
        if (s.startsWith("[") && s.endsWith("]")) {
            s = s.substring(1, s.length() - 1);
        }
        try {
            if (s.indexOf(':') >= 0) {
                // Only hex digits, colons and an embedded IPv4 tail: getByName then parses without a lookup.
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    // Any other character, such as 'g' or '%', returns null before getByName is
                    // reached.
                    if (!(c == ':' || c == '.' || Character.digit(c, 16) >= 0)) {
                        return null;
                    }
                }
                return InetAddress.getByName(s);
            }
            // The -1 limit keeps empty trailing parts, so "1.2.3." splits into four parts with an
            // empty last one and is rejected.
            String[] parts = s.split("\\.", -1);
            if (parts.length != 4) {
                return null;
            }
            byte[] bytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                String part = parts[i];
                // Parts longer than three digits are rejected before parsing, which also keeps
                // parseInt far from overflow. Leading zeros are read as decimal, so "010" becomes
                // 10.
                if (part.isEmpty() || part.length() > 3) {
                    return null;
                }
                for (int j = 0; j < part.length(); j++) {
                    if (part.charAt(j) < '0' || part.charAt(j) > '9') {
                        return null;
                    }
                }
                int value = Integer.parseInt(part);
                if (value > 255) {
                    return null;
                }
                bytes[i] = (byte) value;
            }
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            // Reached when getByName cannot parse an IPv6-shaped text, so malformed input returns
            // null rather than throwing.
            return null;
        }
    }

    /**
     * Waits up to timeoutMs for the shared lookup of host. A timeout, a failed lookup or an empty
     * answer ends as UnknownHostException for host (the original failure attached as the cause).
     */
    public static List awaitFuture(String host, CompletableFuture future, long timeoutMs)
            throws UnknownHostException, InterruptedException {
        List result;
        try {
            // Each caller applies its own timeout to the shared future. Timing out here does not
            // cancel that future.
            result = (List) future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            UnknownHostException failure = new UnknownHostException(host + ": lookup timed out");
            failure.initCause(e);
            throw failure;
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof UnknownHostException) {
                // An UnknownHostException from the lookup is rethrown as it is, keeping its own
                // message.
                throw (UnknownHostException) cause;
            }
            UnknownHostException failure = new UnknownHostException(host);
            failure.initCause(cause);
            throw failure;
        }
        // A caller of a host resolver needs at least one address; no answer is a failed lookup.
        if (result == null || result.isEmpty()) {
            throw new UnknownHostException(host);
        }
        return result;
    }
}
