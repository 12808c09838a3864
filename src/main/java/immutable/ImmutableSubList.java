/*
 * Reads pass to the backing list shifted by offset; nothing is copied.
 */
package immutable;

/**
 * A window of length elements of another list, starting at offset.
 */
final class ImmutableSubList<E> extends ImmutableList<E> {
    private final ImmutableList<E> list;
    private final int offset;
    private final int length;

    ImmutableSubList(ImmutableList<E> list, int offset, int length) {
        this.list = list;
        this.offset = offset;
        this.length = length;
    }

    public int size() {
        return length;
    }

    public E get(int index) {
        // Bounds index by length, not the backing size: with offset 2 and length 3, get(3) throws.
        Preconditions.checkElement(index, length, "index");
        return list.get(index + offset);
    }

    boolean isPartialView() {
        return true;
    }
}
