/*
 * Holds a single resource id as a compile-time int constant that callers inline.
 */
package app.res.ids;

public final class MiscResourceIds {

    public static final int resourceId = 2131100340;
}
