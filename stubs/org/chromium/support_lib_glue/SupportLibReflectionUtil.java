// Stand-in for the WebView package's support-library glue (host side of androidx.webkit's boundary interfaces):
// reports the WebView features, records each WebView's message listeners and document-start scripts, and plays
// the page's side of the message channel (posts a message, collects the replies).
package org.chromium.support_lib_glue;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;

public final class SupportLibReflectionUtil {
    // The origin the page's messages come from.
    public static final String PAGE_ORIGIN = "https://appassets.androidplatform.net";

    // Off: the WebView package reports no features (an outdated WebView).
    public static volatile boolean featuresSupported = true;

    // Every message the app posted through a reply proxy, in order, from any WebView.
    public static final List<String> replies = Collections.synchronizedList(new ArrayList<>());

    // What each WebView has registered, by view.
    public static final Map<WebView, Host> hosts = Collections.synchronizedMap(new WeakHashMap<>());

    // The last WebView that registered a message listener.
    public static volatile WebView lastWebView;

    public static final class Listener {
        public final String name;
        public final String[] allowedOrigins;
        public final InvocationHandler handler;
        // The page's end of the reply channel; one per listener and frame, like the WebView's.
        public final List<String> replies = Collections.synchronizedList(new ArrayList<>());
        Object peer;

        Listener(String name, String[] allowedOrigins, InvocationHandler handler) {
            this.name = name;
            this.allowedOrigins = allowedOrigins;
            this.handler = handler;
        }
    }

    public static final class StartScript {
        public final String script;
        public final String[] allowedOrigins;
        public volatile boolean removed;

        StartScript(String script, String[] allowedOrigins) {
            this.script = script;
            this.allowedOrigins = allowedOrigins;
        }
    }

    public static final class Host {
        public final List<Listener> listeners = Collections.synchronizedList(new ArrayList<>());
        public final List<StartScript> scripts = Collections.synchronizedList(new ArrayList<>());
    }

    private interface Calls {
        Object call(String name, Object[] args) throws Throwable;
    }

