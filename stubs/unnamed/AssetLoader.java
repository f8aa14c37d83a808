// Stand-in for androidx.webkit's WebViewAssetLoader (its path matchers, tried in order).
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class AssetLoader {
    /**
     * Stores the matchers only. androidx's loader also has shouldInterceptRequest, which this stub
     * lacks.
     */
    public final ArrayList entries;

    public AssetLoader(PathMatcher... matchers) {
        this.entries = new ArrayList(Arrays.asList(matchers));
    }
}
