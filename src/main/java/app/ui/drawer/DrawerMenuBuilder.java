package app.ui.drawer;

import app.adapter.ModelAdapter;

import android.os.Bundle;

import com.iolo.vpn.R;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;
import com.jalmelor.services.app.ApplicationVersionConfig;

import config.AppConfig;
import model.DrawerItem;

import java.util.Arrays;

/**
 * Fills the drawer's item adapter and then applies saved state.
 */
public class DrawerMenuBuilder {
    private final MaterialDrawerSliderView menuView;

    public DrawerMenuBuilder(final MaterialDrawerSliderView menuView) {
        this.menuView = menuView;
    }

    private void buildMenu() {
        final ModelAdapter modelAdapter = this.menuView.getItemAdapter();
        // Tablets get combined rows, "status and usage" and "about and share". Phones get separate
        // ones. These titles must stay in step with the fragment checks in currentFragmentTitle.
        final boolean isTablet = this.menuView.getResources().getBoolean(R.bool.isTablet);
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createSectionHeader(R.string.left_menu_section_features)}));
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_home, 2131230959)}));
        if (isTablet) {
            // The same icon id as the phone "usage" row.
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_status_and_usage, 2131230966)}));
        }
        else {
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_status, 2131230965)}));
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_usage, 2131230966)}));
        }
        // Service settings are left out whenever isRWF() is true.
        if (!ApplicationVersionConfig.isRWF()) {
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_service_settings, 2131230964)}));
        }
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_server_location, 2131230963)}));
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createSectionHeader(R.string.left_menu_section_your_details)}));
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_manage_account, 2131230961)}));
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createSectionHeader(R.string.left_menu_section_private_wifi)}));
        if (isTablet) {
            // The same icon id as the phone "about" row.
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_about_and_share, 2131230955)}));
        }
        else {
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_about, 2131230955)}));
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_rate_and_share, 2131230962)}));
        }
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_help, 2131230958)}));
        // "Close app" and the logout section appear only while their AppConfig flags are true at
        // build time.
        if (AppConfig.getInstance().isCloseAppEnabled()) {
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_close_app, 2131230956)}));
        }
        if (AppConfig.getInstance().isLoggedIn()) {
            // The logout header reuses the logout item's string.
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createSectionHeader(R.string.left_menu_item_logout)}));
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_logout, 2131230960)}));
        }
    }

    private MenuItemRow createItem(final int titleRes, final int iconRes) {
        final MenuItemRow menuItemRow = new MenuItemRow();
        menuItemRow.setTitleRes(titleRes);
        // Always set, so getIconRes is never null for rows built here.
        menuItemRow.setIconRes(iconRes);
        return menuItemRow;
    }

    private MenuSectionRow createSectionHeader(final int titleRes) {
        final MenuSectionRow menuSectionRow = new MenuSectionRow();
        menuSectionRow.setTitleRes(titleRes);
        menuSectionRow.setBackgroundColorRes(R.color.menu_section_row_bg_color);
        return menuSectionRow;
    }

    /**
     * The menu is built first so saved state has rows to apply to. savedInstance is null on a
     * fresh start.
     */
    public void restoreState(final Bundle savedInstance) {
        this.buildMenu();
        this.menuView.setSavedInstance(savedInstance);
    }
}
