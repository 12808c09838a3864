/*
 * A two-way cursor over an immutable list that reads elements by get, with position lying between
 * elements.
 */
package immutable;

import java.util.NoSuchElementException;

/**
 * Walks a list by index, from a start position between 0 and size (the caller checks it).
 */
final class IndexedImmutableListIterator<E> extends UnmodifiableListIterator<E> {
    private final ImmutableList<E> list;
    private int position;

    IndexedImmutableListIterator(ImmutableList<E> list, int position) {
        this.list = list;
        this.position = position;
    }

    public boolean hasNext() {
        return position < list.size();
    }

    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Reads at position, then advances past it.
        return list.get(position++);
    }

    public int nextIndex() {
        return position;
    }

    public boolean hasPrevious() {
        return position > 0;
    }

    public E previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Steps back first, then reads: from position 2, previous returns element 1 and leaves
        // position at 1.
        return list.get(--position);
    }

    public int previousIndex() {
        // Gives -1 at the start of the list.
        return position - 1;
    }
}
