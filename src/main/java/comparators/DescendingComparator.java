/*
 * Orders comparable values opposite to their natural order through one shared instance, and
 * rejects a null argument by throwing before any comparison.
 */
package comparators;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class DescendingComparator implements Comparator<Comparable<Object>> {
    public static final DescendingComparator INSTANCE = new DescendingComparator();

    public int compare(Comparable<Object> a, Comparable<Object> b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        // Swapping the operands reverses the order: compare(1, 2) calls 2.compareTo(1), which is
        // positive, so 2 sorts before 1.
        return b.compareTo(a);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator) AscendingComparator.INSTANCE;
    }
}
