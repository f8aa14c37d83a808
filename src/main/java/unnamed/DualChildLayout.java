/*
 * Builds a ValueNode from a two-entry ValueList holding head and then tail, and sets its
 * cachedLength to -1.
 */
package unnamed;

public final class DualChildLayout extends LayoutBase {
    public DerEncodable head;
    public DerEncodable tail;

    @Override
    public final DerPrimitive createNode() {
        ValueList list = new ValueList(2);
        list.add(this.head);
        list.add(this.tail);
        ValueNode node = new ValueNode(list, 0);
        node.cachedLength = -1;
        return node;
    }
}
