/*
 * Shows a row with a name, a value and a status icon. The initial values come from XML attributes,
 * and setters change them later. The constructor reads the attributes before inflating, so
 * setupView can copy them into the child views. Each setter keeps its field and the matching child
 * view in sync.
 */
package com.jalmelor.jalmelor.status;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iolo.vpn.R;

import fonts.Typefaces;

import app.styling.StyleableIds;

public class StatusCell extends RelativeLayout {

    private String name;
    private String value;
    private Drawable statusDrawable;
    private TextView nameText;
    private TextView valueText;

    public StatusCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        setupView(context);
    }

    /**
     * The TypedArray is recycled in finally even if a read throws; any attribute missing from the
     * XML leaves its field null.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.StatusCell, 0, 0);

        try {
            name = a.getString(R.styleable.StatusCell_cellName);
            value = a.getString(R.styleable.StatusCell_cellValue);
            statusDrawable = a.getDrawable(R.styleable.StatusCell_cellStatusDrawable);
        } finally {
            a.recycle();
        }
    }

    public String getName() {
        return name;
    }

    public Drawable getStatusDrawable() {
        return statusDrawable;
    }

    public String getValue() {
        return value;
    }

    /**
     * nameText is assigned only in setupView, which the constructor runs, so this setter, like
     * setValue, depends on the constructor having finished.
     */
    public void setName(String name) {
        this.name = name;
        nameText.setText(name);
        invalidate();
    }

    public void setStatusDrawable(Drawable drawable) {
        statusDrawable = drawable;
        // The image view is looked up again on each call instead of being kept in a field.
        ImageView statusImage = findViewById(R.id.status_image);
        statusImage.setImageDrawable(drawable);
        invalidate();
    }

    public void setValue(String value) {
        this.value = value;
        valueText.setText(value);
        invalidate();
    }

    public void setupView(Context context) {
        // attachToRoot is true, so the children of cell_status become direct children of this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.cell_status, this, true);
        nameText = findViewById(R.id.name_text);
        valueText = findViewById(R.id.value_text);

        Typefaces.applyBoldFont(context, nameText);
        Typefaces.applyBoldFont(context, valueText);

        nameText.setText(name);
        valueText.setText(value);

        ImageView statusImage = findViewById(R.id.status_image);
        statusImage.setImageDrawable(statusDrawable);
    }
}
