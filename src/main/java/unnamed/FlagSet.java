/*
 * Wraps a Sink and tests event indexes against its flags; equality and hashing delegate to the
 * Sink.
 */
package unnamed;

public final class FlagSet {
    public final Sink bits;

    public FlagSet(Sink bits) {
        this.bits = bits;
    }

    /**
     * Returns true at the first set index. An empty argument list returns false.
     */
    public final boolean containsAny(int... events) {
        for (int event : events) {
            if (bits.flags.get(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FlagSet)) {
            return false;
        }
        FlagSet flags = this;
        FlagSet flags2 = (FlagSet) other;
        Sink sink = flags.bits;
        Sink sink2 = flags2.bits;
        boolean areEqual = sink.equals(sink2);
        return areEqual;
    }

    @Override
    public final int hashCode() {
        Sink sink;
        int result;
        sink = this.bits;
        result = sink.hashCode();
        return result;
    }
}
