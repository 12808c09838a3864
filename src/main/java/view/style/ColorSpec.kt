/*
 * Holds a color as a resource id plus a lazily resolved color int, and applies it to drawables and
 * text views. resolveColor caches the looked-up color; the apply methods prefer that cached value,
 * then look the resource up without caching it, then fall back. Zero in resolvedColor means
 * unresolved, so a resource that resolves to color int 0 is looked up again on each call.
 */
package view.style

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.core.content.ContextCompat

open class ColorSpec {
    /**
     * -1 marks that no color resource has been set.
     */
    private var colorResId: Int = -1
    private var resolvedColor: Int = 0

    open fun resolveColor(ctx: Context): Int {
        if (resolvedColor == 0 && colorResId != -1) {
            resolvedColor = ContextCompat.getColor(ctx, colorResId)
        }
        return resolvedColor
    }

    fun setColorResId(resId: Int) {
        this.colorResId = resId
    }

    open fun applyToDrawable(ctx: Context, drawable: GradientDrawable) {
        if (resolvedColor != 0) {
            drawable.setColor(resolvedColor)
        } else if (colorResId != -1) {
            drawable.setColor(ContextCompat.getColor(ctx, colorResId))
        }
    }

    open fun applyToText(textView: TextView, fallback: ColorStateList?) {
        if (resolvedColor != 0) {
            textView.setTextColor(resolvedColor)
        } else if (colorResId != -1) {
            textView.setTextColor(ContextCompat.getColor(textView.context, colorResId))
        } else if (fallback != null) {
            textView.setTextColor(fallback)
        }
    }

    companion object {
        fun fromResId(resId: Int): ColorSpec =
            ColorSpec().apply {
                setColorResId(resId)
            }

        fun applyOrClear(spec: ColorSpec?, ctx: Context, drawable: GradientDrawable?) {
            if (spec != null && drawable != null) {
                spec.applyToDrawable(ctx, drawable)
            } else if (drawable != null) {
                // A null spec with a drawable clears it to transparent; a null drawable is left
                // alone.
                drawable.setColor(Color.TRANSPARENT)
            }
        }
    }
}
