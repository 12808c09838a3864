/*
 * Builds a button that can swap in a progress overlay. The constructor reads shape, text and
 * in-progress text from XML attributes into fields. setupView then inflates the child layout and
 * copies those fields into the inner PressableButton and the overlay's TextView. Each setter
 * updates its field and the matching child, then invalidates and requests layout so the change is
 * drawn and measured.
 */
package com.jalmelor.jalmelor.registration;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iolo.vpn.R;
import com.jalmelor.jalmelor.PressableButton;

import app.styling.StyleableIds;
import fonts.Typefaces;

public class ProgressButton extends RelativeLayout {
    private int shape;
    private String text;
    private String textInProgress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context
                .getTheme()
                .obtainStyledAttributes(attrs,
                        StyleableIds.ProgressButton,
                        0,
                        0);

        // The attribute indexes must follow the order of StyleableIds.ProgressButton.
        // Recycling in finally returns the TypedArray even if a read throws.
        try {
            // An absent shape attribute gives 0, and an absent text attribute gives null, which
            // setupView passes on to the children unchanged.
            shape = typedArray.getInt(R.styleable.ProgressButton_shape, 0);
            text = typedArray.getString(R.styleable.ProgressButton_text);
            textInProgress = typedArray.getString(R.styleable.ProgressButton_textInProgress);
        } finally {
            typedArray.recycle();
        }

        // Must come after the reads above, because setupView copies the fields into the inflated
        // children.
        setupView(context);
    }

    public int getShape() {
        return shape;
    }

    public String getText() {
        return text;
    }

    public String getTextInProgress() {
        return textInProgress;
    }

    public void setInProgress(boolean inProgress) {
        View progressLayout = findViewById(R.id.progress_button_progress_layout);

        if (inProgress) {
            // The overlay takes the inner button's background at each call, so it matches the
            // button it covers even after the shape has changed.
            progressLayout.setBackground(findViewById(R.id.progress_button).getBackground());
            progressLayout.setVisibility(VISIBLE);
        } else {
            progressLayout.setVisibility(GONE);
        }

        invalidate();
        requestLayout();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A null listener is ignored, so passing null leaves any listener already on the inner
        // button in place.
        if (l != null && findViewById(R.id.progress_button) != null) {
            findViewById(R.id.progress_button)
                    .setOnClickListener(l);
        }
    }

    public void setShape(int shape) {
        this.shape = shape;
        ((PressableButton) this.findViewById(R.id.progress_button))
                .setShape(shape);
        invalidate();
        requestLayout();
    }

    public void setText(String text) {
        this.text = text;
        ((PressableButton) this.findViewById(R.id.progress_button))
                .setText(text);
        invalidate();
        requestLayout();
    }

    public void setTextInProgress(String textInProgress) {
        this.textInProgress = textInProgress;
        ((TextView) this.findViewById(R.id.progress_button_progress_text_view))
                .setText(textInProgress);
        invalidate();
        requestLayout();
    }

    public void setupView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the returned view is this layout, so lookups on it and on
        // this view find the same children.
        View layout = inflater.inflate(R.layout.progress_button, this, true);

        ((PressableButton) layout.findViewById(R.id.progress_button)).setText(text);
        ((PressableButton) layout.findViewById(R.id.progress_button)).setShape(shape);

        TextView textView = layout.findViewById(R.id.progress_button_progress_text_view);

        textView.setText(textInProgress);
        // Only the overlay text gets the black font here; the inner button's font is left to
        // PressableButton.
        Typefaces.applyBlackFont(context, textView);
    }
}
