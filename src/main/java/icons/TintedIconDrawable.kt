package icons

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/**
 * An icon (and, if given, its selected form) tinted by the colour the tint list gives the
 * view's current state.
 */
class TintedIconDrawable(icon: Drawable, selectedIcon: Drawable?, tint: ColorStateList) : StateListDrawable() {
    constructor(icon: Drawable, tint: ColorStateList) : this(icon, null, tint)

    init {
        if (selectedIcon != null) {
            addState(intArrayOf(android.R.attr.state_selected), selectedIcon)
        }
        addState(intArrayOf(), icon)
        setTintList(tint)
    }
}
