package unnamed;

/**
 * Carries one inline player's events to the page for the media session it was created for.
 * PageState.sendEvent drops events once that session is no longer the current one.
 */
public final class PlayerEventListener {
    public final PageState bridge;
    public final int session;
    public final ReplyProxy replyProxy;

    public PlayerEventListener(PageState bridge, int session, ReplyProxy replyProxy) {
        this.bridge = bridge;
        this.session = session;
        this.replyProxy = replyProxy;
    }

    public final void onEvent(String eventJson) {
        this.bridge.sendEvent(this.session, this.replyProxy, eventJson);
    }
}
