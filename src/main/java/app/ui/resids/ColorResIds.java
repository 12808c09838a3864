/*
 * Holds two color resource ids as compile-time int constants.
 */
package app.ui.resids;

public final class ColorResIds {
    public static final int colorResA = 2131100166;
    public static final int colorResB = 2131100167;
}
