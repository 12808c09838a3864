package immutable;

/**
 * Index checks that throw IndexOutOfBoundsException with the offending values in the message.
 */
final class Preconditions {
    private Preconditions() {
    }

    /** A position lies between 0 and size inclusive. */
    static int checkPosition(int index, int size, String desc) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(desc + " (" + index + ") must be in [0, " + size + "]");
        }
        return index;
    }

    /** An element index lies between 0 inclusive and size exclusive. */
    static int checkElement(int index, int size, String desc) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(desc + " (" + index + ") must be in [0, " + size + ")");
        }
        return index;
    }

    /** Requires 0 <= start <= end <= size. */
    static void checkRange(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("range [" + start + ", " + end + ") must lie in [0, " + size + "]");
        }
    }
}
