// Stand-in for the media engine's player (library code merged into the app): a state machine that opens the media URL, reports ready or an error, and runs its position on the clock; nothing is decoded.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayerImpl {
    private static final long TIME_UNSET = -9223372036854775807L;

    /** Builds the media source for an item. */
    public static final class SourceFactory {
        public MediaSourceBase create(PlaybackItem item) {
            return new MediaSourceBase(item);
        }
    }

    public final SourceFactory sourceFactory = new SourceFactory();
    // HolderInfo entries in playlist order.
    public final ArrayList holders = new ArrayList<>();
    public ShuffleOrderImpl shuffleOrder = new ShuffleOrderImpl(new int[0], new Random());
    public boolean lazyPreparation;
    public int pendingAcks;
    // A new player has an empty timeline and a placeholder period.
    public PlaybackSnapshot playbackInfo = new PlaybackSnapshot(Timeline.EMPTY, new PeriodPosition(0L, new Object()), 1);
    public final PlayerInternal internalPlayer;

    private final Looper applicationLooper;
    private final Handler eventHandler;
    private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endOfMedia = this::onEndOfMedia;
    private boolean playWhenReady;
    private boolean playing;
    private boolean released;
    // True once the current item has been opened.
    private boolean loaded;
    // A seek made while buffering is reported once the player is ready.
    private boolean seekPending;
    private float volume = 1.0f;
    private float speed = 1.0f;
    private int repeatMode;
    private Surface surface;
    private long durationMs = TIME_UNSET;
    // The position is positionBaseMs at positionBaseRealtime, advancing at speed while playing.
    private long positionBaseMs;
    private long positionBaseRealtime = SystemClock.elapsedRealtime();

    /**
     * The context is never used and the looper is always the main one, whereas the engine's player
     * takes its looper from its builder, by default the creating thread's looper or else the main
     * one.
     */
    public PlayerImpl(Context context) {
        // The player lives on the main thread, like the web-message callbacks that drive it.
        this.applicationLooper = Looper.getMainLooper();
        this.eventHandler = new Handler(applicationLooper);
        this.internalPlayer = new PlayerInternal(this, eventHandler);
    }

    public void checkThread() {
        if (Looper.myLooper() != applicationLooper) {
            Log.w("PlayerImpl", "Player is accessed on the wrong thread", new IllegalStateException());
        }
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    // ---- playlist -------------------------------------------------------------------------------

    /** The window index of the snapshot's period (0 for an empty timeline). */
    public int windowIndexOf(PlaybackSnapshot snapshot) {
        if (snapshot.timeline instanceof PlaylistTimeline) {
            int index = ((PlaylistTimeline) snapshot.timeline).indexOf(snapshot.periodId.uid);
            if (index >= 0) {
                return index;
            }
        }
        return 0;
    }

    public int currentWindowIndex() {
        return windowIndexOf(playbackInfo);
    }

    /** The period and position a seek into the timeline lands on; null for an empty timeline. */
    public PeriodPosition maskWindowPosition(PlaylistTimeline timeline, int windowIndex, long positionMs) {
        if (timeline.isEmpty()) {
            return null;
        }
        int index = windowIndex >= 0 && windowIndex < timeline.windowCount ? windowIndex : 0;
        return new PeriodPosition(PlatformUtil.msToUs(positionMs == TIME_UNSET ? 0 : positionMs), timeline.uids[index]);
    }

    /** The snapshot with the new timeline, positioned where maskWindowPosition says. */
    public PlaybackSnapshot maskTimeline(PlaybackSnapshot snapshot, PlaylistTimeline timeline, PeriodPosition position) {
        PeriodPosition periodId = position != null ? position : new PeriodPosition(0L, new Object());
        return new PlaybackSnapshot(timeline, periodId, snapshot.state);
    }

    public long contentPositionUs(PlaybackSnapshot snapshot) {
        return snapshot.periodId.positionUs;
    }

    /**
     * Takes the snapshot as the player's state. A new playlist starts from the snapshot's position
     * and must be opened again.
     */
    public void updatePlaybackInfo(PlaybackSnapshot updated, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityPositionUs, int mediaItemTransitionReason, boolean repeatCurrentMediaItem) {
        PlaybackSnapshot old = playbackInfo;
        if (old.timeline != updated.timeline) {
            loaded = false;
            durationMs = TIME_UNSET;
            positionBaseMs = updated.periodId.positionUs / 1000;
            positionBaseRealtime = SystemClock.elapsedRealtime();
        }
        playbackInfo = updated;
        if (old.state != updated.state) {
            notifyState(updated.state);
        }
        updatePlaying();
    }

    /** Replaces the playlist with one item; a prepared player opens it at once, an idle one on prepare(). */
    public void setMediaUrl(String url) {
        checkThread();
        SourceHolder holder = new SourceHolder(sourceFactory.create(PlaybackItem.fromUri(url)), lazyPreparation);
        holders.clear();
        holders.add(new HolderInfo(holder.uid, holder.source));
        ArrayList newHolders = new ArrayList<>();
        newHolders.add(holder);
        shuffleOrder = new ShuffleOrderImpl(new int[0], new Random(shuffleOrder.random.nextLong())).withAdded(1);
        PlaylistTimeline timeline = new PlaylistTimeline(holders, shuffleOrder);
        internalPlayer.stop();
        internalPlayer.handler.obtainMessage(PlayerInternal.MSG_SET_MEDIA_SOURCES, new SourceListUpdate(newHolders, shuffleOrder, 0, 0L)).send();
        int state = playbackInfo.state == 1 ? 1 : 2;
        updatePlaybackInfo(maskTimeline(playbackInfo, timeline, maskWindowPosition(timeline, 0, 0L)).withState(state), 0, true, 4, 0L, -1, false);
        if (state == 2) {
            internalPlayer.prepare(currentWindowIndex());
        }
    }

    // ---- state ----------------------------------------------------------------------------------

    public int playbackState() {
        return playbackInfo.state;
    }

    /** Idle to buffering (the media is opened) or, with an empty timeline, to ended. */
    public void prepare() {
        checkThread();
        if (released || playbackInfo.state != 1) {
            return;
        }
        boolean empty = playbackInfo.timeline.isEmpty();
        setState(empty ? 4 : 2);
        if (!empty) {
            internalPlayer.prepare(currentWindowIndex());
        }
    }

    /** The internal player opened the current item. */
    void onSourcePrepared(long durationMs) {
        if (released || playbackInfo.state != 2) {
            return;
        }
        this.durationMs = durationMs;
        loaded = true;
        if (durationMs != TIME_UNSET && positionBaseMs > durationMs) {
            positionBaseMs = durationMs;
        }
        setState(3);
        if (seekPending) {
            seekPending = false;
            notifySeekProcessed();
        }
    }

    /** The internal player could not open the current item: back to idle with the error. */
    void onSourceError(Exception error) {
        if (released) {
            return;
        }
        seekPending = false;
        setState(1);
        for (PlayerListener listener : listeners) {
            eventHandler.post(() -> {
                if (!released) {
                    listener.onPlayerError(error);
                }
            });
        }
    }

    private void setState(int state) {
        if (playbackInfo.state == state) {
            return;
        }
        anchorPosition();
        playbackInfo = playbackInfo.withState(state);
        notifyState(state);
        updatePlaying();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        checkThread();
        anchorPosition();
        this.playWhenReady = playWhenReady;
        updatePlaying();
    }

    public boolean isPlaying() {
        // No suppression reason is checked; the engine's isPlaying is also false while playback is
        // suppressed, for example during a transient loss of audio focus.
        return playWhenReady && playbackInfo.state == 3 && !released;
    }

    // ---- position -------------------------------------------------------------------------------

    public long currentPositionMs() {
        long position = positionBaseMs;
        if (playing) {
            position += (long) ((SystemClock.elapsedRealtime() - positionBaseRealtime) * speed);
        }
        if (durationMs != TIME_UNSET && position > durationMs) {
            position = durationMs;
        }
        return position;
    }

    public long getDuration() {
        return durationMs;
    }

    /** Moves to positionMs (the unset sentinel means the start) in the given window. */
    public void seekTo(int windowIndex, long positionMs, boolean isRepeatingCurrentItem) {
        checkThread();
        Timeline timeline = playbackInfo.timeline;
        // A negative index passes and the index never changes the period; the engine's player
        // rejects a negative index and throws IllegalSeekPositionException only for a non-empty
        // timeline, so it does not throw for an empty one.
        if (timeline instanceof PlaylistTimeline && windowIndex >= ((PlaylistTimeline) timeline).windowCount) {
            throw new SeekPositionException();
        }
        long target = positionMs == TIME_UNSET ? 0 : Math.max(0, positionMs);
        if (durationMs != TIME_UNSET && target > durationMs) {
            target = durationMs;
        }
        positionBaseMs = target;
        positionBaseRealtime = SystemClock.elapsedRealtime();
        // Ready stays ready and a loaded ended player goes straight to ready, whereas the engine's
        // player masks a seek from ready, or from ended with a non-empty timeline, as buffering.
        int state = playbackInfo.state;
        if (state == 2) {
            seekPending = true;
        } else if (state == 4 && loaded) {
            // Seeking back into opened media: there is nothing to buffer.
            setState(3);
            notifySeekProcessed();
        } else {
            notifySeekProcessed();
        }
        scheduleEnd();
    }

    private void anchorPosition() {
        positionBaseMs = currentPositionMs();
        positionBaseRealtime = SystemClock.elapsedRealtime();
    }

    private void onEndOfMedia() {
        if (!playing || durationMs == TIME_UNSET) {
            return;
        }
        // A loop restarts at 0 with no listener call; the engine's player reports a repeat as a
        // position discontinuity and a media item transition.
        if (repeatMode != 0) {
            positionBaseMs = 0;
            positionBaseRealtime = SystemClock.elapsedRealtime();
            scheduleEnd();
            return;
        }
        positionBaseMs = durationMs;
        positionBaseRealtime = SystemClock.elapsedRealtime();
        setState(4);
    }

    private void scheduleEnd() {
        eventHandler.removeCallbacks(endOfMedia);
        if (playing && durationMs != TIME_UNSET) {
            long remainingMs = (long) Math.ceil((durationMs - currentPositionMs()) / (double) speed);
            eventHandler.postDelayed(endOfMedia, Math.max(0, remainingMs));
        }
    }

    private void updatePlaying() {
        boolean now = isPlaying();
        if (now != playing) {
            anchorPosition();
            playing = now;
            positionBaseRealtime = SystemClock.elapsedRealtime();
            for (PlayerListener listener : listeners) {
                eventHandler.post(() -> {
                    if (!released) {
                        listener.onIsPlayingChanged(now);
                    }
                });
            }
        }
        scheduleEnd();
    }

    private void notifyState(int state) {
        for (PlayerListener listener : listeners) {
            eventHandler.post(() -> {
                if (!released) {
                    listener.onPlaybackStateChanged(state);
                }
            });
        }
    }

    private void notifySeekProcessed() {
        for (PlayerListener listener : listeners) {
            eventHandler.post(() -> {
                if (!released) {
                    listener.onSeekProcessed();
                }
            });
        }
    }

    // ---- settings -------------------------------------------------------------------------------

    public void setVolume(float volume) {
        // Kept for the owner; the stand-in plays no sound.
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public void setPlaybackSpeed(float speed) {
        if (speed <= 0) {
            throw new IllegalArgumentException("speed " + speed);
        }
        anchorPosition();
        this.speed = speed;
        scheduleEnd();
    }

    /** 0 plays the item once; any other mode starts it again at the end. */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setVideoSurface(Surface surface) {
        // Kept for the owner; the stand-in draws no frames into it.
        this.surface = surface;
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        anchorPosition();
        playing = false;
        internalPlayer.stop();
        eventHandler.removeCallbacks(endOfMedia);
        listeners.clear();
        surface = null;
        playbackInfo = playbackInfo.withState(1);
    }
}
