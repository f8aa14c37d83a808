package unnamed;

import java.io.IOException;

/**
 * Thrown by SeoClient.send when the base URL is not (or no longer) one of the router's origins. It
 * is an IOException so callers that only handle I/O failures still see it; request() catches it
 * first to move on to another node.
 */
public final class NodeUnavailableException extends IOException {
    public NodeUnavailableException() {
        super("服务节点不可用");
    }
}
