/*
 * Holds four styleable attribute resource ids, plus the positions 0 to 3 used to index that array.
 */
package app.res.ids;

public final class AttrResourceIds {

    public static final int firstIndex = 0;

    public static final int secondIndex = 1;

    public static final int thirdIndex = 2;

    public static final int fourthIndex = 3;

    public static final int[] styleableAttrIds = {2130969552, 2130969553, 2130969554, 2130969555};
}