    // Object's own methods answer by identity; every other call goes to the table by name.
    private static InvocationHandler handler(String what, Calls calls) {
        return (proxy, method, args) -> {
            Object[] a = args == null ? new Object[0] : args;
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == a[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return what + "@" + Integer.toHexString(System.identityHashCode(proxy));
                }
            }
            return calls.call(method.getName(), a);
        };
    }

    private static UnsupportedOperationException unsupported(String what, String name) {
        return new UnsupportedOperationException(what + "." + name + " is not part of this glue");
    }

    /**
     * The entry point the app reaches through WebView.getWebViewClassLoader(): the handler of the
     * provider factory.
     */
    public static InvocationHandler createWebViewProviderFactory() {
        return handler("WebViewProviderFactory", (name, args) -> {
            switch (name) {
                case "getSupportedFeatures":
                    // A fixed list of three features, or none when featuresSupported is off. A
                    // WebView package reports its own full feature set.
                    return featuresSupported
                            ? new String[]{"WEB_MESSAGE_LISTENER", "DOCUMENT_START_SCRIPT", "WEB_MESSAGE_ARRAY_BUFFER"}
                            : new String[0];
                case "createWebView":
                    return webViewProvider((WebView) args[0]);
                case "getStatics":
                    // Every Statics call throws here, while the WebView package implements them.
                    return handler("Statics", (n, a) -> {
                        throw unsupported("Statics", n);
                    });
                default:
                    throw unsupported("WebViewProviderFactory", name);
            }
        });
    }

    public static Host hostOf(WebView webView) {
        synchronized (hosts) {
            Host host = hosts.get(webView);
            if (host == null) {
                host = new Host();
                hosts.put(webView, host);
            }
            return host;
        }
    }

    private static InvocationHandler webViewProvider(WebView webView) {
        Host host = hostOf(webView);
        return handler("WebViewProvider", (name, args) -> {
            switch (name) {
                case "addWebMessageListener": {
                    String objectName = (String) args[0];
                    synchronized (host.listeners) {
                        for (Listener listener : host.listeners) {
                            if (listener.name.equals(objectName)) {
                                throw new IllegalArgumentException(objectName + " is already added");
                            }
                        }
                        host.listeners.add(new Listener(objectName, ((String[]) args[1]).clone(), (InvocationHandler) args[2]));
                    }
                    lastWebView = webView;
                    return null;
                }
                case "addDocumentStartJavaScript": {
                    // The script is only recorded, and its handle's remove() only sets removed.
                    // Nothing runs it in a page, unlike a WebView, which injects it into matching
                    // documents.
                    StartScript script = new StartScript((String) args[0], ((String[]) args[1]).clone());
                    host.scripts.add(script);
                    return handler("ScriptHandler", (n, a) -> {
                        if (n.equals("remove")) {
                            script.removed = true;
                            return null;
                        }
                        throw unsupported("ScriptHandler", n);
                    });
                }
                // Any other WebViewProvider call throws here, while the WebView package implements
                // it.
                default:
                    throw unsupported("WebViewProvider", name);
            }
        });
    }

    static boolean allows(String[] rules, String origin) {
        for (String rule : rules) {
            if (rule.equals("*") || rule.equals(origin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a message as the page of the last WebView that registered a listener, to its first
     * listener, from PAGE_ORIGIN's main frame. Returns false when there is no such listener.
     */
    public static boolean postMessage(String message) throws Exception {
        WebView webView = lastWebView;
        if (webView == null) {
            return false;
        }
        List<Listener> listeners = hostOf(webView).listeners;
        if (listeners.isEmpty()) {
            return false;
        }
        return postMessage(webView, listeners.get(0).name, message, PAGE_ORIGIN, true);
    }

    /**
     * Posts a message as a frame of the page. Like the WebView, it reaches the listener only when
     * one of the listener's origin rules allows the origin; returns whether it was delivered.
     * Call it on the main thread: the listener runs on the calling thread, as on the UI thread.
     */
    public static boolean postMessage(WebView webView, String objectName, String message, String origin, boolean mainFrame) throws Exception {
        Listener target = null;
        for (Listener listener : new ArrayList<>(hostOf(webView).listeners)) {
            if (listener.name.equals(objectName)) {
                target = listener;
            }
        }
        if (target == null || !allows(target.allowedOrigins, origin)) {
            return false;
        }
        InvocationHandler payload = handler("WebMessagePayload", (name, args) -> {
            switch (name) {
                case "getType":
                    return 0;
                case "getAsString":
                    return message;
                case "getAsArrayBuffer":
                    throw new IllegalStateException("The payload is a String");
                default:
                    throw unsupported("WebMessagePayload", name);
            }
        });
        InvocationHandler webMessage = handler("WebMessage", (name, args) -> {
            switch (name) {
                case "getData":
                    return message;
                case "getPorts":
                    return new InvocationHandler[0];
                case "getMessagePayload":
                    return payload;
                default:
                    throw unsupported("WebMessage", name);
            }
        });
        Listener listener = target;
        InvocationHandler replyProxy = handler("JsReplyProxy", (name, args) -> {
            switch (name) {
                case "postMessage":
                    listener.replies.add((String) args[0]);
                    replies.add((String) args[0]);
                    return null;
                case "getOrCreatePeer":
                    synchronized (listener) {
                        if (listener.peer == null) {
                            listener.peer = ((Callable<?>) args[0]).call();
                        }
                        return listener.peer;
                    }
                default:
                    throw unsupported("JsReplyProxy", name);
            }
        });
        WebMessageListenerBoundaryInterface app = (WebMessageListenerBoundaryInterface) Proxy.newProxyInstance(
                SupportLibReflectionUtil.class.getClassLoader(), new Class<?>[]{WebMessageListenerBoundaryInterface.class}, listener.handler);
        app.onPostMessage(webView, webMessage, Uri.parse(origin), mainFrame, replyProxy);
        return true;
    }

    // Back to the start state: features on, nothing registered, no replies.
    public static void reset() {
        featuresSupported = true;
        replies.clear();
        hosts.clear();
        lastWebView = null;
    }
}
