/*
 * Pair of two Components with value equality: equals needs the exact same class and equal parts in
 * order, and hashCode is 31 × first + second. toString prints [a] when both parts are equal,
 * otherwise [a, b].
 */
package unnamed;

public final class ValuePair {
    public final Component first;
    public final Component second;

    public ValuePair(Component first, Component second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || ValuePair.class != other.getClass()) return false;

        ValuePair that = (ValuePair) other;
        return this.first.equals(that.first) && this.second.equals(that.second);
    }

    @Override
    public final int hashCode() {
        return this.first.hashCode() * 31 + this.second.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("[").append(this.first)
                .append(this.first.equals(this.second) ? "" : ", " + this.second)
                .append("]").toString();
    }
}
