/*
 * Interactive driver of the app. main runs the run test through JUnitCore, so the @Before of
 * AppTest sets up the service as for any test, and it exits with 0 or 1. run first reads setup
 * lines, launches on a validated network, then hands each later line to act and prints the outcome
 * with report. report also plays the WebView for each load the app asked for: page start, the
 * intercepted response, then finish or an HTTP error.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: MainActivity under Robolectric against the stand-in service, with the page's part
 * played from standard input, one action a line (see README). Prints what comes back.
 */
public class Console extends AppTest {
    /**
     * How many glue replies and loader scripts report has printed; each report prints from these
     * positions on.
     */
    int replies;
    int scripts;
    /**
     * The last dialog and toast printed, so each one is printed only once.
     */
    Dialog lastDialog;
    String lastToast;
    /**
     * When on, report calls render after each page on the app origin finishes, as the packaged
     * page would.
     */
    boolean autoRender = true;
    /**
     * The network handed to the app's callback; each network action other than lost replaces it
     * with one made from the old one's hash code plus one, so the app sees a different network.
     */
    Network network = ShadowNetwork.newInstance(1);
    /**
     * Start scripts already printed; a set, because the host's script list is reread on every
     * report.
     */
    final Set<Object> seeds = new HashSet<>();

    public static void main(String[] args) {
        // Running through JUnitCore applies the Robolectric runner and the @Before and @After of
        // AppTest, so stdin is read inside an ordinary test.
        Result result = new JUnitCore().run(Console.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("console stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("stand-in service at " + service.origin + " (DoH " + dohOrigin + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = in.readLine();
        // Setup phase: only "features off", pref lines, blank lines and # lines are taken here.
        // The first other line ends this loop and stays in line, so the second loop starts with it
        // as the first action.
        for (; line != null; line = in.readLine()) {
            line = line.trim();
            if (line.equals("features off")) {
                SupportLibReflectionUtil.featuresSupported = false;
            } else if (line.startsWith("pref ")) {
                // pref NAME KEY=VALUE: a string in the app's preferences file NAME before the launch
                String[] pref = line.substring(5).trim().split("\\s+", 2);
                // The value is everything after the first '=', so it may contain '=' itself: a=b=c
                // stores key a with value b=c.
                int eq = pref[1].indexOf('=');
                // Mode 0 is MODE_PRIVATE; commit() writes before the launch, so the value is
                // already in the file when the activity starts.
                RuntimeEnvironment.getApplication().getSharedPreferences(pref[0], 0).edit()
                        .putString(pref[1].substring(0, eq), pref[1].substring(eq + 1)).commit();
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                break;
            } else {
                continue;
            }
            System.out.println("> " + line);
        }
        // The host is a device that is online: its default network is validated.
        host(true);
        // The host network is set before launch, so the app meets a validated network from its
        // first moment.
        launch();
        // Host callbacks are switched off, so the new activity's callback is told about the
        // network here instead.
        registered();
        System.out.println("MainActivity started");
        report();
        for (; line != null; line = in.readLine()) {
            // {origin} is replaced with the service's origin, which is known only once the service
            // has started.
            line = line.trim().replace("{origin}", service.origin);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A failing action is printed and the console goes on; report still runs after it.
            try {
                act(line);
            } catch (Exception e) {
                System.out.println("  failed: " + e);
            }
            report();
        }
    }

    void act(String line) throws Exception {
        String[] words = line.split("\\s+");
        // rest is the line without its first word; act reads its arguments from rest or words.
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "get": {
                // get URL [main] [gesture] [accept=TYPE]
                boolean main = rest.contains(" main");
                // Like main, the gesture flag is looked for in rest after a space, so it counts
                // only when it comes after the URL, which is words[1].
                boolean gesture = rest.contains(" gesture");
                String accept = null;
                for (String word : words) {
                    if (word.startsWith("accept=")) accept = word.substring(7);
                }
                // For a main-frame get, shouldOverrideUrlLoading is asked first, as the WebView
                // does before a navigation; the request is then sent whatever the answer.
                if (main) {
                    WebViewClient client = shadowOf(webView()).getWebViewClient();
                    boolean handled = client.shouldOverrideUrlLoading(webView(), new PageRequest(words[1], true, gesture, accept));
                    System.out.println("  navigation " + (handled ? "kept from the WebView" : "allowed"));
                }
                print(request(words[1], main, gesture, accept));
                break;
            }
            case "post":
                // Sends the raw JSON and settles 50 ms so replies can arrive; report prints them
                // all, unlike AppTest.post, which returns only the first.
                SupportLibReflectionUtil.postMessage(rest);
                settle(50);
                break;
            case "render":
                render();
                break;
            case "autorender":
                // Any word other than "on" turns auto-render off.
                autoRender = rest.equals("on");
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "answer":
                // answer VALUE: the page's result for the last script run with a callback
                ShadowWebViewLoader shadow = (ShadowWebViewLoader) shadowOf(webView());
                // Needs a script that was run with a callback; the rest of the line is handed over
                // unchanged as that script's result.
                shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(rest);
                break;
            case "pause":
                controller.pause();
                break;
            case "resume":
                controller.resume();
                break;
            case "recreate":
                // recreate makes a new activity instance, so the field is read again and the new
                // callback is told the host network.
                controller.recreate();
                activity = controller.get();
                registered();
                break;
            case "wait":
                settle(Long.parseLong(rest));
                break;
            case "button": {
                // Any word other than negative or neutral presses the positive button of the
                // latest dialog.
                int which = rest.equals("negative") ? AlertDialog.BUTTON_NEGATIVE
                        : rest.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE;
                ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
                break;
            }
            case "fullscreen": {
                // fullscreen enter|exit: the page's element goes HTML5 fullscreen, or leaves it
                android.webkit.WebChromeClient chrome = shadowOf(webView()).getWebChromeClient();
                if (rest.equals("enter")) {
                    // The custom view is a bare View, and its callback only prints when the app
                    // asks for it to be hidden.
                    chrome.onShowCustomView(new android.view.View(activity), () -> System.out.println("  custom view hidden"));
                } else {
                    chrome.onHideCustomView();
                }
                // Prints the WebView's visibility and the requested orientation, the two things
                // the fullscreen handling changes.
                System.out.println("  WebView " + (webView().getVisibility() == android.view.View.VISIBLE ? "shown" : "hidden")
                        + ", orientation " + activity.getRequestedOrientation());
                break;
            }
            case "fail": {
                WebViewClient client = shadowOf(webView()).getWebViewClient();
                // Reports a refused connection for the main frame at the last loaded URL, as if
                // that load had failed.
                client.onReceivedError(webView(), new PageRequest(shadowOf(webView()).getLastLoadedUrl(), true, false, null), new WebResourceError() {
                    @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
                    @Override public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
                });
                break;
            }
            case "gone":
                // gone: the renderer of the current view went away without a crash
                shadowOf(webView()).getWebViewClient().onRenderProcessGone(webView(), new RenderProcessGoneDetail() {
                    @Override public boolean didCrash() { return false; }
                    @Override public int rendererPriorityAtExit() { return WebView.RENDERER_PRIORITY_BOUND; }
                });
                break;
            case "network": {
                // the host's state changes too, so a later check reads what this action set
                NetworkCapabilities capabilities = host(rest.equals("back"));
                // Only "back" leaves the host validated; any other word makes it unvalidated.
                // "lost" reports the app's last network as lost, or the console's own one if the
                // app has none; otherwise the new capabilities go to a new Network.
                if (rest.equals("lost")) {
                    activity.networkCallback.onLost(activity.lastNetwork != null ? activity.lastNetwork : network);
                } else {
                    network = ShadowNetwork.newInstance(network.hashCode() + 1);
                    activity.networkCallback.onCapabilitiesChanged(network, capabilities);
                }
                break;
            }
            case "allow":
                // allow install: the user grants "install unknown apps" in the settings screen
                shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
                break;
            // In "server status CODE" the code is words[2], because words[1] is the word status.
            case "server":
                // server status CODE: every /api/ and /app-dist/ answer of the stand-in gets that status (0: normal)
                service.forcedStatus = Integer.parseInt(words[2]);
                break;
            // A JSON syntax error is thrown here and printed by run as a failed action.
            case "routing":
                // routing JSON: the routing object of the manifests the stand-in builds from now on
                service.routing = new org.json.JSONObject(rest);
                break;
            default:
                System.out.println("  unknown action");
        }
        // Every action ends with 20 ms of settle, so work it started can reach the main looper
        // before report.
        settle(20);
    }

    /** Prints what came back since the last report, and plays the WebView's part for each page load. */
    void report() throws Exception {
        // After the activity has finished, webContainer may be null, and the script list is read
        // only while it is there.
        if (activity.webContainer != null) {
            for (SupportLibReflectionUtil.StartScript start : new ArrayList<>(SupportLibReflectionUtil.hostOf(webView()).scripts)) {
                if (seeds.add(start)) {
                    // The seed begins right after the marker, whose length is 29, and ends at the
                    // first ';' followed by a newline; it is printed cut to 300 characters.
                    String seed = start.script.substring(start.script.indexOf("window.aidyNativeStorageSeed=") + 29);
                    System.out.println("  start script seed " + cut(seed.substring(0, seed.indexOf(";\n")), 300));
                }
            }
        }
        // At most 5 loads or back steps per report, so a page that keeps reloading cannot loop
        // here forever; the rest wait for the next report. Loads are taken first, and back steps
        // only when no load is queued.
        for (int guard = 0; guard < 5 && !(ShadowWebViewLoader.loads.isEmpty() && ShadowWebViewLoader.backs.isEmpty()); guard++) {
            boolean back = ShadowWebViewLoader.loads.isEmpty();
            String url = (back ? ShadowWebViewLoader.backs : ShadowWebViewLoader.loads).remove(0);
            System.out.println((back ? "  history back to " : "  page load ") + url);
            // Without a web container the load is still printed, but nothing of the WebView is
            // played.
            if (activity.webContainer == null) {
                continue;
            }
            WebView view = webView();
            WebHistoryItem current = view.copyBackForwardList().getCurrentItem();
            // A new page is a history entry (a reload is not); going back moves within the history.
            if (!back && (current == null || !url.equals(current.getUrl()))) {
                shadowOf(view).pushEntryToHistory(url);
            }
            WebViewClient client = shadowOf(view).getWebViewClient();
            client.onPageStarted(view, url, null);
            // The page's HTML request goes through the app's interceptor, and its answer decides
            // between error and finish.
            WebResourceResponse response = request(url, true, false, "text/html");
            print(response);
            // A status of 400 or more is reported as an HTTP error, and the page is neither
            // finished nor rendered; a null response, left to the WebView, counts as a success.
            if (response != null && response.getStatusCode() >= 400) {
                client.onReceivedHttpError(view, new PageRequest(url, true, false, null), response);
            } else {
                client.onPageFinished(view, url);
                if (autoRender && url.startsWith("https://appassets.androidplatform.net")) {
                    render();
                }
            }
            settle(20);
        }
        // Copies the replies before reading them, since the glue keeps adding to its list.
        List<String> all = new ArrayList<>(SupportLibReflectionUtil.replies);
        for (; replies < all.size(); replies++) {
            System.out.println("  reply " + all.get(replies));
        }
        List<String> run = new ArrayList<>(ShadowWebViewLoader.scripts);
        // scripts is first capped at the list size, so printing still starts at the right place if
        // the list has shrunk since the last report.
        for (scripts = Math.min(scripts, run.size()); scripts < run.size(); scripts++) {
            System.out.println("  script " + cut(run.get(scripts), 300));
        }
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that is new and still showing is printed; the button labels are fixed
        // text, not read from the dialog.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("  dialog \"" + shadowOf((AlertDialog) dialog).getMessage() + "\" buttons 重试 (positive) / 在浏览器中打开 (neutral) / 退出 (negative)");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // The latest toast is printed only when its text differs from the last one printed, so the
        // same text twice in a row shows once.
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("  toast " + toast);
        }
        // Drains every activity start the app made since the last report, printing the action and
        // data of each.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null; intent = shadowOf(activity).getNextStartedActivity()) {
            System.out.println("  intent " + intent.getAction() + " " + intent.getData());
        }
        if (activity.isFinishing()) {
            System.out.println("  activity finishing");
        }
    }

