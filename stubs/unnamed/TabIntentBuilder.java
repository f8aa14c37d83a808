// Stand-in for androidx.browser's CustomTabsIntent.Builder.
package unnamed;

import android.content.Intent;
import android.os.Bundle;

public final class TabIntentBuilder {
    // CustomTabsIntent share state: 0 default, 1 on, 2 off.
    public final int shareState;

    public TabIntentBuilder(int shareState) {
        this.shareState = shareState;
    }

    public LaunchRequest build() {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The session extra, even without a session, is what marks the intent as a custom tab
        // request for browsers.
        Bundle extras = new Bundle();
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(extras);
        // The androidx build() also writes further extras, such as the instant-apps flag, which
        // this stub leaves out.
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", this.shareState);
        return new LaunchRequest(intent, null);
    }
}
