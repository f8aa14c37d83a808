package unnamed;

/**
 * One snapshot of the router: the origin plan, the origin requests go to (null while none is
 * ready) and where that choice came from ("probe", "mirror", "manifest" ...). The router replaces
 * the whole snapshot on every change, so a reader always sees matching fields.
 */
public final class RoutingState {
    public final OriginPlan plan;
    public final String activeOrigin;
    public final String source;

    public RoutingState(OriginPlan plan, String activeOrigin, String source) {
        this.plan = plan;
        this.activeOrigin = activeOrigin;
        this.source = source;
    }
}
