/*
 * Supplies values for the activity's lazily created fields, chosen by kind. Kind 0 makes a new
 * FrameLayout bound to the activity, and kind 1 asks the activity for its ConnectivityManager.
 * activity is held as Object and cast on every invoke, so it must be a MainActivity.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import com.briteto.MainActivity;

/**
 * Initializers for MainActivity's lazy fields. Kind 0 builds the root layout that holds the
 * browser container; kind 1 looks up the connectivity service, which may be null.
 */
public final class ActivityBinder implements Function0 {
    public final Object activity;
    public final int kind;

    public ActivityBinder(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = (MainActivity) this.activity;
        switch (this.kind) {
            case 0:
                return new FrameLayout(mainActivity);
            case 1:
                return mainActivity.getSystemService(ConnectivityManager.class);
            default:
                // Any other kind is a programming error and fails at the first access.
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
