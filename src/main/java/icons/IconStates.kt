package icons

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

object IconStates {
    /**
     * Shows selectedIcon while the view is selected, icon otherwise.
     */
    fun stateList(icon: Drawable, selectedIcon: Drawable): Drawable =
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), selectedIcon)
            addState(intArrayOf(), icon)
        }
}
