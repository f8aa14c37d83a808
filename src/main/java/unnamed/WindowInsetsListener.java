/*
 * For kind 0 it turns the window's insets into padding on the view it is set on. From Android 11
 * (R) it uses the typed Insets API; below that it uses the system-window accessors. Any other kind
 * throws.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Kind 0: keeps the root layout clear of the system bars and the display cutout. The insets are
 * applied as padding and consumed, so the WebView never draws under the bars.
 */
public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final int kind;

    public WindowInsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        switch (this.kind) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Combining both type masks takes the bars and the cutout together, so each
                    // side is padded for whichever of them reaches furthest in.
                    android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
                    view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                    // CONSUMED stops the insets from being passed on to child views, so they do
                    // not pad themselves a second time.
                    return WindowInsets.CONSUMED;
                }
                // Before R the padding comes from the system-window insets, and
                // consumeSystemWindowInsets returns a copy with those zeroed for the children.
                view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                return insets.consumeSystemWindowInsets();
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
