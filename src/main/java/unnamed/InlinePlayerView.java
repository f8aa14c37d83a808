/*
 * Holds a SurfaceView centred inside a black FrameLayout and resizes it to the video's aspect
 * ratio whenever the video size or the view size changes. The player renders into that surface
 * only while it exists: surfaceCreated attaches it and surfaceDestroyed detaches it. Each player
 * callback (state, playing flag, error, seek) becomes one JSON event, which dispatchEvent builds
 * from the player's live values. release() sets released, which silences events and mirror
 * failover, and removes the surface callback before releasing the player.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native inline player laid under the transparent WebView. It owns the player and its
 * surface, fails over across the page's mirror bases, and reports the player's state to the page
 * as {"event":..,"position":..,"duration":..,"width":..,"height":..,"playing":..} (seconds and
 * video pixels) through its PlayerEventListener.
 */
public final class InlinePlayerView extends FrameLayout implements PlayerListener, SurfaceHolder.Callback {
    public final PlayerEventListener listener;
    public final PlayerImpl player;
    /**
     * Given the failing URL, it supplies the next mirror URL, or null when none is left.
     */
    public final SourceSelector sourceSelector = new SourceSelector();
    public final SurfaceView surfaceView;
    /**
     * The URL the player is loading now; onPlayerError passes it to the selector to find the next
     * one.
     */
    public String currentUrl;
    /** Set by a seek from the page; the next ready state answers it with "seeked". */
    public boolean seeking;
    public boolean released;
    /**
     * Video size in pixels as last reported. It is 0 until known, and fitSurface then simply fills
     * the view.
     */
    public int videoWidth;
    public int videoHeight;

    public InlinePlayerView(Context context, PlayerEventListener listener) {
        super(context);
        this.listener = listener;
        // Letterbox bars around the video are black.
        setBackgroundColor(Color.BLACK);
        this.surfaceView = new SurfaceView(context);
        // Added with MATCH_PARENT and centre gravity; fitSurface later narrows one side to keep
        // the ratio.
        addView(this.surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Registered so the player gets the surface only while that surface exists.
        this.surfaceView.getHolder().addCallback(this);
        this.player = new PlayerImpl(context);
        // The view is its own player listener, so every player callback below arrives here.
        this.player.addListener(this);
    }

    public final void setLoop(boolean loop) {
        // Repeat mode 1 repeats the current item.
        this.player.setRepeatMode(loop ? 1 : 0);
    }

    public final void setVolume(float volume) {
        this.player.setVolume(volume);
    }

    public final void setRate(float rate) {
        this.player.setPlaybackSpeed(rate);
    }

    /**
     * Sends one event with the player's current position, duration, video size and playing
     * flag; extra, when given, is added as "message".
     */
    public final void dispatchEvent(String event, Object extra) {
        if (this.released) {
            return;
        }
        long duration = this.player.getDuration();
        String json;
        try {
            // Example: a position of 12345 ms is sent as 12.345 s, and a negative position is
            // clamped to 0 first.
            JSONObject out = new JSONObject()
                    .put("event", event)
                    .put("position", Math.max(0L, this.player.currentPositionMs()) / 1000.0)
                    // A negative duration is the engine's "unknown" (C.TIME_UNSET).
                    .put("duration", duration > 0 ? duration / 1000.0 : 0)
                    .put("width", this.videoWidth)
                    .put("height", this.videoHeight)
                    .put("playing", this.player.isPlaying());
            if (extra != null) {
                // String.valueOf sends any extra object as its text.
                out.put("message", String.valueOf(extra));
            }
            json = out.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The listener receives the serialized string, not the JSONObject.
        this.listener.onEvent(json);
    }

    public final void release() {
        if (this.released) {
            return;
        }
        // Set before the player is released, so any later callback finds it set and sends nothing.
        this.released = true;
        this.surfaceView.getHolder().removeCallback(this);
        this.player.release();
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        switch (state) {
            // State 3 either answers a pending seek with "seeked" or reports "ready", and state 4
            // reports "ended"; every other state sends nothing.
            case 3:
                if (this.seeking) {
                    this.seeking = false;
                    dispatchEvent("seeked", null);
                } else {
                    dispatchEvent("ready", null);
                }
                return;
            case 4:
                dispatchEvent("ended", null);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        dispatchEvent(isPlaying ? "playing" : "pause", null);
    }

    /**
     * A failing URL moves to the next mirror base, keeping the position; when none is left the
     * page gets "error".
     */
    @Override
    public final void onPlayerError(Exception error) {
        if (this.released) {
            return;
        }
        String next = this.sourceSelector.nextUrl(this.currentUrl);
        if (next == null) {
            // A seek still pending when every mirror has failed is dropped, so no late "seeked"
            // follows the error.
            this.seeking = false;
            dispatchEvent("error", error != null ? error.getMessage() : null);
            return;
        }
        // Read before the new source is set, so the switch resumes where the failed source
        // stopped.
        long position = Math.max(0L, this.player.currentPositionMs());
        this.currentUrl = next;
        this.player.setMediaUrl(next);
        this.player.prepare();
        if (position > 0) {
            this.player.seekTo(this.player.currentWindowIndex(), position, false);
        }
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        // The view's current size is reused, so the surface is refitted at once for the new ratio.
        fitSurface(getWidth(), getHeight());
    }

    @Override
    public final void onSeekProcessed() {
        // Handles a seek that finishes while the state is already 3; since the state does not
        // change, the state-change path alone would not see it.
        if (this.seeking && this.player.playbackState() == 3) {
            this.seeking = false;
            dispatchEvent("seeked", null);
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fitSurface(width, height);
    }

    /** Scales the surface to the video's aspect ratio inside the view, centred. */
    private void fitSurface(int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.surfaceView.getLayoutParams();
        int fitWidth = FrameLayout.LayoutParams.MATCH_PARENT;
        int fitHeight = FrameLayout.LayoutParams.MATCH_PARENT;
        if (this.videoWidth > 0 && this.videoHeight > 0 && width > 0 && height > 0) {
            // Aspect ratios are compared by cross-multiplying in long, avoiding division and int
            // overflow. Example: a 1920x1080 view with a 640x480 video gives 921600 > 691200, so
            // the view is wider; the height stays 1080 and the width becomes 1080*640/480 = 1440.
            if ((long) width * this.videoHeight > (long) height * this.videoWidth) {
                fitHeight = height;
                fitWidth = (int) ((long) height * this.videoWidth / this.videoHeight);
            } else {
                // Otherwise the view is taller, or has the same ratio, so the width is kept and
                // the height follows the video. Example: a 1080x1920 view with a 1920x1080 video
                // gives a height of 1080*1080/1920 = 607 after integer division.
                fitWidth = width;
                fitHeight = (int) ((long) width * this.videoHeight / this.videoWidth);
            }
        }
        // setLayoutParams requests a new layout pass, so it is skipped when the size has not
        // changed.
        if (params.width != fitWidth || params.height != fitHeight) {
            params.width = fitWidth;
            params.height = fitHeight;
            this.surfaceView.setLayoutParams(params);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        this.player.setVideoSurface(holder.getSurface());
    }

    /**
     * Size and format changes need no action here; fitting follows the view size and the video
     * size instead.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching before the surface goes away keeps the player from rendering into a destroyed
        // surface.
        this.player.setVideoSurface(null);
    }
}
