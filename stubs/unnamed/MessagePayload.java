// Stand-in for androidx.webkit's WebMessageCompat (one received web message).
package unnamed;

public final class MessagePayload {
    // 0 when data is a String, 1 for an ArrayBuffer payload.
    public Object data;
    public int type;

    public MessagePayload() {
    }

    public MessagePayload(String data) {
        this.data = data;
        this.type = 0;
    }
}