    /** Sets the host's default network validated or not, and returns its capabilities. */
    static NetworkCapabilities host(boolean validated) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The console tells the app's callback itself, so the host does not tell it again.
        shadowOf(manager).setNetworkCallbacksEnabled(false);
        // A fresh capabilities object without VALIDATED stands for a network that is up but not
        // validated.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (validated) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // Applies to whatever network is active on the host.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        return capabilities;
    }

    /** What the system tells a newly registered default-network callback: the host's network and its state. */
    void registered() {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Passes the network and capabilities that host() set, as the system would when a callback
        // is registered.
        activity.networkCallback.onCapabilitiesChanged(manager.getActiveNetwork(), manager.getNetworkCapabilities(manager.getActiveNetwork()));
    }

    static void print(WebResourceResponse response) throws Exception {
        if (response == null) {
            System.out.println("  response: none (left to the WebView)");
            return;
        }
        // A status of 0 means none was set and is printed as 200.
        int status = response.getStatusCode() == 0 ? 200 : response.getStatusCode();
        System.out.println("  response " + status + " " + response.getMimeType() + " " + response.getResponseHeaders());
        // Printing the body reads getData() to its end.
        if (response.getData() != null) {
            System.out.println("  body " + cut(body(response), 200));
        }
    }

    static String cut(String text, int max) {
        // Newlines become a literal \n so each output item stays on one line; the limit is applied
        // after that, with "..." marking a cut. Example: cut("abcdef", 4) gives "abcd...".
        text = text.replace("\n", "\\n");
        return text.length() <= max ? text : text.substring(0, max) + "...";
    }
}
