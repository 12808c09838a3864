// Stand-in for com.google.maps.android.ui.IconGenerator of android-maps-utils (built on play-services-maps, not on Maven Central).
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Draws a marker icon: the content view on a rounded bubble of the set colour (white at first).
 * The icon's anchor, the point that sits on the marker's position, is the middle of its bottom edge.
 */
public class IconGenerator {
    private final FrameLayout container;
    private final GradientDrawable background = new GradientDrawable();

    public IconGenerator(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        background.setCornerRadius(4 * density);
        background.setColor(Color.WHITE);
        container = new FrameLayout(context);
        container.setBackground(background);
        container.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
    }

    public void setColor(int color) {
        background.setColor(color);
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView);
    }

    public Bitmap makeIcon() {
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        final int width = Math.max(1, container.getMeasuredWidth());
        final int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }

    public float getAnchorU() {
        return 0.5f;
    }

    public float getAnchorV() {
        return 1f;
    }
}
