/*
 * A process-wide monitor that listens for connectivity-change broadcasts and passes each new
 * status to weakly held listeners. The status and a counter share the refCount field under lock.
 * getFlags maps status 2 or 3 to a flag value, and release() counts it down. The extra
 * constructors fill the same fields with other kinds of values.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConnectivityMonitor {
    public static ConnectivityMonitor instance;
    public Object handler;
    public Object listeners;
    public final Object lock;
    public int refCount;

    public ConnectivityMonitor(Context context) {
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        this.handler = handler;
        // A copy-on-write list, so updateState iterates a snapshot and can remove cleared
        // references mid-loop without disturbing it.
        this.listeners = new CopyOnWriteArrayList();
        this.lock = new Object();
        this.refCount = 0;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered with the context from the first getInstance call and is never
        // unregistered here.
        context.registerReceiver(new ConnectivityReceiver(1, this), intentFilter);
    }

    public static void updateState(int status, ConnectivityMonitor monitor) {
        synchronized (monitor.lock) {
            // A repeated status is dropped under the lock, so listeners hear only changes.
            if (status == monitor.refCount) {
                return;
            }
            monitor.refCount = status;
        }
        Iterator iterator = ((CopyOnWriteArrayList) monitor.listeners).iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            ConnectivityListener listener = (ConnectivityListener) reference.get();
            // A listener that has been collected is removed instead of called, which prunes the
            // list as it goes.
            if (listener != null) {
                listener.onNetworkTypeChanged(status);
            } else {
                ((CopyOnWriteArrayList) monitor.listeners).remove(reference);
            }
        }
    }

    /**
     * Creates the single instance on the first call; the context passed to later calls is ignored.
     */
    public static synchronized ConnectivityMonitor getInstance(Context context) {
        ConnectivityMonitor connectivityMonitor;
        synchronized (ConnectivityMonitor.class) {
            if (instance == null) {
                instance = new ConnectivityMonitor(context);
            }
            connectivityMonitor = instance;
        }
        return connectivityMonitor;
    }

    public int getRefCount() {
        int i;
        synchronized (this.lock) {
            i = this.refCount;
        }
        return i;
    }

    public int getFlags() {
        int i = this.refCount;
        if (i != 2) {
            // Status 2 gives 2048, status 3 gives 512, and any other value gives 0. The field is
            // read without taking the lock.
            return i != 3 ? 0 : 512;
        }
        return 2048;
    }

    public void release() {
        synchronized (this.lock) {
            int i = this.refCount;
            // Fails if the count is already zero, so the count never goes below zero.
            Assertions.checkState(i > 0);
            int remaining = i - 1;
            this.refCount = remaining;
            if (remaining == 0) {
                HandlerThread thread = (HandlerThread) this.listeners;
                if (thread != null) {
                    thread.quit();
                    this.listeners = null;
                    this.handler = null;
                }
            }
        }
    }

    public ConnectivityMonitor() {
        this.lock = new Object();
    }

    public ConnectivityMonitor(int type, String name, int value, ArrayList items, byte[] data) {
        this.handler = name;
        this.refCount = value;
        // A null list becomes the shared empty list; otherwise an unmodifiable view is stored, and
        // later changes to the caller's list show through it.
        this.listeners = items == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(items);
        this.lock = data;
    }
}
