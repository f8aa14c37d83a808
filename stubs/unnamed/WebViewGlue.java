// Stand-in for androidx.webkit's glue communicator and provider-factory adapter (reaches the WebView package's support-library glue).
package unnamed;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

/**
 * Loads the WebView package's glue factory once, falling back to MediaHelper(0) when the class is
 * missing, and wraps returned handlers in dynamic proxies of the wanted boundary interface.
 */
public final class WebViewGlue implements WebViewProviderSource {
    // Loaded once per process. A WebView package without the glue gets the incompatible factory:
    // no features, and createWebView throws.
    public static final WebViewProviderSource provider = load();

    public final WebViewProviderFactoryBoundaryInterface factory;

    public WebViewGlue(WebViewProviderFactoryBoundaryInterface factory) {
        this.factory = factory;
    }

    private static WebViewProviderSource load() {
        InvocationHandler handler;
        try {
            handler = UpdateUtils.loadProviderFactory();
        } catch (ClassNotFoundException e) {
            return new MediaHelper(0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return new WebViewGlue(castTo(WebViewProviderFactoryBoundaryInterface.class, handler));
    }

    static <T> T castTo(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(WebViewGlue.class.getClassLoader(), new Class<?>[]{type}, handler));
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return castTo(WebViewProviderBoundaryInterface.class, this.factory.createWebView(webView));
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return castTo(StaticsBoundaryInterface.class, this.factory.getStatics());
    }

    @Override
    public String[] getProtocols() {
        return this.factory.getSupportedFeatures();
    }
}
