package immutable;

/**
 * Backed by an array in which only the first size slots hold elements.
 */
final class RegularImmutableList<E> extends ImmutableList<E> {
    static final ImmutableList<Object> EMPTY = new RegularImmutableList<>(new Object[0], 0);
    final transient Object[] array;
    private final transient int size;

    public final int size() {
        return this.size;
    }

    final int copyIntoArray(Object[] objArr, int i) {
        System.arraycopy(this.array, 0, objArr, i, this.size);
        return i + this.size;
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

    RegularImmutableList(Object[] objArr, int size) {
        this.array = objArr;
        this.size = size;
    }

    /**
     * The bounds check uses size rather than the array length, because the array may be longer.
     */
    public final E get(int i) {
        Preconditions.checkElement(i, this.size, "index");
        return (E) this.array[i];
    }

    /**
     * Elements start at index 0 of this list's own array, so copyOf can reuse the list directly.
     */
    final boolean isPartialView() {
        return false;
    }
}
