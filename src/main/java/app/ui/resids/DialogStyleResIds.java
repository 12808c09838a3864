/*
 * Holds one dialog style resource id as an int constant.
 */
package app.ui.resids;

public final class DialogStyleResIds {
    public static final int dialogStyle = 2131886484;
}
