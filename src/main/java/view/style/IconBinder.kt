/*
 * Static helpers that set an ImageView's icon and visibility. setIcon hides the view on a null
 * icon; otherwise it picks a drawable by whether a selected icon is given and whether tint
 * applies, sets it and shows the view. bindIcon sets visibility from shouldShow, and createIcon
 * returns null for every input.
 */
package view.style

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import icons.IconStates
import icons.TintedIconDrawable

open class IconBinder {
    companion object {
        fun bindIcon(model: IconBinder?, iconView: ImageView?, text: String? = null) {
            val show = shouldShow(model, iconView, text)
            if (iconView != null) {
                // INVISIBLE keeps the icon's layout space, so neighbouring views do not shift when
                // it hides.
                iconView.visibility = if (show) android.view.View.VISIBLE else android.view.View.INVISIBLE
            }
        }

        fun createIcon(
            model: IconBinder?,
            ctx: Context,
            colorStateList: ColorStateList,
            textColorEqualsIcon: Boolean,
            iconSize: Int,
        ): Drawable? = null

        fun setIcon(
            icon: Drawable?,
            selectedIcon: Drawable?,
            colorStateList: ColorStateList,
            applyTint: Boolean,
            view: ImageView,
        ) {
            if (icon == null) {
                // A missing icon uses GONE, so the view takes no layout space, unlike the
                // INVISIBLE used by bindIcon.
                view.visibility = ImageView.GONE
            } else {
                // With applyTint the icon is wrapped with colorStateList as its tint. Otherwise
                // colorStateList is unused, and a second drawable yields a state list of both.
                val drawable =
                    if (selectedIcon == null) {
                        if (applyTint) {
                            TintedIconDrawable(icon, colorStateList)
                        } else {
                            icon
                        }
                    } else if (applyTint) {
                        TintedIconDrawable(icon, selectedIcon, colorStateList)
                    } else {
                        IconStates.stateList(icon, selectedIcon)
                    }
                view.setImageDrawable(drawable)
                view.visibility = ImageView.VISIBLE
            }
        }

        fun shouldShow(model: IconBinder?, iconView: ImageView?, text: String?): Boolean {
            return false
        }
    }
}
