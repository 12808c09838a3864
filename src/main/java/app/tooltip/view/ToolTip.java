/*
 * Builds a white-on-dark TextView bubble in the constructor but adds it to the holder only in
 * show, placed by FrameLayout margins taken from the anchor's bounds. Either dismiss or a tap
 * removes it again.
 */
package app.tooltip.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iolo.vpn.R;

/**
 * A text bubble added to a holder view, beside its anchor. A tap on it removes it and tells the
 * listener.
 */
public class ToolTip {

    public interface OnToolTipClickedListener {
        void onToolTipClicked(ToolTip toolTip);
    }

    private final TextView view;
    private final ViewGroup holder;
    private final View anchor;
    private final int gravity;
    private OnToolTipClickedListener listener;

    public ToolTip(Context context, CharSequence text, ViewGroup holder, View anchor, int gravity) {
        this.holder = holder;
        this.anchor = anchor;
        this.gravity = gravity;
        view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.color.brand_blue_dark);
        // Converts 8dp to pixels; for example, a density of 2 gives 16px of padding on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // The tip is removed first and the listener told afterwards, so the listener gets a tip
        // already gone from the holder; with no listener set, a tap still dismisses it.
        view.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onToolTipClicked(this);
            }
        });
    }

    public void setOnToolTipClickedListener(OnToolTipClickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        Rect anchorRect = new Rect();
        anchor.getDrawingRect(anchorRect);
        // Converts the anchor's rect from its own coordinates into the holder's; the anchor must
        // be a descendant of the holder.
        holder.offsetDescendantRectToMyCoords(anchor, anchorRect);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = anchorRect.left;
        // For TOP the bubble is pinned to the holder's bottom, with a margin equal to the space
        // below the anchor's top, so its lower edge meets the anchor. A 1000px holder with the
        // anchor's top at 600 gives bottomMargin 400.
        if (gravity == Gravity.TOP) {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = holder.getHeight() - anchorRect.top;
        } else {
            // Otherwise the bubble starts at the anchor's bottom edge, left-aligned with it.
            params.topMargin = anchorRect.bottom;
        }
        holder.addView(view, params);
    }

    public void dismiss() {
        holder.removeView(view);
    }
}
