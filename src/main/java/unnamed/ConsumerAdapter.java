/*
 * Adapter that implements both Acceptor and Visitor but does no work beyond checking its argument:
 * accept casts the value to Element and dereferences it, and visit only casts. The kind chosen at
 * construction picks a switch branch in accept, yet every branch, including the default, does the
 * same thing. Any kind value therefore behaves identically. The class's only effect is as a type
 * check, plus a null check in accept.
 */
package unnamed;

public final class ConsumerAdapter implements Acceptor, Visitor {
    /**
     * Branch selector read only by accept; fixed at construction.
     */
    public final int kind;

    public ConsumerAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        int actual = this.kind;

        // A value that is not an Element fails here with ClassCastException before the switch; a
        // null passes the cast and then fails at getClass with NullPointerException.
        Element element = (Element) value;

        // Every kind is an empty callback; only the argument is null-checked.
        switch (actual) {
            case 0:
                element.getClass();
                break;
            case 1:
                element.getClass();
                break;
            case 2:
                element.getClass();
                break;
            case 3:
                element.getClass();
                break;
            case 4:
                element.getClass();
                break;
            case 5:
                element.getClass();
                break;
            case 6:
                element.getClass();
                break;
            case 8:
                element.getClass();
                break;
            case 9:
                element.getClass();
                break;
            case 10:
                element.getClass();
                break;
            case 11:
                element.getClass();
                break;
            case 12:
                element.getClass();
                break;
            case 13:
                element.getClass();
                break;
            case 14:
                element.getClass();
                break;
            case 15:
                element.getClass();
                break;
            case 16:
                element.getClass();
                break;
            case 17:
                element.getClass();
                break;
            case 18:
                element.getClass();
                break;
            case 19:
                element.getClass();
                break;
            case 20:
                element.getClass();
                break;
            case 21:
                element.getClass();
                break;
            case 22:
                element.getClass();
                break;
            case 23:
                element.getClass();
                break;
            case 24:
                element.getClass();
                break;
            case 25:
                element.getClass();
                break;
            case 26:
                element.getClass();
                break;
            case 27:
                element.getClass();
                break;
            case 28:
                element.getClass();
                break;
            // Kind 7 and any value outside 0 to 28 reach this branch, with the same outcome as the
            // listed kinds.
            default:
                element.getClass();
                break;
        }
    }

    @Override
    public void visit(Object obj, Sink sink) {
        // A null obj passes this cast; a non-Element throws ClassCastException, which is the
        // method's only observable effect.
        Element element = (Element) obj;
    }
}
