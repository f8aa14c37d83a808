/*
 * invoke casts the untyped target to the class that kind expects. Kind 0 only reads a field. Kind
 * 2 reads a saved id or creates and saves one, under a lock shared by all instances. Any other
 * kind throws.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Small lazy-value bodies, told apart by kind.
 * Kind 0 (BrowserView): the activity that hosts the browser.
 * Kind 2 (SeoClient): the device id sent in X-Aidy-Device and signed with every request. It is made
 * once from SeoClient.RANDOM and kept in SeoClient.prefs, so it stays the same across runs.
 */
public final class ValueSource implements Function0 {
    public final int kind;
    public final Object target;

    public ValueSource(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                // PageState's source of the activity whose window and orientation fullscreen
                // changes (UI).
                return ((BrowserView) this.target).activity;
            case 2: {
                SeoClient client = (SeoClient) this.target;
                SharedPreferences prefs = client.prefs;
                // Locking on the class makes read, create and save one step for all instances, so
                // two threads asking at once cannot save two different ids.
                synchronized (ValueSource.class) {
                    String saved = prefs.getString("device_id", null);
                    // An empty saved value counts as missing and is replaced by a new id.
                    if (saved != null && !saved.isEmpty()) {
                        return saved;
                    }
                    // 16 random bytes give 32 hex characters after the "d-" prefix.
                    byte[] random = new byte[16];
                    SeoClient.RANDOM.nextBytes(random);
                    StringBuilder id = new StringBuilder("d-");
                    for (byte value : random) {
                        // %02x formats a negative byte as unsigned, so every byte gives exactly
                        // two digits: (byte) -1 gives "ff", 10 gives "0a".
                        id.append(String.format("%02x", value));
                    }
                    String deviceId = id.toString();
                    // commit() so that a crash right after the first request cannot lose the id
                    // the server has already seen.
                    prefs.edit().putString("device_id", deviceId).commit();
                    return deviceId;
                }
            }
            default:
                // Kind 1 and any kind not handled above fail at once rather than returning null.
                throw new IllegalStateException("ValueSource kind " + this.kind);
        }
    }
}
