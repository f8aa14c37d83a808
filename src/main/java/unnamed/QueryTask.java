package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Kind 0: runs one DoH lookup for DohResolver.awaitAll. The lookups themselves turn every failure
 * into an empty list, so one dead endpoint never ends the wait for the others.
 */
public final class QueryTask implements Callable<List> {
    public final int kind;
    public final Function0 fn;

    public QueryTask(int kind, Function0 fn) {
        this.kind = kind;
        this.fn = fn;
    }

    @Override
    public List call() {
        switch (this.kind) {
            case 0:
                return (List) this.fn.invoke();
            default:
                throw new IllegalStateException("QueryTask kind " + this.kind);
        }
    }
}
