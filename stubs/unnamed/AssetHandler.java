// Stand-in for androidx.webkit's WebViewAssetLoader path handler for packaged assets (AssetsPathHandler).
package unnamed;

public final class AssetHandler {
    /**
     * Holds the helper only. androidx's AssetsPathHandler also has handle(path), which opens the
     * asset.
     */
    public final AssetsHandler target;

    public AssetHandler(AssetsHandler target) {
        this.target = target;
    }
}
