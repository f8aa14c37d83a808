// Stand-in for androidx.webkit's WebView provider factory interface (the glue adapter, or the incompatible-WebView one).
package unnamed;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public interface WebViewProviderSource {
    WebViewProviderBoundaryInterface createWebView(WebView webView);

    StaticsBoundaryInterface getStatics();

    // The feature names the WebView package supports.
    String[] getProtocols();
}
