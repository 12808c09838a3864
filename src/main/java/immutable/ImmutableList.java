/*
 * Abstract base for read-only random-access lists. Subclasses supply size and get, and this class
 * builds equality, hashing, searching, iteration and sublists on those two methods. Every mutator
 * here throws UnsupportedOperationException. copyOf and construct are the factories, and construct
 * returns the shared RegularImmutableList.EMPTY for a zero length.
 */
package immutable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class ImmutableList<E> extends ImmutableCollection<E> implements List<E>, RandomAccess {
    /**
     * Shared iterator that listIterator hands out for any empty list, so empty lists allocate no
     * iterator.
     */
    private static final UnmodifiableListIterator<Object> EMPTY_ITERATOR = new IndexedImmutableListIterator<>(RegularImmutableList.EMPTY, 0);

    public final boolean contains(@NullableDecl Object obj) {
        // Delegates to indexOf, so a null argument is always reported absent.
        return indexOf(obj) >= 0;
    }

    public final boolean equals(@NullableDecl Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        // Sizes already match, so for RandomAccess lists a single indexed pass decides equality.
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!Equality.equal(get(i), list.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // Other lists are walked with iterators, and the final hasNext check returns false if the
        // other iterator yields more elements than this list has.
        Iterator otherIterator = list.iterator();
        Iterator ownIterator = iterator();
        while (ownIterator.hasNext()) {
            if (!otherIterator.hasNext() || !Equality.equal(ownIterator.next(), otherIterator.next())) {
                return false;
            }
        }
        if (otherIterator.hasNext()) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int size = size();
        int hash = 1;
        for (int index = 0; index < size; index++) {
            // Same 31-based formula as List.hashCode, so equal lists hash equal; for example, [1,
            // 2] gives (1*31+1)*31+2 = 994.
            hash = (hash * 31) + get(index).hashCode();
        }
        return hash;
    }

    public static <E> ImmutableList<E> empty() {
        return (ImmutableList<E>) RegularImmutableList.EMPTY;
    }

    ImmutableList() {
    }

    @Deprecated
    public final void add(int index, E element) {
        throw new UnsupportedOperationException();
    }

    public final UnmodifiableIterator<E> iterator() {
        return listIterator();
    }

    public final int indexOf(@NullableDecl Object obj) {
        int found = -1;
        // obj.equals below needs a non-null receiver, so null returns -1 without scanning.
        if (obj == null) {
            return -1;
        }
        int size = size();
        int index = 0;
        // Scans from the front and returns the first match; for example, [a, b, a] gives 0 for a.
        while (true) {
            if (index < size) {
                if (obj.equals(get(index))) {
                    found = index;
                    break;
                }
                index++;
            } else {
                break;
            }
        }
        return found;
    }

    /**
     * Writes the elements from dst[offset] on and returns the index just past the last one
     * written, so dst needs room for size more slots.
     */
    int copyIntoArray(Object[] dst, int offset) {
        int size = size();
        int index = 0;
        while (index < size) {
            dst[offset + index] = get(index);
            index++;
        }
        return offset + index;
    }

    public final int lastIndexOf(@NullableDecl Object obj) {
        if (obj == null) {
            return -1;
        }
        int size = size();
        // The pre-decrement scans from size-1 down to 0 and returns the last match. For example,
        // [a, b, a] gives 2 for a, and the scan returns -1 once index 0 has failed.
        while (true) {
            size--;
            if (size < 0) {
                return -1;
            }
            if (obj.equals(get(size))) {
                return size;
            }
        }
    }

    public final UnmodifiableListIterator<E> listIterator(int index) {
        Preconditions.checkPosition(index, size(), "index");
        // An empty list always gets the shared EMPTY_ITERATOR, whatever index passed the check.
        if (isEmpty()) {
            return (UnmodifiableListIterator<E>) EMPTY_ITERATOR;
        }
        return new IndexedImmutableListIterator<>(this, index);
    }

    @Deprecated
    public final E remove(int index) {
        throw new UnsupportedOperationException();
    }

    public final ImmutableList<E> asImmutableList() {
        return this;
    }

    @Deprecated
    public final E set(int index, E element) {
        throw new UnsupportedOperationException();
    }

    /**
     * Requires 0 <= fromIndex <= toIndex <= size. The full range returns this list and an empty
     * range returns the shared empty list, so neither needs a wrapper.
     */
    public ImmutableList<E> subList(int fromIndex, int toIndex) {
        Preconditions.checkRange(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        int size = size();
        if (length == size) {
            return this;
        }
        if (length == 0) {
            return empty();
        }
        // Other ranges get an ImmutableSubList starting at fromIndex; for example, subList(1, 3)
        // on five elements has length 2.
        return new ImmutableSubList(this, fromIndex, length);
    }

    public static <E> ImmutableList<E> copyOf(Collection<? extends E> collection) {
        // A mutable source is taken through toArray and scanned for nulls. The first null aborts
        // with a NullPointerException naming its position, such as "at index 2".
        if (!(collection instanceof ImmutableCollection)) {
            Object[] elements = collection.toArray();
            int length = elements.length;
            for (int i = 0; i < length; i++) {
                if (elements[i] == null) {
                    StringBuilder stringBuilder = new StringBuilder(20);
                    stringBuilder.append("at index ");
                    stringBuilder.append(i);
                    throw new NullPointerException(stringBuilder.toString());
                }
            }
            return construct(elements, length);
        } else {
            // An immutable source is returned as is, unless isPartialView is true, in which case
            // its elements are copied into a new list through construct.
            ImmutableList list = ((ImmutableCollection) collection).asImmutableList();
            if (list.isPartialView()) {
                Object[] elements = list.toArray();
                list = construct(elements, elements.length);
            }
            return list;
        }
    }

    /**
     * The array is handed to RegularImmutableList without copying, and only its first length slots
     * are read.
     */
    static <E> ImmutableList<E> construct(Object[] array, int length) {
        if (length == 0) {
            return (ImmutableList<E>) RegularImmutableList.EMPTY;
        }
        return new RegularImmutableList<>(array, length);
    }

    public final UnmodifiableListIterator<E> listIterator() {
        return listIterator(0);
    }

    @Deprecated
    public final boolean addAll(int index, Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }
}
