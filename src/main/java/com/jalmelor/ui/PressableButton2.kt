/*
 * Button whose background swaps between a normal and a pressed look as touches arrive, with an
 * integer shape choosing the drawable pair. The constructor reads the shape and two optional
 * custom drawables from XML attributes, installs the touch listener and draws the unpressed state.
 * The listener applies the pressed look on down and the default look on up, cancel, outside or a
 * move that leaves the visible area. Every branch returns false, so the button's own touch and
 * click handling still runs. The pressed look also adds 4dp of top padding that the default look
 * resets to zero, so the text shifts down while held.
 */
package com.jalmelor.ui

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.jalmelor.services.utilities.ScreenUtils
import fonts.Typefaces
import res.R

class PressableButton2 : AppCompatButton {
    companion object {
        private fun onPressed(button: PressableButton2) {
            button.applyPressedBackground()
        }

        private fun onReleased(button: PressableButton2) {
            button.applyDefaultBackground()
        }
    }

    /**
     * Shape codes: 0 negative, 1 rounded, 2 the custom drawables from attributes, 3 rounded
     * positive; any other value leaves the background as it is.
     */
    private var shapeValue = 0

    // Changing the shape re-applies the unpressed background
    var shape: Int
        get() = shapeValue
        set(value) {
            shapeValue = value
            applyDefaultBackground()
            invalidate()
        }
    /**
     * Used only by shape 2; when the attribute is absent it stays null and assigning it clears the
     * background.
     */
    private var normalDrawable: Drawable? = null
    private var pressedDrawable: Drawable? = null
    private val touchListener = PressTouchListener()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.PressableButton2, 0, 0
        )

        try {
            // Writes the backing field rather than the property, so the setter does not apply a
            // background before the drawables below are read; a missing attribute gives 0, the
            // negative style.
            shapeValue = typedArray.getInt(R.styleable.PressableButton2_btn_shape, 0)
            normalDrawable = typedArray.getDrawable(R.styleable.PressableButton2_button_drawable)
            pressedDrawable =
                typedArray.getDrawable(R.styleable.PressableButton2_pressed_button_drawable)
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            typedArray.recycle()
        }
        this.setOnTouchListener(touchListener)
        applyDefaultBackground()
        Typefaces.applyBlackFont(context, this)
    }

    private fun applyPressedBackground() {
        when (shape) {
            0 -> this@PressableButton2.setBackgroundDrawable(R.drawable.btn_negative_pressed)
            1 -> this@PressableButton2.setBackgroundDrawable(R.drawable.btn_rounded_pressed)
            2 -> this@PressableButton2.background = pressedDrawable
            3 -> this@PressableButton2.setBackgroundDrawable(R.drawable.btn_rounded_positive_pressed)
        }
        // Horizontal padding is kept while top padding becomes the pixel value of 4dp from
        // ScreenUtils and bottom padding becomes 0.
        val left = this@PressableButton2.paddingLeft
        val right = this@PressableButton2.paddingRight
        this@PressableButton2.setPadding(
            left,
            ScreenUtils.convertDpToPixel(4f, this@PressableButton2.context).toInt(),
            right,
            0
        )
    }

    /**
     * Zeroing top and bottom padding undoes the pressed offset, and it also replaces any vertical
     * padding given in XML.
     */
    private fun applyDefaultBackground() {
        when (shape) {
            0 -> this@PressableButton2.setBackgroundDrawable(R.drawable.btn_negative)
            1 -> this@PressableButton2.setBackgroundDrawable(R.drawable.btn_rounded)
            2 -> this@PressableButton2.background = normalDrawable
            3 -> this@PressableButton2.setBackgroundDrawable(R.drawable.btn_rounded_positive)
        }
        this@PressableButton2.setPadding(this@PressableButton2.paddingLeft, 0, this@PressableButton2.paddingRight, 0)
    }

    /**
     * Resolves the drawable with a null theme, so theme attributes inside it are not resolved
     * against this button's theme.
     */
    fun setBackgroundDrawable(resId: Int) {
        background = resources.getDrawable(resId, null)
    }

    /**
     * Returning false in every branch leaves the event unconsumed, so the button's own handling
     * still performs the click.
     */
    private inner class PressTouchListener : OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onPressed(this@PressableButton2)
                    return false
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    onReleased(this@PressableButton2)
                    return false
                }

                MotionEvent.ACTION_MOVE -> {
                    val rect = Rect()
                    view.getLocalVisibleRect(rect)
                    // getLocalVisibleRect is in the view's own coordinates, as are event.x and
                    // event.y; a finger dragged to x = -5 falls outside and releases. Moving back
                    // inside does not press again, since only ACTION_DOWN applies the pressed
                    // look.
                    if (!rect.contains(event.x.toInt(), event.y.toInt())) {
                        onReleased(this@PressableButton2)
                        return false
                    }
                    if (!rect.contains(event.x.toInt(), event.y.toInt())) {
                        onReleased(this@PressableButton2)
                        return false
                    }
                }
            }
            return false
        }
    }
}
