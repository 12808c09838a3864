/*
 * Shows a setting row with a bold name label and a value text, both taken from XML attributes.
 * Through HintLayoutOwner it exposes the clickable hint area of the inflated layout.
 */
package com.jalmelor.jalmelor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iolo.vpn.R;

import fonts.Typefaces;

import service.settings.HintLayoutOwner;

import app.styling.StyleableIds;

public class DropdownSettingView extends FrameLayout implements HintLayoutOwner {

    private TextView valueText;
    private View hintLayout;

    public DropdownSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The only constructor passes 0 as defStyle, so no default style is applied to the
        // attributes.
        initViews(attrs, 0);
    }

    private void initViews(AttributeSet attrs, int defStyle) {

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.dropdown_setting, this);

        // Styleable indices come from StyleableIds.DropdownSetting; a missing attribute gives null
        // text.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.DropdownSetting, defStyle, 0);

        TextView nameLabel = findViewById(R.id.name_text);
        nameLabel.setText(a.getString(R.styleable.DropdownSetting_name));
        Typefaces.applyBoldFont(getContext(), nameLabel);
        valueText = findViewById(R.id.tvValue);
        valueText.setText(a.getString(R.styleable.DropdownSetting_value));

        // Both strings are copied into the views first, so recycling here loses nothing.
        a.recycle();
        hintLayout = findViewById(R.id.hintClickableArea);
    }

    @Override
    public View getHintLayout() {
        return hintLayout;
    }

    public View getValueText() {
        return valueText;
    }

    /**
     * id is a string resource ID; setText(int) resolves it to text and does not display the
     * number.
     */
    public void setValue(int id) {
        valueText.setText(id);
    }
}
