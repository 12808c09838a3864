/*
 * Builds a labelled text field from XML attributes. The constructor reads hint text, tooltip text,
 * input type and a password-toggle flag, then setupView inflates the child layout, applies them
 * and sets fonts. An optional tooltip opens over a host FrameLayout when the hint area is clicked.
 * The open ToolTip is kept as the hint layout's tag, and a non-null tag is how hideToolTipIfShown
 * knows one is showing. The host must call setupToolTip after construction, because the frame
 * layout comes from outside this view.
 */
package com.jalmelor.jalmelor.registration;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iolo.vpn.R;

import app.styling.StyleableIds;
import fonts.Typefaces;
import app.tooltip.ToolTipFactory;
import app.tooltip.view.ToolTip;

public class RegisterEdit extends RelativeLayout {
    private EditText editText;
    private String hintText;
    private int inputType;
    private boolean showPasswordToggle;
    /**
     * One factory is created per field and builds each tooltip opened from the hint area.
     */
    private ToolTipFactory tooltipBuilder;
    private String toolTipText;

    public RegisterEdit(Context context, AttributeSet attrs) {
        super(context, attrs);

        tooltipBuilder = new ToolTipFactory(context);

        TypedArray typedArray = context
                .getTheme()
                .obtainStyledAttributes(attrs,
                        StyleableIds.RegisterEdit, 0, 0);

        // The indexes must match the order of StyleableIds.RegisterEdit, not the order they are
        // read here.
        try {
            hintText = typedArray.getString(R.styleable.RegisterEdit_hintText);
            toolTipText = typedArray.getString(R.styleable.RegisterEdit_toolTipText);
            // A missing attribute gives 0, which equals InputType.TYPE_NULL and is handed to the
            // EditText as is.
            inputType = typedArray.getInt(R.styleable.RegisterEdit_android_inputType, 0);
            showPasswordToggle = typedArray.getBoolean(R.styleable.RegisterEdit_showPasswordToggle, false);
        } finally {
            typedArray.recycle();
        }

        setupView(context);
    }

    /**
     * Only the tag is cleared, so the next hint click opens a new tooltip; the ToolTip argument is
     * not used.
     */
    private static void clearToolTipTag(View hintLayout, ToolTip toolTip) {
        hintLayout.setTag(null);
    }

    private void setupPasswordToggle(Context context) {
        View toggleView = findViewById(R.id.iv_register_edit_show_password);

        if (showPasswordToggle) {
            // The lambda captures the context so the toggle can apply the regular font again after
            // each input type change.
            toggleView.setOnClickListener(v -> this.togglePasswordVisibility(context, toggleView, v));
            toggleView.setVisibility(View.VISIBLE);
        } else {
            toggleView.setVisibility(View.GONE);
        }
    }

    private void updateHintIcons() {
        // Hint icons are only ever hidden here: a null tooltip text hides both, and a non-null
        // text leaves their visibility as it was.
        if (toolTipText == null) {
            findViewById(R.id.register_edit_hint_icon_text_view).setVisibility(View.GONE);
            findViewById(R.id.register_edit_hint_icon_image_view).setVisibility(View.GONE);
        }
    }

    /**
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD is treated as the revealed state and gets the
     * visibility_off icon. Any other type switches to TYPE_TEXT_VARIATION_VISIBLE_PASSWORD. After each change the cursor goes back to the end, and the font is applied
     * again because a new input type can reset the typeface.
     */
    private void togglePasswordVisibility(Context context, View toggleView, View clickedView) {
        // This is an exact comparison, not a bit test. A starting type such as TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD is unequal, so the first click takes the reveal path below.
        if (editText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setSelection(editText.getText().length());
            Typefaces.applyRegularFont(context, editText);
            toggleView.setBackgroundResource(R.drawable.ic_baseline_visibility_24);
            return;
        }

        editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        editText.setSelection(editText.getText().length());
        Typefaces.applyRegularFont(context, editText);
        toggleView.setBackgroundResource(R.drawable.ic_baseline_visibility_off_24);
    }

    private void showToolTip(FrameLayout frameLayout, View hintLayout, View clickedView) {
        // A click while a tooltip is open only closes it, so successive clicks alternate between
        // closing and opening.
        if (hideToolTipIfShown()) {
            // An open tooltip has just been dismissed
        } else {
            // The tooltip is anchored to the hint icon text view and placed above it (Gravity.TOP)
            // inside the host frame layout.
            ToolTip toolTip = tooltipBuilder.create(toolTipText,
                    frameLayout,
                    findViewById(R.id.register_edit_hint_icon_text_view),
                    Gravity.TOP);
            toolTip.show();
            hintLayout.setTag(toolTip);
            // Clicking the tooltip itself clears the stored tag, so the next hint click opens a
            // new one rather than dismissing.
            toolTip.setOnToolTipClickedListener(v -> clearToolTipTag(hintLayout, v));
        }
    }

    /**
     * Public so hosts can close the tooltip. Returns true only when a stored tooltip was found and
     * dismissed.
     */
    public boolean hideToolTipIfShown() {
        View hintLayout = findViewById(R.id.register_edit_hint_layout);
        if (hintLayout.getTag() != null) {
            ((ToolTip) hintLayout.getTag()).dismiss();
            hintLayout.setTag(null);
            return true;
        }
        return false;
    }

    public String getHintText() {
        return hintText;
    }

    /**
     * Returns the value last set by attribute or by setInputType. The password toggle changes only
     * the EditText, so after a toggle this can differ from the field's current type.
     */
    public int getInputType() {
        return inputType;
    }

    /**
     * The returned Editable is the EditText's live content, so edits to it change the field.
     */
    public Editable getText() {
        return editText.getText();
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public boolean focusEditText() {
        return editText.requestFocus();
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        ((TextView) findViewById(R.id.register_edit_hint_text_view)).setText(hintText);
        invalidate();
        requestLayout();
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
        editText.setInputType(inputType);
        invalidate();
        requestLayout();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setRegisterEditTextEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * Does not attach the hint click listener. setupToolTip checks the text when it runs, so the
     * text must be non-null by then for clicks to open a tooltip.
     */
    public void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
        updateHintIcons();
        invalidate();
        requestLayout();
    }

    public void setupToolTip(FrameLayout frameLayout) {
        if (toolTipText != null) {
            View hintLayout = findViewById(R.id.register_edit_hint_layout);
            hintLayout.setOnClickListener(v -> this.showToolTip(frameLayout, hintLayout, v));
        }
    }

    public void setupView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attached to this view, so the children can be found with this view's findViewById.
        View layout = inflater.inflate(R.layout.register_edit, this, true);

        editText = findViewById(R.id.register_edit_text);
        // The field gets the attribute input type once here; later changes go through setInputType
        // or the toggle.
        editText.setInputType(inputType);

        ((TextView) findViewById(R.id.register_edit_hint_text_view)).setText(hintText);

        Typefaces.applyBlackFont(context, layout.findViewById(R.id.register_edit_hint_text_view));
        Typefaces.applyBoldFont(context, layout.findViewById(R.id.register_edit_hint_icon_text_view));
        Typefaces.applyRegularFont(context, editText);
        updateHintIcons();
        // Runs last because it reads showPasswordToggle and needs the inflated toggle view.
        setupPasswordToggle(context);
    }
}
