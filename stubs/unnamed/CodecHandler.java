// Stand-in for the media engine's codec-input handler (library code merged into the app).
package unnamed;

import android.os.Handler;

/** The handler that queues input to a codec on its own thread. */
public class CodecHandler extends Handler {
}
