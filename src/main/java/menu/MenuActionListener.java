package menu;

/**
 * The activity that opens the screen a hosted fragment asks for.
 */
public interface MenuActionListener {
    void onMenuAction(MenuAction action);
}
