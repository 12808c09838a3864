/*
 * hide sets any non-null text view to GONE and returns false; reset changes nothing.
 */
package view.style

import android.widget.TextView

open class TextHider {
    companion object {
        fun hide(holder: TextHider?, textView: TextView?): Boolean {
            textView?.visibility = android.view.View.GONE
            return false
        }

        fun reset(holder: TextHider?, textView: TextView?) {
        }
    }
}
