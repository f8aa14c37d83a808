// Stand-in for androidx.webkit's WebMessagePortCompat implementation (a port handed over with a posted message).
package unnamed;

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

public final class MessagePort {
    public WebMessagePortBoundaryInterface portBoundary;
}
