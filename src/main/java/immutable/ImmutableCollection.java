/*
 * Base of the immutable collections. Subclasses supply an unmodifiable iterator, a partial-view
 * flag and a list form, and this class makes every inherited mutator throw.
 */
package immutable;

import java.util.AbstractCollection;
import java.util.Collection;

/**
 * Read-only collection: every mutator throws UnsupportedOperationException.
 */
public abstract class ImmutableCollection<E> extends AbstractCollection<E> {
    /**
     * Package-private, so only classes in this package can subclass it.
     */
    ImmutableCollection() {
    }

    public abstract UnmodifiableIterator<E> iterator();

    /**
     * True when the elements are a window onto a larger array, which copyOf must not keep.
     */
    abstract boolean isPartialView();

    public abstract ImmutableList<E> asImmutableList();

    /**
     * Final and deprecated, so subclasses cannot allow mutation again and callers get a
     * compile-time warning.
     */
    @Deprecated
    public final boolean add(E e) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final boolean addAll(Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}
