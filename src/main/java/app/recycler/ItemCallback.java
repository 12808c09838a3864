package app.recycler;

/**
 * Passed with a new set of items to the list that stores them.
 */
public interface ItemCallback {
}
