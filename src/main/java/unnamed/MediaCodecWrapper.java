/*
 * Pairs a MediaCodec with the HandlerThread that drives it, a Latch for blocking until that
 * handler catches up, and a slot for one pending RuntimeException. A static ArrayDeque pools
 * CodecBuffer objects for reuse.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

public final class MediaCodecWrapper {
    public static final ArrayDeque pool = new ArrayDeque();
    public static final Object POOL_LOCK = new Object();
    public final MediaCodec codec;
    public final HandlerThread thread;
    public final Latch latch;
    /**
     * Holds at most one error, and getAndSet(null) in rethrowPendingError clears it, so each
     * stored error is thrown once.
     */
    public final AtomicReference pendingError;
    public boolean started;
    public CodecHandler handler;

    public MediaCodecWrapper(MediaCodec mediaCodec, HandlerThread handlerThread) {
        this.codec = mediaCodec;
        this.thread = handlerThread;
        this.latch = new Latch();
        this.pendingError = new AtomicReference();
    }

    public final void rethrowPendingError() {
        RuntimeException exc = (RuntimeException) this.pendingError.getAndSet(null);
        if (exc != null) {
            throw exc;
        }
    }

    /**
     * Before started is set this returns at once; afterwards handler must be non-null.
     */
    public final void waitForSync() {
        if (!this.started) {
            return;
        }
        try {
            Handler handler = this.handler;
            handler.removeCallbacksAndMessages(null);
            synchronized (this.latch) {
                // The latch is closed before message 3 is sent, so an open flag left from an
                // earlier sync cannot end the wait early.
                this.latch.open = false;
            }
            Handler handler2 = this.handler;
            handler2.obtainMessage(3).sendToTarget();
            synchronized (this.latch) {
                while (!this.latch.open) {
                    this.latch.wait();
                }
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the unchecked exception is raised.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Locks on pool itself, reuses the oldest pooled buffer, and allocates a new one only when the
     * pool is empty.
     */
    public static CodecBuffer obtainBuffer() {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return (CodecBuffer) pool.removeFirst();
            }
            return new CodecBuffer();
        }
    }
}
