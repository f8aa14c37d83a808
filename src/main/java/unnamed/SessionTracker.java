/*
 * Tracks playback sessions keyed by generated ids and picks the active one as selection events
 * arrive. findOrCreateSession matches a window index and period position against existing sessions
 * and registers a new one only when nothing matches. updateSelection and selectIfEligible are
 * synchronized; they move activeKey and mark sessions prepared and selected. lastCommitted keeps
 * the last known committed position, so earlier positions are ignored. Each session keeps a
 * reference to its owning tracker, whose state findOrCreateSession reads.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

public final class SessionTracker {

    public static final IdGenerator idGenerator = new IdGenerator(0);
    public static final Random RANDOM = new Random();

    /**
     * Must be set before any non-empty selection arrives: selectIfEligible calls
     * listener.getClass(), which throws NullPointerException when the field is null.
     */
    public Element listener;
    public final EntryQueue pendingEntries = new EntryQueue();
    /**
     * Scratch period reused by each timeline getPeriod lookup.
     */
    public final PeriodHolder ackQueue = new PeriodHolder();
    public final HashMap sessions = new HashMap();

    public Timeline timeline = Timeline.EMPTY;
    /**
     * Id of the active session, or null when none is active; markCommitted clears it.
     */
    public String activeKey;
    /**
     * Stays -1 until a session with a known position is committed. Thresholds use lastCommitted +
     * 1, so with nothing committed any position >= 0 passes.
     */
    public long lastCommitted = -1;

    /**
     * A committed position of -1 means unknown and leaves lastCommitted as it was.
     */
    public final void markCommitted(Session session) {
        long position = session.committedPositionUs;
        if (position != -1) {
            this.lastCommitted = position;
        }
        this.activeKey = null;
    }

    /**
     * Returns the matching session with the smallest known committed position, or creates and
     * registers a new session under a fresh id when nothing matches.
     */
    public final Session findOrCreateSession(int windowIndex, PeriodPosition periodPosition) {
        HashMap sessions = this.sessions;
        Session bestMatch = null;
        long bestPosition = Long.MAX_VALUE;
        for (Session candidate : (Collection<Session>) sessions.values()) {
            long committed = candidate.committedPositionUs;
            PeriodPosition pending = candidate.pendingPosition;
            // An uncommitted session in the same window adopts the requested position once it is reached
            if (committed == -1L && windowIndex == candidate.windowIndex && periodPosition != null) {
                long positionUs = periodPosition.positionUs;
                SessionTracker owner = candidate.owner;
                Session ownerActive = (Session) owner.sessions.get(owner.activeKey);
                long threshold;
                // Example: with no active committed position and lastCommitted 4000, the threshold
                // is 4001, so a request at 4000 leaves the candidate uncommitted.
                if (ownerActive == null || (threshold = ownerActive.committedPositionUs) == -1L) {
                    threshold = owner.lastCommitted + 1L;
                }
                if (positionUs >= threshold) {
                    candidate.committedPositionUs = positionUs;
                }
            }
            // With no period position, any session in the same window matches. A session with no
            // pending position matches only a non-ad position equal to its committed time. A
            // session with a pending position needs the same time, index and subIndex.
            if (periodPosition == null) {
                if (windowIndex != candidate.windowIndex) {
                    continue;
                }
            } else {
                long positionUs = periodPosition.positionUs;
                if (pending == null
                        ? periodPosition.isAd() || positionUs != candidate.committedPositionUs
                        : positionUs != pending.positionUs || periodPosition.index != pending.index || periodPosition.subIndex != pending.subIndex) {
                    continue;
                }
            }
            long position = candidate.committedPositionUs;
            // A known position replaces the best only if it is strictly smaller, or equal when
            // both sessions have pending positions. An uncommitted match (-1) always takes over
            // and blocks committed ones after it. Example: matches at 2000 and 500 give 500.
            if (position != -1L && position >= bestPosition) {
                if (position == bestPosition) {
                    int sdkInt = PlatformUtil.sdkInt;
                    if (bestMatch.pendingPosition != null && pending != null) {
                        bestMatch = candidate;
                    }
                }
                continue;
            }
            bestMatch = candidate;
            bestPosition = position;
        }
        if (bestMatch == null) {
            String id = (String) idGenerator.get();
            bestMatch = new Session(this, id, windowIndex, periodPosition);
            sessions.put(id, bestMatch);
        }
        return bestMatch;
    }

    /**
     * Finds the period's window through the timeline, using ackQueue as scratch, and returns the
     * id of the matching or new session.
     */
    public final synchronized String resolveSessionId(Timeline timeline, PeriodPosition periodPosition) {
        return this.findOrCreateSession(timeline.getPeriod(periodPosition.uid, this.ackQueue).windowIndex, periodPosition).id;
    }

    public final synchronized void updateSelection(SelectionEvent selectionEvent) {
        Timeline timeline = selectionEvent.timeline;
        int windowIndex = selectionEvent.windowIndex;
        PeriodPosition periodPosition = selectionEvent.periodPosition;
        // An empty timeline commits the active session, if any, and clears activeKey without
        // selecting anything.
        if (timeline.isEmpty()) {
            if (this.activeKey != null) {
                Session session = (Session) this.sessions.get(this.activeKey);
                this.markCommitted(session);
                return;
            }
            return;
        }
        // The previous active session is captured before activeKey is replaced, so the ad check
        // below compares against it.
        Session session = (Session) this.sessions.get(this.activeKey);
        this.activeKey = this.findOrCreateSession(windowIndex, periodPosition).id;
        this.selectIfEligible(selectionEvent);
        if (periodPosition != null) {
            long positionUs = periodPosition.positionUs;
            if (periodPosition.isAd()) {
                // Nothing more is registered when the previous session already sits at this ad's
                // time, index and subIndex.
                if (session != null && session.committedPositionUs == positionUs) {
                    PeriodPosition pendingPosition = session.pendingPosition;
                    if (pendingPosition != null && pendingPosition.index == periodPosition.index
                            && pendingPosition.subIndex == periodPosition.subIndex) {
                        return;
                    }
                }
                // Also finds or creates a session for a position built from the ad's time and uid
                // alone.
                PeriodPosition newPosition = new PeriodPosition(positionUs, periodPosition.uid);
                this.findOrCreateSession(windowIndex, newPosition);
                this.listener.getClass();
            }
        }
    }

    public final synchronized void selectIfEligible(SelectionEvent selectionEvent) {
        this.listener.getClass();
        if (selectionEvent.timeline.isEmpty()) {
            return;
        }
        PeriodPosition pos = selectionEvent.periodPosition;
        if (pos != null) {
            long positionUs = pos.positionUs;
            Session active = (Session) this.sessions.get(this.activeKey);
            long threshold;
            if (active == null || (threshold = active.committedPositionUs) == -1L) {
                threshold = this.lastCommitted + 1L;
            }
            // Positions before the active session's committed time are ignored. When that time is
            // unknown, positions before lastCommitted + 1 are ignored.
            if (positionUs < threshold) {
                return;
            }
            Session current = (Session) this.sessions.get(this.activeKey);
            // An active session that is still uncommitted and lives in a different window keeps
            // its place.
            if (current != null && current.committedPositionUs == -1L && current.windowIndex != selectionEvent.windowIndex) {
                return;
            }
        }
        Session session = this.findOrCreateSession(selectionEvent.windowIndex, selectionEvent.periodPosition);
        // Only fills an empty activeKey, so an existing active session is not displaced here.
        if (this.activeKey == null) {
            this.activeKey = session.id;
        }
        PeriodPosition pos1 = selectionEvent.periodPosition;
        if (pos1 != null && pos1.isAd()) {
            PeriodPosition pos2 = selectionEvent.periodPosition;
            Object uid = pos2.uid;
            long positionUs = pos2.positionUs;
            int index = pos2.index;
            PeriodPosition absPos = new PeriodPosition(index, positionUs, uid);
            Session adSession = this.findOrCreateSession(selectionEvent.windowIndex, absPos);
            // The prepared flag makes this block run once per ad session.
            if (!adSession.prepared) {
                adSession.prepared = true;
                selectionEvent.timeline.getPeriod(selectionEvent.periodPosition.uid, this.ackQueue);
                this.ackQueue.setWindowIndex(selectionEvent.periodPosition.index);
                Math.max(0L, PlatformUtil.msToUs(0L) + PlatformUtil.msToUs(this.ackQueue.durationTicks));
                this.listener.getClass();
            }
        }
        if (!session.prepared) {
            session.prepared = true;
            this.listener.getClass();
        }
        // selectedReported is set before the ad check. Each session is reported at most once and
        // only while active, and a session first seen at an ad position is never reported later.
        if (session.id.equals(this.activeKey) && !session.selectedReported) {
            session.selectedReported = true;
            Element listener = this.listener;
            String sessionId = session.id;
            listener.getClass();
            PeriodPosition current = selectionEvent.periodPosition;
            if (current == null || !current.isAd()) {
                listener.reset();
                listener.currentSessionId = sessionId;
                listener.sessionStartTime = PlatformUtil.toEpochMillis(PlatformUtil.toWallClock(PlatformUtil.nowMillis()));
                listener.notifySelected(selectionEvent.timeline, selectionEvent.periodPosition);
            }
        }
    }

}
