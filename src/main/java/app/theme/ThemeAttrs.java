/*
 * Reads colors, dimensions, drawables and text appearances out of a TypedArray that the caller
 * supplies with a context and an index. It also reports font-scale thresholds from the current
 * configuration. The methods keep no state and do not recycle the caller's array.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.resources.TextAppearance;

/**
 * Static helpers that read styled attributes. Values given as resource ids go through
 * AppCompatResources first; literal values fall back to the TypedArray itself.
 */
public class ThemeAttrs {
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            // A resource id of 0 means the attribute holds a literal value rather than a
            // reference, so the TypedArray's own getter below is used.
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resId);
                // If AppCompatResources returns null, the code falls through to the TypedArray's
                // getter instead of returning null.
                if (value != null) {
                    return value;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Does the same lookup as getColorStateList, for a TintTypedArray.
     */
    public static ColorStateList getColorStateListCompat(Context context, TintTypedArray compat, int index) {
        if (compat.hasValue(index)) {
            int resId = compat.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resId);
                if (value != null) {
                    return value;
                }
            }
        }
        return compat.getColorStateList(index);
    }

    public static int getDimensionPixelSize(Context context, TypedArray typedArray, int index, int defaultValue) {
        int value;
        TypedValue typedValue = new TypedValue();
        // A theme attribute reference is resolved against the current theme
        if (typedArray.getValue(index, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray attrs = context.getTheme().obtainStyledAttributes(
                    new int[] {typedValue.data});
            value = attrs.getDimensionPixelSize(0, defaultValue);
            attrs.recycle();
        } else {
            value = typedArray.getDimensionPixelSize(index, defaultValue);
        }
        return value;
    }

    public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(index);
    }

    static int getAttrIndex(TypedArray typedArray, int attr, int attrWhenEmpty) {
        // Returns attr when the array has a value at that index and attrWhenEmpty otherwise, so a
        // caller can fall back to a second attribute index.
        return typedArray.hasValue(attr) ? attr : attrWhenEmpty;
    }

    public static TextAppearance getTextAppearance(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                return new TextAppearance(context, resId);
            }
        }
        // Returns null when the index has no value or holds no resource reference, so callers must
        // handle null.
        return null;
    }

    public static boolean isLargeFont(Context context) {
        // Font scale thresholds: 1.0 counts as neither, 1.3 counts as large only, and 2.0 or more
        // counts as both large and extra large.
        return context.getResources().getConfiguration().fontScale >= 1.3F;
    }

    public static boolean isExtraLargeFont(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2;
    }
}
