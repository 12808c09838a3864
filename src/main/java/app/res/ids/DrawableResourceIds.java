/*
 * Holds two drawable resource ids as compile-time int constants that callers inline.
 */
package app.res.ids;

public final class DrawableResourceIds {

    public static final int firstIconId = 2131231099;

    public static final int secondIconId = 2131231100;
}
