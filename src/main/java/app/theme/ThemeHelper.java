/*
 * Reads a single attribute from the activity's theme with obtainStyledAttributes, applies it to a
 * view, and recycles each TypedArray after use.
 */
package app.theme;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

/**
 * Gives views the colours of the activity's theme: text in its primary text colour, backgrounds
 * in its primary colour.
 */
public class ThemeHelper {

    public static void applyTextTheme(Activity activity, View view) {
        // Views that are not TextViews are left unchanged.
        if (!(view instanceof TextView)) {
            return;
        }
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        ColorStateList colors = a.getColorStateList(0);
        // The ColorStateList has already been read out, so the array can be recycled before colors
        // is used.
        a.recycle();
        if (colors != null) {
            ((TextView) view).setTextColor(colors);
        }
    }

    public static void applyBackgroundTheme(Activity activity, View view) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        // hasValue covers themes that define no colorPrimary; in that case the view's background
        // is left as it was.
        if (a.hasValue(0)) {
            view.setBackgroundColor(a.getColor(0, 0));
        }
        a.recycle();
    }
}
