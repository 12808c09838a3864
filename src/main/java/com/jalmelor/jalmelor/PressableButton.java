/*
 * Button that swaps its background between an "up" and a "tap" drawable as a touch goes down,
 * leaves the visible bounds, or ends. The shape value picks the pair: 0 blue, 1 rounded blue, 3
 * grey, and 2 the tapDrawable and upDrawable given in XML; any other value leaves the background
 * unchanged. The pressed state sets a 4 dp top padding and zero bottom padding, and the up state
 * zeroes both, so the label shifts down while pressed.
 */
package com.jalmelor.jalmelor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.iolo.vpn.R;
import com.jalmelor.services.utilities.ScreenUtils;

import fonts.Typefaces;
import app.styling.StyleableIds;

public class PressableButton extends AppCompatButton {


    /**
     * Read from XML with default 0; setShape changes it and redraws in the up state.
     */
    private int shape;

    /**
     * Used only when shape is 2; either may be null if its attribute is absent.
     */
    private Drawable tapDrawable;
    private Drawable upDrawable;

    private ShapeTouchListener touchListener;

    public PressableButton(Context _context, AttributeSet _attributeSet) {
        super(_context, _attributeSet);

        // Indices follow StyleableIds.PressableButton: 0 shape, 1 tap drawable, 2 up drawable.
        // The TypedArray is recycled even if a read throws.
        TypedArray styledAttributes = _context.getTheme().obtainStyledAttributes(_attributeSet, StyleableIds.PressableButton, 0, 0);
        try {
            shape = styledAttributes.getInt(R.styleable.PressableButton_shape, 0);
            upDrawable = styledAttributes.getDrawable(R.styleable.PressableButton_upDrawable);
            tapDrawable = styledAttributes.getDrawable(R.styleable.PressableButton_tapDrawable);
        } finally {
            styledAttributes.recycle();
        }


        touchListener = new ShapeTouchListener(_context);
        setOnTouchListener(touchListener);

        // Starts in the up state so the background matches the shape before any touch.
        applyUpBackground();

        Typefaces.applyBlackFont(_context, this);
    }

    private void applyTapBackground() {
        if (shape == 1)
            setBackgroundDrawable(R.drawable.button_rounded_blue_tap);
        else if (shape == 0)
            setBackgroundDrawable(R.drawable.button_blue_tap);
        else if (shape == 3)
            setBackgroundDrawable(R.drawable.button_grey_tap);
        else if (shape == 2)
            setBackground(tapDrawable);

        // Left and right padding are kept; 4 dp is converted to pixels for the screen density.
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = (int) ScreenUtils.convertDpToPixel(4, getContext());
        int paddingBottom = 0;

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void applyUpBackground() {
        if (shape == 1)
            setBackgroundDrawable(R.drawable.button_rounded_blue_up);
        else if (shape == 0)
            setBackgroundDrawable(R.drawable.button_blue_up);
        else if (shape == 3)
            setBackgroundDrawable(R.drawable.button_grey_up);
        else if (shape == 2)
            setBackground(upDrawable);

        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
    }

    public int getShape() {
        return shape;
    }

    /**
     * Takes a resource id, unlike the framework overload that takes a Drawable, and sets that
     * drawable as the background.
     */
    public void setBackgroundDrawable(int drawableID) {
        setBackground(getResources().getDrawable(drawableID));
    }

    /**
     * Always redraws in the up state, even if a touch is in progress.
     */
    public void setShape(int newShape) {
        shape = newShape;
        applyUpBackground();
        invalidate();
    }


    private class ShapeTouchListener implements OnTouchListener {


        private Context context;

        public ShapeTouchListener(Context paContext) {
            context = paContext;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    showPressedState(PressableButton.this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // getLocalVisibleRect gives the visible area in the view's own coordinates,
                    // the same space as getX and getY, so dragging a finger off the button
                    // restores the up state while the gesture continues.
                    Rect rectToCheck = new Rect();
                    v.getLocalVisibleRect(rectToCheck);
                    if (!rectToCheck.contains((int) event.getX(), (int) event.getY())) {
                        showReleasedState(PressableButton.this);
                        break;
                    }

                    if (!rectToCheck.contains((int) event.getX(), (int) event.getY())) {
                        showReleasedState(PressableButton.this);
                        break;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    showReleasedState(PressableButton.this);
                    break;

            }

            // Returning false leaves the event to the button's own handling, so clicks still fire.
            return false;
        }

    }


    static void showPressedState(PressableButton _pressableButton) {
        _pressableButton.applyTapBackground();
    }


    static void showReleasedState(PressableButton _pressableButton) {
        _pressableButton.applyUpBackground();
    }
}
