// Stand-in for androidx.webkit's peer-creating lambdas handed to IsomorphicObjectBoundaryInterface.getOrCreatePeer.
package unnamed;

import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class PeerFactory implements Callable<Object> {
    public final int kind;
    public final Object boundary;

    public PeerFactory(int kind, Object boundary) {
        this.kind = kind;
        this.boundary = boundary;
    }

    @Override
    public Object call() {
        switch (this.kind) {
            case 1:
                // The reply proxy of one posting frame.
                return new ReplyProxy((JsReplyProxyBoundaryInterface) this.boundary);
            default:
                throw new IllegalStateException("Unknown peer kind " + this.kind);
        }
    }
}
