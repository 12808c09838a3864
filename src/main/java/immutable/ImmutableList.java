package immutable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * Read-only list. Every mutator throws UnsupportedOperationException, and RandomAccess marks
 * get(int) as the intended way to read elements.
 */
public abstract class ImmutableList<E> extends ImmutableCollection<E> implements List<E>, RandomAccess {
    /**
     * One iterator is shared by every empty list, so listIterator() on an empty list allocates
     * nothing.
     */
    private static final UnmodifiableListIterator<Object> EMPTY_ITERATOR = new IndexedImmutableListIterator<>(RegularImmutableList.EMPTY, 0);

    /**
     * Goes through indexOf, so contains(null) is always false.
     */
    public final boolean contains(@NullableDecl Object obj) {
        return indexOf(obj) >= 0;
    }

    /**
     * Follows the List contract: this list equals any List with the same elements in the same
     * order, whatever its class.
     */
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
        // Compares by index only when the other list is RandomAccess. Otherwise both lists are
        // walked with iterators, so a linked list is not scanned with repeated get calls.
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!Equality.equal(get(i), list.get(i))) {
                    return false;
                }
            }
            return true;
        }
        Iterator it = list.iterator();
        Iterator it2 = iterator();
        while (it2.hasNext()) {
            if (!it.hasNext() || !Equality.equal(it2.next(), it.next())) {
                return false;
            }
        }
        if (it.hasNext()) {
            return false;
        }
        return true;
    }

    /**
     * Same formula as List.hashCode: start at 1, then multiply by 31 and add each element's hash.
     * Hashes 2 and 5 give (1*31+2)*31+5 = 1028. Elements must be non-null, and copyOf rejects
     * nulls.
     */
    public final int hashCode() {
        int size = size();
        int i = 1;
        for (int i2 = 0; i2 < size; i2++) {
            i = (i * 31) + get(i2).hashCode();
        }
        return i;
    }

    public static <E> ImmutableList<E> empty() {
        return (ImmutableList<E>) RegularImmutableList.EMPTY;
    }

    ImmutableList() {
    }

    @Deprecated
    public final void add(int i, E e) {
        throw new UnsupportedOperationException();
    }

    public final UnmodifiableIterator<E> iterator() {
        return listIterator();
    }

    /**
     * Returns the first matching index, or -1. Null is never searched for.
     */
    public final int indexOf(@NullableDecl Object obj) {
        int i = -1;
        if (obj == null) {
            return -1;
        }
        int size = size();
        int i2 = 0;
        while (true) {
            if (i2 < size) {
                if (obj.equals(get(i2))) {
                    i = i2;
                    break;
                }
                i2++;
            } else {
                break;
            }
        }
        return i;
    }

    int copyIntoArray(Object[] objArr, int i) {
        int size = size();
        int i2 = 0;
        while (i2 < size) {
            objArr[i + i2] = get(i2);
            i2++;
        }
        return i + i2;
    }

    /**
     * Scans from the end, so this returns the last matching index, or -1.
     */
    public final int lastIndexOf(@NullableDecl Object obj) {
        int i = -1;
        if (obj == null) {
            return -1;
        }
        int size = size();
        while (true) {
            size--;
            if (size < 0) {
                return i;
            }
            if (obj.equals(get(size))) {
                return size;
            }
        }
    }

    /**
     * Accepts positions from 0 to size inclusive. A position equal to size starts the iterator
     * after the last element.
     */
    public final UnmodifiableListIterator<E> listIterator(int i) {
        Preconditions.checkPosition(i, size(), "index");
        if (isEmpty()) {
            return (UnmodifiableListIterator<E>) EMPTY_ITERATOR;
        }
        return new IndexedImmutableListIterator<>(this, i);
    }

    @Deprecated
    public final E remove(int i) {
        throw new UnsupportedOperationException();
    }

    public final ImmutableList<E> asImmutableList() {
        return this;
    }

    @Deprecated
    public final E set(int i, E e) {
        throw new UnsupportedOperationException();
    }

    /**
     * Requires 0 <= i <= i2 <= size. The full range returns this list and an empty range returns
     * the shared empty list, so neither needs a wrapper.
     */
    public ImmutableList<E> subList(int i, int i2) {
        Preconditions.checkRange(i, i2, size());
        int i3 = i2 - i;
        int size = size();
        if (i3 == size) {
            return this;
        }
        if (i3 == 0) {
            return empty();
        }
        return new ImmutableSubList(this, i, i3);
    }

    /**
     * Other collections are copied with toArray and rejected at the first null, whose index goes
     * in the message.
     */
    public static <E> ImmutableList<E> copyOf(Collection<? extends E> collection) {
        if (!(collection instanceof ImmutableCollection)) {
            Object[] toArray = collection.toArray();
            int length = toArray.length;
            for (int i = 0; i < length; i++) {
                if (toArray[i] == null) {
                    StringBuilder stringBuilder = new StringBuilder(20);
                    stringBuilder.append("at index ");
                    stringBuilder.append(i);
                    throw new NullPointerException(stringBuilder.toString());
                }
            }
            return construct(toArray, length);
        } else {
            // An immutable input is reused as it is, unless it is a partial view; a partial view
            // is copied into its own array.
            ImmutableList asImmutableList = ((ImmutableCollection) collection).asImmutableList();
            if (asImmutableList.isPartialView()) {
                Object[] toArray2 = asImmutableList.toArray();
                asImmutableList = construct(toArray2, toArray2.length);
            }
            return asImmutableList;
        }
    }

    /**
     * The array is kept without copying, so callers must not modify it afterwards. length may be
     * shorter than the array, and zero maps to the shared EMPTY.
     */
    static <E> ImmutableList<E> construct(Object[] objArr, int length) {
        if (length == 0) {
            return (ImmutableList<E>) RegularImmutableList.EMPTY;
        }
        return new RegularImmutableList<>(objArr, length);
    }

    public final UnmodifiableListIterator<E> listIterator() {
        return listIterator(0);
    }

    @Deprecated
    public final boolean addAll(int i, Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }
}
