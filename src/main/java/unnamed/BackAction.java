/*
 * Holds the activity and the container that a back press was meant for; invoke passes both to
 * MainActivity.backPressIfCurrent. Kind 0 is the only kind, and any other throws
 * IllegalStateException. ActivityTask kind 0 hands this object to BrowserView.handleBack when the
 * page does not answer in time.
 */
package unnamed;

import com.briteto.MainActivity;

/**
 * The default back action for one container: the activity's own back press, run only while that
 * container is still the current one.
 */
public final class BackAction {
    public final MainActivity activity;
    public final BrowserView container;
    public final int kind;

    public BackAction(MainActivity activity, BrowserView container, int kind) {
        this.activity = activity;
        this.container = container;
        this.kind = kind;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivity.backPressIfCurrent(this.activity, this.container);
                return null;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
