package com.jalmelor.jalmelor.intro;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

import com.iolo.vpn.R;

import app.styling.StyleableIds;

/**
 * Draws circles (one for each view). The current view position is filled and
 * others are only stroked.
 *
 */
public class IntroCirclePageIndicator extends View implements ViewPager.OnPageChangeListener  {

    /** The Constant HORIZONTAL. */
    private static final int HORIZONTAL = 0;

    /** The Constant VERTICAL. */
    private static final int VERTICAL = 1;

    /** The radius. */
    private float radius;

    /** The page paint. */
    private final Paint pagePaint = new Paint (Paint.ANTI_ALIAS_FLAG);

    /** The stroke paint. */
    private final Paint strokePaint = new Paint (Paint.ANTI_ALIAS_FLAG);

    /** The fill paint. */
    private final Paint fillPaint = new Paint (Paint.ANTI_ALIAS_FLAG);

    /** The pager. */
    private ViewPager pager;

    /** The page listener. */
    private ViewPager.OnPageChangeListener pageListener;

    /** The current page. */
    private int currentPage;

    /** The snap. */
    private boolean snap;

    /** The scroll state. */
    private int scrollState;

    /** The orientation. */
    private int orientation;

    /** The hide for zero page. */
    private boolean hideForZeroPage;

    /** The centered. */
    private boolean centered;

    /** The position offset. */
    private float positionOffset;

    /** The touch slop. */
    private int touchSlop;

    /** The last motion x. */
    private float lastMotionX = -1;

    /** The resting page. */
    private int restingPage;

    /** The active pointer id. */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /** The dragging. */
    private boolean dragging;

