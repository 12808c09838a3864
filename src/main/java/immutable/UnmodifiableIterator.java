/*
 * Iterator base whose remove always throws UnsupportedOperationException, leaving hasNext and next
 * to subclasses.
 */
package immutable;

import java.util.Iterator;

public abstract class UnmodifiableIterator<E> implements Iterator<E> {
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    protected UnmodifiableIterator() {
    }
}
