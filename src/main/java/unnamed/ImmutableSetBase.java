/*
 * Base for immutable hash sets. fromArray removes duplicates through an open-addressed table sized
 * by tableSize, then returns the shared empty set, a singleton or a regular set. copyOf returns an
 * existing immutable set unchanged when it is neither sorted nor partial. equals rejects early
 * when two regular sets have different hash codes, and asList builds the list view on first use
 * and caches it.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

public abstract class ImmutableSetBase extends ImmutableCollectionBase implements Set {
    public static final int FLAGS = 0;
    /**
     * Filled lazily by asList; because it is transient it is not serialized and is rebuilt on the
     * next asList call.
     */
    public transient ImmutableList cachedAsList;

    /**
     * Returns the smallest power of two that keeps the load at or below 0.7. Example: a size of 5
     * gives 8 because 5.6 ≥ 5, and a size of 6 gives 16. Sizes of 2^30 and above are refused
     * with IllegalArgumentException.
     */
    public static int tableSize(int setSize) {
        int size = Math.max(setSize, 2);
        // 751619276 is about 0.7 × 2^30, so any size below it fits a table of at most 2^30 within
        // the load limit.
        if (size < 751619276) {
            // Starts at the smallest power of two ≥ size, for example highestOneBit(4) << 1 = 8
            // for size 5; the loop doubles only while 70% of the capacity is still below size.
            int capacity = Integer.highestOneBit(size - 1) << 1;
            while (capacity * 0.7d < size) {
                capacity <<= 1;
            }
            return capacity;
        }
        // Sizes between 0.7 × 2^30 and 2^30 get the largest power-of-two table and accept a load
        // above 0.7.
        if (size < 1073741824) {
            return 1073741824;
        }
        Failures.illegalArgument("collection too large");
        return 0;
    }

    /**
     * Builds a set from the first {@code count} elements, dropping duplicates in place.
     */
    public static ImmutableSetBase fromArray(int count, Object... elements) {
        if (count != 0) {
            if (count != 1) {
                int tableSize = tableSize(count);
                Object[] table = new Object[tableSize];
                int mask = tableSize - 1;
                int hashCode = 0;
                int uniqueCount = 0;
                for (int index = 0; index < count; index++) {
                    Object element = elements[index];
                    if (element == null) {
                        throw new NullPointerException(Messages.withIndex(index, "at index "));
                    }
                    int elementHash = element.hashCode();
                    // Linear probing starts from the smeared hash, and the mask wraps slots around
                    // the table; the load limit keeps a free slot available, so the loop ends.
                    int probe = Hashing.smear(elementHash);
                    while (true) {
                        int slot = probe & mask;
                        Object existing = table[slot];
                        if (existing == null) {
                            // Unique elements are packed to the front of the input array in
                            // first-seen order; uniqueCount never exceeds index, so no unread
                            // element is overwritten.
                            elements[uniqueCount] = element;
                            table[slot] = element;
                            // The set hash is the sum of the element hashes, matching the
                            // Set.hashCode contract.
                            hashCode += elementHash;
                            uniqueCount++;
                            break;
                        }
                        // Equal elements are skipped, so the first occurrence is the one kept.
                        if (existing.equals(element)) {
                            break;
                        }
                        probe++;
                    }
                }
                // Clears the tail so no references remain past uniqueCount.
                Arrays.fill(elements, uniqueCount, count, null);
                if (uniqueCount == 1) {
                    Object element = elements[0];
                    Objects.requireNonNull(element);
                    return new SingletonImmutableSet(element);
                }
                // Heavy duplication can leave the table more than twice the needed size, and then
                // the packed prefix is rebuilt. Example: 10 inputs give 16 slots; with 3 unique,
                // tableSize(3) = 8 is not below 8, so the table is kept; with 2 unique,
                // tableSize(2) = 4 < 8 forces a rebuild.
                if (tableSize(uniqueCount) < tableSize / 2) {
                    return fromArray(uniqueCount, elements);
                }
                int length = elements.length;
                // The array is trimmed only when fewer than about three quarters of its slots are
                // used; otherwise the input array itself, null tail included, backs the set.
                Object[] uniqueElements = uniqueCount < (length >> 1) + (length >> 2) ? Arrays.copyOf(elements, uniqueCount) : elements;
                return new RegularImmutableSet(hashCode, mask, uniqueCount, uniqueElements, table);
            }
            // A count of 1 needs no table.
            Object element = elements[0];
            Objects.requireNonNull(element);
            return new SingletonImmutableSet(element);
        }
        // A count of 0 returns the shared empty set.
        return RegularImmutableSet.EMPTY;
    }

    public static ImmutableSetBase copyOf(Collection collection) {
        // Sorted sets and partial instances are always copied; any other immutable set is returned
        // as it is.
        if ((collection instanceof ImmutableSetBase) && !(collection instanceof SortedSet)) {
            ImmutableSetBase immutableSetBase = (ImmutableSetBase) collection;
            if (!immutableSetBase.isPartial()) {
                return immutableSetBase;
            }
        }
        // Collection.toArray returns a new array, so fromArray may pack and keep it.
        Object[] elements = collection.toArray();
        return fromArray(elements.length, elements);
    }

    @Override
    public ImmutableList asList() {
        if (this.cachedAsList == null) {
            this.cachedAsList = createAsList();
        }
        return this.cachedAsList;
    }

    @Override // java.util.Set
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // For two regular sets, unequal hash codes prove inequality without comparing elements;
        // every other case falls through to the element-wise check.
        if ((obj instanceof ImmutableSetBase) && (this instanceof RegularImmutableSet) && ((ImmutableSetBase) obj) instanceof RegularImmutableSet) {
            int hashCode = hashCode();
            int otherHashCode = obj.hashCode();
            if (hashCode != otherHashCode) {
                return false;
            }
        }
        return SetUtils.equalsImpl(this, obj);
    }

    @Override // java.util.Set
    public int hashCode() {
        return SetUtils.hashCodeImpl(this);
    }

    public ImmutableList createAsList() {
        Object[] elements = toArray(ImmutableCollectionBase.EMPTY_ARRAY);
        ListSpec listSpec = ImmutableList.SPEC;
        return ImmutableList.asImmutableList(elements.length, elements);
    }

    @Override
    public abstract UnmodifiableIterator iterator();
}
