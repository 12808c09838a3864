/*
 * Subclasses give the layout and view holder; bindViewHolder pushes the stored selected flag and
 * text colour onto the row view.
 */
package items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.DrawerItem;
import view.style.ColorSpec;

/**
 * Base of a drawer row: its layout, its view holder, and the selected state and text colour that
 * every bind applies.
 */
public abstract class AbstractItem<Self extends AbstractItem<Self, VH>, VH extends RecyclerView.ViewHolder>
        implements DrawerItem {
    private boolean selected;
    private ColorSpec color;

    public abstract VH createViewHolder(View view);

    public abstract int getLayoutRes();

    public void bindViewHolder(VH holder, List<?> payloads) {
        // Set on every bind, so a recycled view drops the selected state of the row it showed
        // before.
        holder.itemView.setSelected(selected);
        // Colour reaches only direct TextView children of a ViewGroup root; nested text views and
        // non-group roots keep their colour, and with no colour set nothing changes.
        if (color != null && holder.itemView instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) holder.itemView;
            for (int i = 0; i < row.getChildCount(); i++) {
                View child = row.getChildAt(i);
                if (child instanceof TextView) {
                    color.applyToText((TextView) child, null);
                }
            }
        }
    }

    public void setColor(ColorSpec color) {
        this.color = color;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
