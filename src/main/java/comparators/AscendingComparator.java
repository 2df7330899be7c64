/*
 * Orders comparable values by their natural order through one shared instance, and rejects a null
 * argument by throwing before any comparison.
 */
package comparators;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class AscendingComparator implements Comparator<Comparable<Object>> {
    public static final AscendingComparator INSTANCE = new AscendingComparator();

    public int compare(Comparable<Object> a, Comparable<Object> b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        // Reversing returns the shared descending comparator instead of wrapping this one, and its
        // own reversed() returns the shared ascending instance.
        return (Comparator) (DescendingComparator.INSTANCE);
    }
}
