/*
 * List-iterator base where add and set throw UnsupportedOperationException, and remove throws
 * through its parent class, so subclasses supply only the navigation methods.
 */
package immutable;

import java.util.ListIterator;

public abstract class UnmodifiableListIterator<E> extends UnmodifiableIterator<E> implements ListIterator<E> {
    @Deprecated
    public final void add(E e) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final void set(E e) {
        throw new UnsupportedOperationException();
    }

    protected UnmodifiableListIterator() {
    }
}
