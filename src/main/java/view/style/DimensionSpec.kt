/*
 * Describes a size in dp or as a dimension resource and converts it to pixels, with Int.MIN_VALUE
 * marking each field unset. resolve prefers a cached size, then dp, then the resource, else 0, and
 * never stores its result.
 */
package view.style

import android.content.Context

open class DimensionSpec {
    private var dpValue: Int = Int.MIN_VALUE
    private var dimenResId: Int = Int.MIN_VALUE
    private var resolvedSize: Int = Int.MIN_VALUE

    open fun resolve(ctx: Context): Int {
        if (resolvedSize != Int.MIN_VALUE)
            return resolvedSize
        return when {
            dpValue != Int.MIN_VALUE -> DpConverter.dpToPx(ctx, dpValue)
            dimenResId != Int.MIN_VALUE -> ctx.resources.getDimensionPixelSize(dimenResId)
            else -> 0
        }
    }

    fun setDpValue(dp: Int) {
        this.dpValue = dp
    }

    companion object {
        fun fromDp(dp: Int): DimensionSpec =
            DimensionSpec().apply {
                setDpValue(dp)
            }
    }
}
