// Stand-in for the media engine's internal player: it keeps the playlist and opens the media, without decoding (library code merged into the app).
package unnamed;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class PlayerInternal {
    /** The message 17 the player sends: set the playlist's sources. */
    public static final int MSG_SET_MEDIA_SOURCES = 17;

    /** Hands messages to the internal player (it runs them at once, on the caller's thread). */
    public final class MessageTarget {
        public Message obtainMessage(int what, Object obj) {
            return new Message(what, obj);
        }
    }

    public final class Message {
        public final int what;
        public final Object obj;

        Message(int what, Object obj) {
            this.what = what;
            this.obj = obj;
        }

        public void send() {
            handleMessage(what, obj);
        }
    }

    public final MessageTarget handler = new MessageTarget();
    // SourceHolder entries in playlist order.
    public ArrayList sources = new ArrayList<>();
    public ShuffleOrderImpl shuffleOrder;
    private final PlayerImpl player;
    private final Handler playerHandler;
    // Bumped by every new open and by stop(), so a late result of an abandoned open is dropped.
    private int generation;

    public PlayerInternal(PlayerImpl player, Handler playerHandler) {
        this.player = player;
        this.playerHandler = playerHandler;
    }

    void handleMessage(int what, Object obj) {
        switch (what) {
            case MSG_SET_MEDIA_SOURCES: {
                SourceListUpdate update = (SourceListUpdate) obj;
                // A new playlist abandons any open of the old one.
                generation++;
                sources = new ArrayList<>(update.holders);
                shuffleOrder = update.shuffleOrder;
                return;
            }
            default:
                throw new IllegalArgumentException("Unknown message " + what);
        }
    }

    /**
     * Opens the media of the given window on a background thread (connect and read the response
     * head only) and reports the duration or the failure to the player on its own Looper.
     */
    public void prepare(int windowIndex) {
        final int token = ++generation;
        if (windowIndex < 0 || windowIndex >= sources.size()) {
            return;
        }
        final String url = ((SourceHolder) sources.get(windowIndex)).source.source.item.localConfig.url;
        Thread loader = new Thread(() -> {
            long durationMs;
            try {
                durationMs = open(url);
            } catch (IOException | RuntimeException e) {
                IOException error = e instanceof IOException ? (IOException) e : new UnexpectedLoadException(e);
                playerHandler.post(() -> {
                    if (token == generation) {
                        player.onSourceError(error);
                    }
                });
                return;
            }
            playerHandler.post(() -> {
                if (token == generation) {
                    player.onSourcePrepared(durationMs);
                }
            });
        }, "PlayerInternal:load");
        loader.setDaemon(true);
        loader.start();
    }

    /** Drops any open still running. */
    public void stop() {
        generation++;
    }

    /**
     * Returns the duration in ms that the server gives in X-Content-Duration (seconds), or the
     * unset sentinel when it gives none.
     */
    static long open(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        try {
            connection.connect();
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                int code = http.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new BadResponseCodeException(code, http.getResponseMessage());
                }
            } else {
                connection.getInputStream().close();
            }
            // The engine takes a duration from the media itself; here only this response header
            // gives one, and without it the player never schedules an end.
            String duration = connection.getHeaderField("X-Content-Duration");
            if (duration != null) {
                try {
                    double seconds = Double.parseDouble(duration.trim());
                    if (seconds >= 0 && seconds < 9.2e15) {
                        return (long) (seconds * 1000);
                    }
                } catch (NumberFormatException ignored) {
                    // A malformed value counts as no duration.
                }
            }
            return -9223372036854775807L;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
