// Stand-in for the WebView support library's provider-factory boundary interface (androidx.webkit, not served).
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface {
    // Returns the handler of a WebViewProviderBoundaryInterface for the view.
    InvocationHandler createWebView(WebView webView);

    // Returns the handler of a StaticsBoundaryInterface.
    InvocationHandler getStatics();

    String[] getSupportedFeatures();
}
