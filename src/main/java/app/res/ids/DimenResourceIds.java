/*
 * Holds two dimension resource ids as compile-time int constants that callers inline.
 */
package app.res.ids;

public final class DimenResourceIds {

    public static final int firstDimenId = 2131165890;

    public static final int secondDimenId = 2131165891;
}
