/*
 * Fills a drawer slider's item adapter with section headers and rows in a fixed order. Some rows
 * depend on the tablet flag, the RWF build flag, close-app being enabled and the login state.
 * restoreState builds the menu and then passes the saved instance to the slider. Each call appends
 * a full new set of items, so a second call on the same slider adds duplicates.
 */
package app.ui.drawer;

import app.adapter.ModelAdapter;

import android.os.Bundle;

import com.iolo.vpn.R;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;
import com.jalmelor.services.app.ApplicationVersionConfig;

import config.AppConfig;
import model.DrawerItem;

import java.util.Arrays;

public class DrawerMenuBuilder {
    private final MaterialDrawerSliderView menuView;

    public DrawerMenuBuilder(final MaterialDrawerSliderView menuView) {
        this.menuView = menuView;
    }

    private void buildMenu() {
        final ModelAdapter modelAdapter = this.menuView.getItemAdapter();
        // The tablet flag comes from resources, so it can differ by screen configuration.
        final boolean isTablet = this.menuView.getResources().getBoolean(R.bool.isTablet);
        // Each add inserts a one-item list at the current count, which appends it. The order of
        // these calls is the order of the drawer.
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createSectionHeader(R.string.left_menu_section_features)}));
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_home, R.drawable.nav_home)}));
        // A tablet gets one combined status and usage row, and a phone gets separate status and
        // usage rows. These match the fragment tags checked in currentFragmentTitle.
        if (isTablet) {
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_status_and_usage, R.drawable.nav_status_and_usage)}));
        }
        else {
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_status, R.drawable.nav_status)}));
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_usage, R.drawable.nav_status_and_usage)}));
        }
        // The service settings row is left out when ApplicationVersionConfig.isRWF() is true.
        if (!ApplicationVersionConfig.isRWF()) {
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_service_settings, R.drawable.nav_service_settings)}));
        }
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_server_location, R.drawable.nav_server_selection)}));
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createSectionHeader(R.string.left_menu_section_your_details)}));
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_manage_account, R.drawable.nav_manage_account)}));
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createSectionHeader(R.string.left_menu_section_private_wifi)}));
        // A tablet gets one about and share row, and a phone gets an about row and a rate and
        // share row. For example, a phone that is not RWF, with close-app off and logged out, ends
        // with 12 items.
        if (isTablet) {
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_about_and_share, R.drawable.nav_about)}));
        }
        else {
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_about, R.drawable.nav_about)}));
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_rate_and_share, R.drawable.nav_rate)}));
        }
        modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_help, R.drawable.nav_slidingup)}));
        // The close-app row appears only when AppConfig enables it.
        if (AppConfig.getInstance().isCloseAppEnabled()) {
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_close_app, R.drawable.nav_exit)}));
        }
        // When logged in, a section header and a row are added, and both use the logout string.
        if (AppConfig.getInstance().isLoggedIn()) {
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createSectionHeader(R.string.left_menu_item_logout)}));
            modelAdapter.add(modelAdapter.getAdapterItemCount(), Arrays.asList(new DrawerItem[]{this.createItem(R.string.left_menu_item_logout, R.drawable.nav_logout)}));
        }
    }

    /**
     * An icon is always set here, so these rows never take the no-icon path in MenuItemRow.
     */
    private MenuItemRow createItem(final int titleRes, final int iconRes) {
        final MenuItemRow menuItemRow = new MenuItemRow();
        menuItemRow.setTitleRes(titleRes);
        menuItemRow.setIconRes(iconRes);
        return menuItemRow;
    }

    private MenuSectionRow createSectionHeader(final int titleRes) {
        final MenuSectionRow menuSectionRow = new MenuSectionRow();
        menuSectionRow.setTitleRes(titleRes);
        // Every header gets the same background color resource.
        menuSectionRow.setBackgroundColorRes(R.color.menu_section_row_bg_color);
        return menuSectionRow;
    }

    /**
     * The items have to exist before setSavedInstance runs, so the saved drawer state has rows to
     * apply to.
     */
    public void restoreState(final Bundle savedInstance) {
        this.buildMenu();
        this.menuView.setSavedInstance(savedInstance);
    }
}
