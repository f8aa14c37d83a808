/*
 * Wraps one HostResolver behind an executor and a fixed 5000 ms wait. lookup submits the resolve
 * to the pool, blocks for its result, and turns every way of failing into an UnknownHostException
 * that carries the real cause; sneakyThrow throws it unchecked. A lookup that times out or is
 * interrupted cancels its future with interruption, so the pool thread is asked to stop.
 */
package unnamed;

import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs a plain resolver (the system one) on its own pool with a time limit, so a stuck
 * getaddrinfo cannot hold an HTTP call or the DoH threads. DohResolver keeps two: fetcher for its
 * fallback lookups and bootstrapFetcher for the DoH endpoints' own host names.
 */
public final class DnsFetcher {
    public static final Companion Companion = new Companion();
    public final HostResolver dns;
    public final ThreadPoolExecutor executor;

    public DnsFetcher(HostResolver dns, ThreadPoolExecutor executor) {
        this.dns = dns;
        this.executor = executor;
    }

    /**
     * The addresses of host. Failure, timeout and a full pool all surface as UnknownHostException,
     * thrown without being declared, as the Kotlin callers expect.
     */
    public List lookup(String host) {
        Future<List> future;
        try {
            // Submission is refused when the pool's bounded queue is full or the executor has been
            // shut down.
            future = this.executor.submit(() -> this.dns.resolveAddresses(host));
        } catch (RejectedExecutionException e) {
            throw sneakyThrow(unknownHost(host, e));
        }
        try {
            return future.get(Companion.TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // An UnknownHostException from the resolver passes through unchanged; anything else is
            // wrapped, so callers only ever see one exception type.
            throw sneakyThrow(cause instanceof UnknownHostException ? cause : unknownHost(host, cause));
        } catch (TimeoutException e) {
            // The result is abandoned, and cancel(true) interrupts the pool thread that is running
            // the resolve.
            future.cancel(true);
            throw sneakyThrow(unknownHost(host, e));
        } catch (InterruptedException e) {
            future.cancel(true);
            // The interrupt flag is restored so code further up this thread still sees the
            // interruption.
            Thread.currentThread().interrupt();
            throw sneakyThrow(unknownHost(host, e));
        }
    }

    public static UnknownHostException unknownHost(String host, Throwable cause) {
        UnknownHostException e = new UnknownHostException(host);
        e.initCause(cause);
        return e;
    }

    /**
     * The cast to T is erased and unchecked, so the original throwable leaves unchanged while the
     * compiler treats the call as throwing nothing checked. The RuntimeException return type only
     * lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        // Long enough for a slow resolver, short enough that the HTTP call timeouts stay in charge.
        public static final long TIMEOUT_MILLIS = 5000L;
    }
}
