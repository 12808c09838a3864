package view.style

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import icons.IconStates
import icons.TintedIconDrawable

open class IconBinder {
    companion object {
        /**
         * INVISIBLE is used rather than GONE, so the view keeps its layout space.
         */
        fun bindIcon(model: IconBinder?, iconView: ImageView?, text: String? = null) {
            val show = shouldShow(model, iconView, text)
            if (iconView != null) {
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
            before: Drawable?,
            after: Drawable?,
            colorStateList: ColorStateList,
            runMode: Boolean,
            view: ImageView,
        ) {
            // Without a base icon the view is set to GONE and its current drawable is left in
            // place.
            if (before == null) {
                view.visibility = ImageView.GONE
            } else {
                // In runMode the icon is wrapped with colorStateList as its tint. Otherwise
                // colorStateList is unused, and a second drawable yields a state list of both.
                val icon =
                    if (after == null) {
                        if (runMode) {
                            TintedIconDrawable(before, colorStateList)
                        } else {
                            before
                        }
                    } else if (runMode) {
                        TintedIconDrawable(before, after, colorStateList)
                    } else {
                        IconStates.stateList(before, after)
                    }
                view.setImageDrawable(icon)
                view.visibility = ImageView.VISIBLE
            }
        }

        fun shouldShow(model: IconBinder?, iconView: ImageView?, text: String?): Boolean {
            return false
        }
    }
}
