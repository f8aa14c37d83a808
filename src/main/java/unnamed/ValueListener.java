/*
 * Callback that receives an int event code together with an untyped value.
 */
package unnamed;

public interface ValueListener {
    void onEvent(int event, Object value);
}
