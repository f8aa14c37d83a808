// Stand-in for androidx.browser's CustomTabsIntent (the intent and its start options).
package unnamed;

import android.content.Intent;
import android.os.Bundle;

public final class LaunchRequest {
    public final Intent intent;
    // Null when no start animation was set.
    public final Bundle options;

    public LaunchRequest(Intent intent, Bundle options) {
        this.intent = intent;
        this.options = options;
    }
}
