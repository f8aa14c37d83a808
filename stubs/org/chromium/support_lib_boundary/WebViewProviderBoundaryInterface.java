// Stand-in for the WebView support library's per-WebView boundary interface (androidx.webkit, not served).
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderBoundaryInterface {
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);

    // Returns the handler of the registered script (a ScriptHandlerBoundaryInterface).
    InvocationHandler addDocumentStartJavaScript(String script, String[] allowedOriginRules);
}
