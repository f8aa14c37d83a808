// Stand-in for androidx.webkit's platform-level holder read before the WebView feature checks.
package unnamed;

import android.os.Build;

public final class WebViewSupport {
    // The platform API level the feature checks run on.
    public static final int level = Build.VERSION.SDK_INT;
}
