// Stand-in for androidx.webkit's WebView feature checks (WebViewFeature / WebViewFeatureInternal).
package unnamed;

public final class WebViewFeatures {
    public static final WebViewFeatures WEB_MESSAGE_LISTENER = new WebViewFeatures("WEB_MESSAGE_LISTENER");
    public static final WebViewFeatures DOCUMENT_START_SCRIPT = new WebViewFeatures("DOCUMENT_START_SCRIPT");
    // Typed payloads (string or ArrayBuffer) on posted messages.
    public static final WebViewFeatures messagePayload = new WebViewFeatures("WEB_MESSAGE_ARRAY_BUFFER");

    private static final WebViewFeatures[] ALL = {WEB_MESSAGE_LISTENER, DOCUMENT_START_SCRIPT, messagePayload};

    public final String name;

    public WebViewFeatures(String name) {
        this.name = name;
    }

    // The list is asked for on each check, so it always reflects the loaded WebView package.
    public boolean isSupported() {
        // androidx.webkit reads this list once into a cached set; here the provider is asked on
        // every check.
        for (String feature : WebViewGlue.provider.getProtocols()) {
            if (this.name.equals(feature)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnabled(String name) {
        for (WebViewFeatures feature : ALL) {
            if (feature.name.equals(name)) {
                return feature.isSupported();
            }
        }
        throw new RuntimeException("Unknown feature " + name);
    }
}
