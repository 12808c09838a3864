// Stand-in for the SnappingSeekBar widget library (not on Maven Central): a seek bar that snaps to items.
package com.jalmelor.snappingseekbar.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iolo.vpn.R;

/**
 * A seek bar over a row of item labels (the string array of the `items` attribute). Letting go of
 * the thumb snaps it to the nearest item; tapping a label picks that item. A pick is reported to
 * the listener with the item's index and label; setProgressToIndex only moves the thumb.
 */
public class SnappingSeekBar extends LinearLayout {
    public interface OnItemSelectionListener {
        void onItemSelected(int index, String text);
    }

    /** Seek bar units between two items. */
    private static final int STEP = 100;

    private final SeekBar seekBar;
    private final String[] items;
    private OnItemSelectionListener onItemSelectionListener;

    public SnappingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SnappingSeekBar);
        final int itemsId = a.getResourceId(R.styleable.SnappingSeekBar_items, 0);
        a.recycle();
        items = itemsId != 0 ? getResources().getStringArray(itemsId) : new String[0];

        seekBar = new SeekBar(context);
        seekBar.setMax(Math.max(0, items.length - 1) * STEP);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                selectItem(Math.round(bar.getProgress() / (float) STEP));
            }
        });
        addView(seekBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        final LinearLayout labels = new LinearLayout(context);
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            final TextView label = new TextView(context);
            label.setText(items[i]);
            // The end labels sit under the ends of the bar, where their items' snapping points are.
            label.setGravity(i == 0 ? Gravity.START : i == items.length - 1 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
            label.setOnClickListener(v -> selectItem(index));
            labels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(labels, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemSelectionListener(OnItemSelectionListener listener) {
        onItemSelectionListener = listener;
    }

    public void setProgressToIndex(int index) {
        seekBar.setProgress(index * STEP);
    }

    private void selectItem(int index) {
        setProgressToIndex(index);
        if (onItemSelectionListener != null) {
            onItemSelectionListener.onItemSelected(index, items[index]);
        }
    }
}
