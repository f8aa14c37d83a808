/*
 * Each call registers itself in calls only while it runs and removes itself afterwards, so
 * cancel() sees exactly the calls in flight. closed only ever goes from false to true, and once it
 * is set no new call is sent. cancel() stops the running calls first and then walks the child
 * deadlines, each of which cancels its own calls and children in turn.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A point on the System.nanoTime() clock shared by a group of DoH calls. Every call run through
 * execute() is bounded by it, and cancel() stops the calls still running and every child deadline.
 * Fields are guarded by this object's lock.
 */
public final class Deadline {
    public final long deadlineNanos;
    public boolean closed;
    public final List<Deadline> children = new ArrayList<>();
    public final List<HttpCall> calls = new ArrayList<>();

    public Deadline(long deadlineNanos) {
        this.deadlineNanos = deadlineNanos;
    }

    /**
     * Runs the call within the time left and returns what the parser makes of the response. A
     * closed or expired deadline sends nothing, and any failure (network, status, JSON, cancel)
     * gives an empty list: one endpoint that is down must not end the wait for the others.
     */
    public Object execute(HttpCall call, ResponseParser parser) {
        synchronized (this) {
            // Example: with the deadline at 10 s and now at 8 s, 2 s remain. A call with a 5 s
            // timeout is cut to 2 s, and a call with no timeout (0) also gets 2 s.
            long remaining = this.deadlineNanos - System.nanoTime();
            if (this.closed || remaining <= 0) {
                return Collections.emptyList();
            }
            long clientTimeout = call.timeout().timeoutNanos();
            call.timeout().timeout(clientTimeout > 0 ? Math.min(clientTimeout, remaining) : remaining, TimeUnit.NANOSECONDS);
            // Registered under the same lock that checked closed, so cancel() either sees this
            // call or has already stopped it from being sent.
            this.calls.add(call);
        }
        // Try-with-resources closes the response after the parser has read it.
        try (Response response = call.execute()) {
            return parser.parse(response);
        } catch (Throwable e) {
            // Throwable also covers the IOException from a cancelled call, so a cancel ends as an
            // empty list for the waiting caller too.
            return Collections.emptyList();
        } finally {
            synchronized (this) {
                this.calls.remove(call);
            }
        }
    }

    public void cancel() {
        List<HttpCall> running;
        List<Deadline> nested;
        synchronized (this) {
            this.closed = true;
            // Copies are taken so the lists may change while the cancels run outside the lock.
            running = new ArrayList<>(this.calls);
            nested = new ArrayList<>(this.children);
        }
        // Cancelled outside the lock: a child takes its own lock, and a call's cancel may block on
        // the connection.
        for (HttpCall call : running) {
            call.cancel();
        }
        for (Deadline child : nested) {
            child.cancel();
        }
    }
}
