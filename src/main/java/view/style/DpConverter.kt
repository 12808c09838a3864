/*
 * Converts dp to pixels as dp times densityDpi over DENSITY_DEFAULT, truncated; 10 dp at 480 dpi
 * gives 30 pixels.
 */
package view.style

import android.content.Context
import android.util.DisplayMetrics

object DpConverter {
    fun dpToPx(context: Context, dp: Int): Int {
        val densityDpi = context.resources.displayMetrics.densityDpi
        return (dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT.toDouble())).toInt()
    }
}
