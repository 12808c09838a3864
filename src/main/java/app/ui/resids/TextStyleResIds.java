/*
 * Holds three text style resource ids as compile-time int constants.
 */
package app.ui.resids;

public final class TextStyleResIds {
    public static final int titleStyle = 2131951889;
    public static final int bodyStyle = 2131952720;
    public static final int captionStyle = 2131952721;
}
