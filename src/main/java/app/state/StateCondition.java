/*
 * Declares a single yes-or-no check for whether some state is currently active.
 */
package app.state;

public interface StateCondition {
    boolean isActive();
}
