/*
 * Array-backed ImmutableList whose elements sit in the first size slots of array. EMPTY is the
 * shared zero-length instance. get checks the index through Preconditions, and copyIntoArray uses
 * one System.arraycopy in place of the superclass's element loop.
 */
package immutable;

final class RegularImmutableList<E> extends ImmutableList<E> {
    static final ImmutableList<Object> EMPTY = new RegularImmutableList<>(new Object[0], 0);
    final transient Object[] array;
    private final transient int size;

    public final int size() {
        return this.size;
    }

    final int copyIntoArray(Object[] dst, int offset) {
        System.arraycopy(this.array, 0, dst, offset, this.size);
        return offset + this.size;
    }

    final Object[] internalArray() {
        return this.array;
    }

    final int internalArrayStart() {
        return 0;
    }

    final int internalArrayEnd() {
        return this.size;
    }

    /**
     * Keeps the given array itself, so callers must leave it unmodified because every get reads
     * from it.
     */
    RegularImmutableList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    public final E get(int index) {
        Preconditions.checkElement(index, this.size, "index");
        return (E) this.array[index];
    }

    /**
     * false makes copyOf return this list unchanged.
     */
    final boolean isPartialView() {
        return false;
    }
}
