// Stand-in for androidx.webkit's WebViewAssetLoader asset helper (opens the app's packaged assets).
package unnamed;

import android.content.Context;

public final class AssetsHandler {
    /**
     * Keeps the context only. The androidx helper also opens assets.
     */
    public final Context context;

    public AssetsHandler(Context context) {
        this.context = context;
    }
}
