/*
 * Checks that the two shared comparator singletons sort in opposite orders, are each other's
 * reverse by identity, and reject null.
 */
package comparators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ComparatorsTest {

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Test
  public void sortsBothWaysAndRejectsNull() {
    // The raw cast lets boxed Integers pass as Comparable<Object>, the type both comparators
    // accept.
    List<Comparable<Object>> values = new ArrayList<>((List) Arrays.asList(3, 1, 2));
    values.sort(AscendingComparator.INSTANCE);
    assertEquals(Arrays.asList(1, 2, 3), values);
    values.sort(DescendingComparator.INSTANCE);
    assertEquals(Arrays.asList(3, 2, 1), values);

    // assertSame rather than equals: reversed() must hand back the other singleton itself.
    assertSame(DescendingComparator.INSTANCE, AscendingComparator.INSTANCE.reversed());
    assertSame(AscendingComparator.INSTANCE, DescendingComparator.INSTANCE.reversed());

    try {
      AscendingComparator.INSTANCE.compare(null, (Comparable) 1);
      fail("null accepted");
    } catch (NullPointerException expected) {
    }
  }
}
