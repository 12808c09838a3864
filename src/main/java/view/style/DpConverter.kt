package view.style

import android.content.Context

object DpConverter {
    fun dpToPx(context: Context, dp: Int): Int {
        val densityDpi = context.resources.displayMetrics.densityDpi
        // 160 dpi is the baseline, so 10 dp at 480 dpi gives 30 px. Fractions are truncated.
        return (dp * (densityDpi / 160.0)).toInt()
    }
}
