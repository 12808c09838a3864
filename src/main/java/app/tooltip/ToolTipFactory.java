package app.tooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.tooltip.view.ToolTip;

/**
 * Builds tool tips: a text bubble placed in a holder view next to an anchor view.
 */
public class ToolTipFactory {
    private final Context context;

    public ToolTipFactory(Context context) {
        this.context = context;
    }

    /**
     * The tip is not shown until {@link ToolTip#show()}. Gravity TOP places it above the anchor,
     * anything else below it.
     */
    public ToolTip create(CharSequence text, ViewGroup holder, View anchor, int gravity) {
        return new ToolTip(context, text, holder, anchor, gravity);
    }
}
