// Stand-in for MaterialDrawer's com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView (com.mikepenz:materialdrawer, not on Maven Central).
package com.mikepenz.materialdrawer.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Collections;
import java.util.List;

import app.adapter.ModelAdapter;
import app.adapter.SimpleModelAdapter;
import items.AbstractItem;
import kotlin.jvm.functions.Function3;
import model.DrawerItem;

/**
 * The drawer's list: a plain vertical list of the rows its item adapter holds, shown when the view
 * is attached. A tap on a row goes to the click listener with the row's view, item and position;
 * when the listener returns false the drawer closes.
 */
public class MaterialDrawerSliderView extends ScrollView {
    private final LinearLayout rows;
    private final ModelAdapter itemAdapter = new SimpleModelAdapter();
    private Function3<View, DrawerItem, Integer, Boolean> onDrawerItemClickListener;

    public MaterialDrawerSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public ModelAdapter getItemAdapter() {
        return itemAdapter;
    }

    public void setOnDrawerItemClickListener(Function3<View, DrawerItem, Integer, Boolean> listener) {
        onDrawerItemClickListener = listener;
    }

    /** The stand-in saves no selection, so a saved bundle holds none to restore. */
    public void setSavedInstance(Bundle savedInstance) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        rows.removeAllViews();
        final List<?> items = itemAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            final AbstractItem item = (AbstractItem) items.get(i);
            final int position = i;
            final View view = LayoutInflater.from(getContext()).inflate(item.getLayoutRes(), rows, false);
            // Set before binding, so that a row that binds itself as not clickable stays so.
            view.setOnClickListener(v -> onRowClicked(v, item, position));
            item.bindViewHolder(item.createViewHolder(view), Collections.emptyList());
            rows.addView(view);
        }
    }

    private void onRowClicked(View view, DrawerItem item, int position) {
        if (onDrawerItemClickListener != null && !onDrawerItemClickListener.invoke(view, item, position)
                && getParent() instanceof DrawerLayout) {
            ((DrawerLayout) getParent()).closeDrawer(this);
        }
    }
}
