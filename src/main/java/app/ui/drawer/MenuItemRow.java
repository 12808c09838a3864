/*
 * A clickable drawer row that shows a title and an optional icon in the menu_row layout, through
 * ItemViewHolder. Its getId of R.id.row_title is what BaseSlidingActivity checks before it casts a
 * clicked item to this type. The padding depends on whether an icon is shown.
 */
package app.ui.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iolo.vpn.R;

import items.AbstractItem;
import view.style.ColorSpec;

import java.util.List;

public class MenuItemRow extends AbstractItem<MenuItemRow, MenuItemRow.ItemViewHolder> {
    /**
     * An Integer, so it stays null until setIconRes is called, and null means no icon.
     */
    private Integer iconRes;
    /**
     * A string resource id, given to setText on bind.
     */
    private int titleRes;

    public static float dpToPx(final float dp, final Context context) {
        // Pixels are dp × densityDpi / 160, computed in float. At 420 dpi the factor is 2.625, so
        // 10 dp is 26.25 and callers truncate it to 26 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    @Override
    public void bindViewHolder(final ItemViewHolder vh, final List<?> list) {
        super.bindViewHolder(vh, list);
        final Context context = vh.itemView.getContext();
        Drawable icon;
        // With no icon resource, or a drawable that can't be loaded, the icon is hidden. The title
        // then gets 20/10 dp padding in place of the icon; a row with an icon shows it again with
        // the layout's 10 dp padding, as its holder may have been used by a row without one.
        if (this.iconRes == null) {
            icon = null;
        } else {
            icon = ContextCompat.getDrawable(context, this.iconRes);
        }
        if (icon != null) {
            vh.iconView.setImageDrawable(icon);
            vh.iconView.setVisibility(View.VISIBLE);
            final int padding = (int) dpToPx(10.0f, context);
            vh.titleView.setPadding(padding, padding, padding, padding);
        }
        else {
            vh.iconView.setVisibility(View.GONE);
            vh.titleView.setPadding((int) dpToPx(20.0f, context),
                (int) dpToPx(10.0f, context),
                (int) dpToPx(20.0f, context),
                (int) dpToPx(10.0f, context)
            );
        }
        vh.titleView.setText(this.titleRes);
        // The color is set to white again on every bind.
        this.setColor(ColorSpec.Companion.fromResId(R.color.color_white));
    }

    public Integer getIconRes() {
        return this.iconRes;
    }

    public int getTitleRes() {
        return this.titleRes;
    }

    @Override
    public ItemViewHolder createViewHolder(final View view) {
        return new ItemViewHolder(view);
    }

    public void setIconRes(final int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTitleRes(final int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public int getId() {
        // Every MenuItemRow returns this same id, so it marks the item type and not one particular
        // row.
        return R.id.row_title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.menu_row;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        /**
         * Created only through createViewHolder. Both views come from the menu_row layout.
         */
        private ItemViewHolder(final View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.row_icon);
            this.titleView = itemView.findViewById(R.id.row_title);
        }
    }
}
