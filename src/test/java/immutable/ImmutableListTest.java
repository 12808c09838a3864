/*
 * Tests ImmutableList against java.util lists: a copy equals a LinkedList of the same elements and
 * shares its hashCode. It keeps duplicates and rejects writes. Copying an ImmutableList returns it
 * unchanged, but copying a sub-list makes a new list. copyIntoArray returns the index after the
 * last slot it wrote, and nulls and bad indexes are rejected.
 */
package immutable;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class ImmutableListTest {

    @Test
    public void copiesReadsLikeAListAndRejectsChanges() {
        List<String> source = Arrays.asList("a", "b", "c", "b");
        ImmutableList<String> list = ImmutableList.copyOf(source);

        assertEquals(list, new LinkedList<>(source));
        assertEquals(source.hashCode(), list.hashCode());
        assertEquals(3, list.lastIndexOf("b"));
        assertFalse(list.contains(null));
        // A full list is returned as is, while copying its sub-list produces a distinct object.
        assertSame(list, ImmutableList.copyOf(list));
        ImmutableList<String> sub = list.subList(1, 3);
        assertEquals(Arrays.asList("b", "c"), ImmutableList.copyOf(sub));
        assertNotSame(sub, ImmutableList.copyOf(sub));
        assertThrows(UnsupportedOperationException.class, () -> list.add("d"));
    }

    @Test
    public void copiesIntoAnArrayAtTheGivenOffset() {
        ImmutableList<String> list = ImmutableList.copyOf(Arrays.asList("a", "b", "c"));
        Object[] target = {"x", null, null, null, null};
        // Three elements written from offset 1 give 4; the two-element sub-list written from 3
        // gives 5, overwriting slot 3 with "b".
        assertEquals(4, list.copyIntoArray(target, 1));
        assertEquals(5, list.subList(1, 3).copyIntoArray(target, 3));
        assertArrayEquals(new Object[]{"x", "a", "b", "b", "c"}, target);
    }

    @Test
    public void rejectsNullsAndIndexesOutOfBounds() {
        // The message names the position of the first null, here index 1.
        assertEquals("at index 1", assertThrows(NullPointerException.class,
                () -> ImmutableList.copyOf(Arrays.asList("a", null))).getMessage());
        ImmutableList<String> list = ImmutableList.copyOf(Arrays.asList("a", "b"));
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(2));
        assertThrows(IndexOutOfBoundsException.class, () -> list.subList(1, 2).get(1));
        assertThrows(IndexOutOfBoundsException.class, () -> list.listIterator(3));
        // A reversed range, from 2 to 1, throws as well as the indexes past the end.
        assertThrows(IndexOutOfBoundsException.class, () -> list.subList(2, 1));
    }
}
