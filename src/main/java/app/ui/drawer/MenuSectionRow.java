/*
 * A drawer section header that uses the same menu_row layout as MenuItemRow. On each bind it hides
 * the icon, turns off clicks and paints its own background. Its getId of R.id.row_layout means
 * BaseSlidingActivity ignores clicks on it.
 */
package app.ui.drawer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iolo.vpn.R;

import items.AbstractItem;

import java.util.List;

public class MenuSectionRow extends AbstractItem<MenuSectionRow, MenuSectionRow.SectionViewHolder> {
    private int titleRes;
    private int backgroundColorRes;

    public static float dpToPx(final float dp, final Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    @Override
    public void bindViewHolder(final SectionViewHolder vh, final List<?> list) {
        super.bindViewHolder(vh, list);
        final Context context = vh.itemView.getContext();
        // Turned off on every bind, so the header can't be clicked or focused as a normal row.
        vh.itemView.setClickable(false);
        vh.itemView.setEnabled(false);
        // backgroundColorRes must be set to a real color resource before binding.
        // createSectionHeader always sets it.
        vh.itemView.setBackgroundColor(ContextCompat.getColor(context, this.backgroundColorRes));
        vh.iconView.setVisibility(View.GONE);
        // Tighter padding than a menu row, 10 dp across and 5 dp down. At 160 dpi that is 10 px
        // and 5 px.
        vh.titleView.setPadding(
            (int) dpToPx(10.0f, context),
            (int) dpToPx(5.0f, context),
            (int) dpToPx(10.0f, context),
            (int) dpToPx(5.0f, context)
        );
        vh.titleView.setText(this.titleRes);
    }

    @Override
    public SectionViewHolder createViewHolder(final View view) {
        return new SectionViewHolder(view);
    }

    public void setBackgroundColorRes(final int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
    }

    public void setTitleRes(final int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public int getId() {
        return R.id.row_layout;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.menu_row;
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        private SectionViewHolder(final View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.row_icon);
            this.titleView = itemView.findViewById(R.id.row_title);
        }
    }
}
