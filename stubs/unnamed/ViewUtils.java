// Stand-in for androidx.core's ViewCompat (window-insets listener registration).
package unnamed;

import android.view.View;

public final class ViewUtils {
    public static void setInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