    /**
     * Instantiates a new intro circle page indicator.
     */
    public IntroCirclePageIndicator(Context context, AttributeSet attrs) {
        // Uses the vpiCirclePageIndicatorStyle theme attribute as the default style.
        this (context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    /**
     * Instantiates a new intro circle page indicator.
     */
    public IntroCirclePageIndicator(Context context, AttributeSet attrs,
            int defStyle) {
        super (context, attrs, defStyle);

        //Load defaults from resources
        if (isInEditMode ()) return;

        // In edit mode the constructor stops before this point, so the paints keep their defaults
        // and radius stays 0.
        final Resources res = getResources ();
        final int defaultPageColor =
                res.getColor (R.color.default_circle_indicator_page_color);
        final int defaultFillColor =
                res.getColor (R.color.default_circle_indicator_fill_color);
        final int defaultOrientation =
                res.getInteger (R.integer.default_circle_indicator_orientation);
        final int defaultStrokeColor =
                res.getColor (R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth =
                res.getDimension (R.dimen.default_circle_indicator_stroke_width);
        final float defaultRadius =
                res.getDimension (R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered =
                res.getBoolean (R.bool.default_circle_indicator_centered);
        final boolean defaultSnap =
                res.getBoolean (R.bool.default_circle_indicator_snap);

        //Retrieve styles attributes
        TypedArray attributes =
                context.obtainStyledAttributes (attrs,
                        StyleableIds.CirclePageIndicator, defStyle, 0);

        // The indexes are positions within StyleableIds.CirclePageIndicator and must follow that
        // array's order; each read falls back to the resource default.
        centered = attributes.getBoolean (R.styleable.CirclePageIndicator_centered, defaultCentered);
        orientation = attributes.getInt (R.styleable.CirclePageIndicator_android_orientation, defaultOrientation);
        pagePaint.setStyle (Paint.Style.FILL);
        pagePaint.setColor (attributes.getColor (R.styleable.CirclePageIndicator_pageColor, defaultPageColor));
        strokePaint.setStyle (Paint.Style.STROKE);
        strokePaint.setColor (attributes.getColor (R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth (attributes.getDimension (R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth));
        fillPaint.setStyle (Paint.Style.FILL);
        fillPaint.setColor (attributes.getColor (R.styleable.CirclePageIndicator_fillColor, defaultFillColor));
        radius = attributes.getDimension (R.styleable.CirclePageIndicator_radius, defaultRadius);
        snap = attributes.getBoolean (R.styleable.CirclePageIndicator_snap, defaultSnap);

        Drawable background = attributes.getDrawable (R.styleable.CirclePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable (background);
        }

        // Recycled only after the last read; reading from the array after recycle() is not
        // allowed.
        attributes.recycle ();

        // touchSlop is the distance a move must exceed before it counts as a drag.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop (ViewConfiguration.get (context));
    }



    /**
     * Measure width.
     *
     * @param measureSpec the measure spec
     * @return the int
     */
    private int measureWidth (int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode (measureSpec);
        int specSize = MeasureSpec.getSize (measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Calculate the width according the views count
            if (pager != null) {
                // Circles are 2r wide with r gaps between them, plus padding and 1 px to absorb
                // the int truncation. Example: count 4, radius 5, no padding gives 40 + 15 + 1 =
                // 56.
                final int count = pager.getAdapter ().getCount ();
                result = (int) (getPaddingLeft () + getPaddingRight ()
                        + (count * 2 * radius) + (count - 1) * radius + 1);
                //Respect AT_MOST value if that was what is called for by measureSpec
                if (specMode == MeasureSpec.AT_MOST) {
                    result = Math.min (result, specSize);
                }
            } else {
                // Without a bound pager the page count is unknown, so the offered size is used as
                // is.
                result = specSize;
            }
        }

        return result;
    }

    /**
     * Measure height.
     *
     * @param measureSpec the measure spec
     * @return the int
     */
    private int measureHeight (int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode (measureSpec);
        int specSize = MeasureSpec.getSize (measureSpec);

        // When not EXACTLY, the height is one diameter plus padding plus 1. Radius 5 with no
        // padding gives 11, capped under AT_MOST.
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = (int) (2 * radius + getPaddingTop () + getPaddingBottom () + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min (result, specSize);
            }
        }
        return result;
    }

    /**
     * Called when the pager scrolls.
     *
     * @param position the position
     * @param positionOffset the position offset
     * @param positionOffsetPixels the position offset pixels
     */
    @Override
    public void onPageScrolled (int position, float positionOffset,
            int positionOffsetPixels) {
        // Keeps the fractional offset so onDraw can slide the filled circle between pages while
        // scrolling.
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate ();
        if (pageListener != null) {
            pageListener.onPageScrolled (position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Called when the scroll state changes.
     *
     * @param state the scroll state
     */
    @Override
    public void onPageScrollStateChanged (int state) {
        scrollState = state;
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged (state);
        }

    }

    /**
     * Called when a page is selected.
     *
     * @param position the position
     */
    @Override
    public void onPageSelected (int position) {
        // Without snap, the scroll callback drives currentPage while the pager moves, so a
        // selection is applied here only when snapping or idle. restingPage is the position drawn
        // in snap mode.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            restingPage = position;
            invalidate ();
        }
        if (pageListener != null) {
            pageListener.onPageSelected (position);
        }

    }

    /**
     * Gets the fill color.
     *
     * @return the fill color
     */
    public int getFillColor () {
        return fillPaint.getColor ();
    }

    /**
     * Gets the orientation.
     *
     * @return the orientation
     */
    public int getOrientation () {
        return orientation;
    }

    /**
     * Gets the page color.
     *
     * @return the page color
     */
    public int getPageColor () {
        return pagePaint.getColor ();
    }

    /**
     * Gets the radius.
     *
     * @return the radius
     */
    public float getRadius () {
        return radius;
    }

    /**
     * Gets the stroke color.
     *
     * @return the stroke color
     */
    public int getStrokeColor () {
        return strokePaint.getColor ();
    }

    /**
     * Gets the stroke width.
     *
     * @return the stroke width
     */
    public float getStrokeWidth () {
        return strokePaint.getStrokeWidth ();
    }



    /**
     * On draw.
     *
     * @param canvas the canvas
     */
    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw (canvas);
        if (pager == null) {
            return;
        }
        int count = pager.getAdapter ().getCount ();
        // When the zero page is hidden, the first page gets no circle
        int page;
        if (hideForZeroPage) {
            count--;
            page = currentPage - 1;
        } else {
            page = currentPage;
        }
        if (count == 0) {
            return;
        }
        // The page lies past the last circle: the pager is moved and this frame is skipped, and
        // setCurrentItem triggers a redraw.
        if (page >= count) {
            setCurrentItem (count - 1);
            return;
        }
        // On the hidden zero page nothing is drawn.
        if (hideForZeroPage && page == -1) {
            return;
        }

        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        int shortPaddingBefore;
        if (orientation == HORIZONTAL) {
            longSize = getWidth ();
            longPaddingBefore = getPaddingLeft ();
            longPaddingAfter = getPaddingRight ();
            shortPaddingBefore = getPaddingTop ();
        } else {
            longSize = getHeight ();
            longPaddingBefore = getPaddingTop ();
            longPaddingAfter = getPaddingBottom ();
            shortPaddingBefore = getPaddingLeft ();
        }

        // Circle centers are 3r apart, for example 15 px at radius 5.
        final float threeRadius = radius * 3;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        if (centered) {
            // Shifts the row so count * 3r is centered in the padded area. Example: width 200, no
            // padding, 4 circles, r 5 give a first center at 5 + 100 - 30 = 75.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f)
                    - ((count * threeRadius) / 2.0f);
        }

        float dX;
        float dY;

        // The stroke is drawn centered on radius r, so the fill is shrunk by half the stroke width
        // to meet its inner edge. Example: r 5 and stroke 2 give a fill radius of 4.
        float pageFillRadius = radius;
        if (strokePaint.getStrokeWidth () > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth () / 2.0f;
        }

        //Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = longOffset + (iLoop * threeRadius);
            if (orientation == HORIZONTAL) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }
            //Only paint fill if not completely transparent
            if (pagePaint.getAlpha () > 0) {
                canvas.drawCircle (dX, dY, pageFillRadius, pagePaint);
            }

            //Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle (dX, dY, radius, strokePaint);
            }
        }

        //Draw the filled circle according to the current scroll; the resting page shifts like page
        float cx = (snap ? (hideForZeroPage ? restingPage - 1 : restingPage) : page) * threeRadius;
        if (!snap) {
            cx += (positionOffset * threeRadius);
        }
        if (orientation == HORIZONTAL) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }
        // Drawn after the page circles so the full-radius fill covers the current circle.
        canvas.drawCircle (dX, dY, radius, fillPaint);
    }

    /**
     * On measure.
     *
     * @param widthMeasureSpec the _width measure spec
     * @param heightMeasureSpec the _height measure spec
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // In VERTICAL the long axis is the height, so the count-based measurement is applied to
        // the height spec.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension (measureWidth (widthMeasureSpec),
                    measureHeight (heightMeasureSpec));
        } else {
            setMeasuredDimension (measureHeight (widthMeasureSpec),
                    measureWidth (heightMeasureSpec));
        }
    }

    /**
     * On restore instance state.
     *
     * @param state the state
     */
    @Override
    public void onRestoreInstanceState (Parcelable state) {
        // Assumes the state was produced by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState (savedState.getSuperState ());
        currentPage = savedState.currentPage;
        // Both fields are set so that snap and non-snap drawing show the restored page.
        restingPage = savedState.currentPage;
        requestLayout ();
    }

    /**
     * On save instance state.
     *
     * @return the parcelable
     */
    @Override
    public Parcelable onSaveInstanceState () {
        Parcelable superState = super.onSaveInstanceState ();
        SavedState savedState = new SavedState (superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    /**
     * On touch event.
     *
     * @param ev the ev
     * @return true, if successful
     */
    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        if (super.onTouchEvent (ev)) {
            return true;
        }
        // Without a pager or pages the touch is not consumed.
        if ((pager == null) || (pager.getAdapter ().getCount () == 0)) {
            return false;
        }

        final int action = ev.getAction ();

        // Masking drops the pointer-index bits so multi-pointer actions match their base
        // constants.
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            activePointerId = MotionEventCompat.getPointerId (ev, 0);
            // The gesture's active pointer and start x are recorded for measuring the drag.
            lastMotionX = ev.getX ();
            break;

        case MotionEvent.ACTION_MOVE: {
            final int activePointerIndex =
                    MotionEventCompat.findPointerIndex (ev, activePointerId);
            final float x = MotionEventCompat.getX (ev, activePointerIndex);
            final float deltaX = x - lastMotionX;

            // lastMotionX does not move until the slop is crossed, so small moves add up toward
            // it.
            if (!dragging) {
                if (Math.abs (deltaX) > touchSlop) {
                    dragging = true;
                }
            }

            if (dragging) {
                lastMotionX = x;
                // The fake drag starts lazily on the first drag move; if it cannot begin, this
                // delta is dropped.
                if (pager.isFakeDragging () || pager.beginFakeDrag ()) {
                    pager.fakeDragBy (deltaX);
                }
            }

            break;
        }

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            //UP

            if (!dragging) {
                // A tap with no drag pages by region. Example: width 300 gives x < 100 for back
                // and x > 200 for forward. CANCEL consumes the event without changing the page.
                final int count = pager.getAdapter ().getCount ();
                final int width = getWidth ();
                final float halfWidth = width / 2f;
                final float sixthWidth = width / 6f;

                if ((currentPage > 0)
                        && (ev.getX () < halfWidth - sixthWidth)) {
                    if ((action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_CANCEL) {
                        pager.setCurrentItem (currentPage - 1);
                    }
                    return true;
                } else if ((currentPage < count - 1)
                        && (ev.getX () > halfWidth + sixthWidth)) {
                    if ((action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_CANCEL) {
                        pager.setCurrentItem (currentPage + 1);
                    }
                    return true;
                }
            }

            // The gesture has ended: tracking is reset and any fake drag is finished.
            dragging = false;
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            if (pager.isFakeDragging ()) pager.endFakeDrag ();
            break;

        case MotionEvent.ACTION_POINTER_DOWN: {
            final int index = MotionEventCompat.getActionIndex (ev);
            final float x = MotionEventCompat.getX (ev, index);
            // A newly pressed pointer takes over as the active pointer.
            lastMotionX = x;
            activePointerId = MotionEventCompat.getPointerId (ev, index);
            break;
        }

        case MotionEvent.ACTION_POINTER_UP:
            final int pointerIndex = MotionEventCompat.getActionIndex (ev);
            final int pointerId = MotionEventCompat.getPointerId (ev, pointerIndex);
            // If the active pointer lifts, tracking moves to the other of the first two pointers.
            // lastMotionX is reread from it so the next delta does not jump.
            if (pointerId == activePointerId) {
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                activePointerId = MotionEventCompat.getPointerId (ev, newPointerIndex);
            }
            lastMotionX =
                    MotionEventCompat.getX (ev,
                            MotionEventCompat.findPointerIndex (ev, activePointerId));
            break;
        }

        return true;
    }

    /**
     * Sets the centered.
     *
     * @param centered the new centered
     */
    public void setCentered (boolean centered) {
        this.centered = centered;
        invalidate ();
    }

    /**
     * Sets the current item.
     *
     * @param item the new current item
     */
    public void setCurrentItem (int item) {
        // Requires setViewPager to have been called first.
        if (pager == null) {
            throw new IllegalStateException ("ViewPager has not been bound.");
        }
        pager.setCurrentItem (item);
        // Updated immediately so the redraw does not wait for a pager callback.
        currentPage = item;
        invalidate ();
    }

    /**
     * Sets the fill color.
     *
     * @param fillColor the new fill color
     */
    public void setFillColor (int fillColor) {
        fillPaint.setColor (fillColor);
        invalidate ();
    }

    /**
     * Sets the hide indicator for zero page.
     *
     * @param hideForZeroPage the new hide indicator for zero page
     */
    public void setHideIndicatorForZeroPage (boolean hideForZeroPage) {
        this.hideForZeroPage = hideForZeroPage;
        invalidate ();

    }

    /**
     * Sets the on page change listener.
     *
     * @param listener the new on page change listener
     */
    public void setOnPageChangeListener (ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    /**
     * Sets the orientation.
     *
     * @param orientation the new orientation
     */
    public void setOrientation (int orientation) {
        // Only HORIZONTAL (0) or VERTICAL (1) is accepted. A relayout is needed because the
        // measured axes swap.
        switch (orientation) {
        case HORIZONTAL:
        case VERTICAL:
            this.orientation = orientation;
            requestLayout ();
            break;

        default:
            throw new IllegalArgumentException ("Orientation must be either HORIZONTAL or VERTICAL.");
        }

    }

    /**
     * Sets the page color.
     *
     * @param pageColor the new page color
     */
    public void setPageColor (int pageColor) {
        pagePaint.setColor (pageColor);
        invalidate ();
    }

    /**
     * Sets the radius.
     *
     * @param radius the new radius
     */
    public void setRadius (float radius) {
        this.radius = radius;
        invalidate ();
    }

    /**
     * Sets the snap.
     *
     * @param snap the new snap
     */
    public void setSnap (boolean snap) {
        this.snap = snap;
        invalidate ();
    }

    /**
     * Sets the stroke color.
     *
     * @param strokeColor the new stroke color
     */
    public void setStrokeColor (int strokeColor) {
        strokePaint.setColor (strokeColor);
        invalidate ();
    }

    /**
     * Sets the stroke width.
     *
     * @param strokeWidth the new stroke width
     */
    public void setStrokeWidth (float strokeWidth) {
        strokePaint.setStrokeWidth (strokeWidth);
        invalidate ();
    }

    /**
     * Sets the view pager.
     *
     * @param view the new view pager
     */
    public void setViewPager (ViewPager view) {
        // Rebinding the same pager does nothing. A previous pager has this indicator removed as
        // its listener.
        if (pager == view) {
            return;
        }
        if (pager != null) {
            pager.setOnPageChangeListener (null);
        }
        if (view.getAdapter () == null) {
            throw new IllegalStateException ("ViewPager does not have adapter instance.");
        }

        pager = view;
        // The indicator becomes the pager's page-change listener; a listener passed to
        // setOnPageChangeListener here receives the forwarded calls.
        pager.setOnPageChangeListener (this);
        invalidate ();
    }

    /**
     * The Class SavedState.
     */
    static class SavedState extends BaseSavedState  {

        /** The current page. */
        int currentPage;

        /**
         * Instantiates a new saved state.
         */
        public SavedState(Parcelable superState) {
            super (superState);
        }

        /**
         * Write to parcel.
         */
        @Override
        public void writeToParcel (Parcel dest, int flags) {
            super.writeToParcel (dest, flags);
            // Only currentPage is saved; the write order must match the read in the Parcel
            // constructor.
            dest.writeInt (currentPage);
        }

        /**
         * Instantiates a new saved state.
         */
        private SavedState(Parcel in) {
            super (in);
            currentPage = in.readInt ();
        }

        /** The Constant CREATOR. */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState> () {
                    @Override
                    public SavedState createFromParcel (Parcel in) {
                        return new SavedState (in);
                    }

                    @Override
                    public SavedState[] newArray (int size) {
                        return new SavedState[size];
                    }
                };
    }

}
