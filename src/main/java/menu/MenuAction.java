package menu;

/**
 * Screens that a hosted fragment asks its activity to open.
 */
public enum MenuAction {
    SERVER_LOCATION
}
