/*
 * An abstract activity base that wires a toolbar, a left navigation drawer and a sliding-up help
 * panel around one fragment container. onCreate must run its steps in order: set the layout, build
 * the toolbar's custom view (which hooks the drawer toggle), set up the panel and add the help
 * fragment, then build the drawer menu and set its click listener. A click on a drawer row goes to
 * the subclass through onRowSelected. The title prefers the current fragment's menu title, falls
 * back to the product name parsed from the ClientProfile dictionary JSON, and otherwise shows an
 * image. On back press the expanded panel is handled first.
 */
package app.ui.drawer;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.jalmelor.jalmelor.help.HelpManagerFragment;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.pojo.DictionaryNewResponse;

import app.account.AccountFragment;
import fonts.Typefaces;
import app.tellavan.TellaVanFragment;
import app.ui2.SelectServerFragment;
import model.DrawerItem;
import service.settings.ServiceSettingsFragment;
import app.ui.AboutAndShareFragment;
import app.ui.AboutFragment;
import app.ui.PermissionActivity;
import app.ui.RateAndShareFragment;

public abstract class BaseSlidingActivity extends PermissionActivity {

    /**
     * Expanding switches the title to the dictionary product name. Collapsing puts back the title
     * of the current fragment.
     */
    private void toggleSlidingPanel(final View view) {
        final SlidingUpPanelLayout slidingLayout = findViewById(R.id.sliding_layout);
        final SlidingUpPanelLayout.PanelState panelState = slidingLayout.getPanelState();
        if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            updateTitle();
        }
        else {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            updateTitleFromDictionary();
        }
    }

    /**
     * Only items whose getId() is R.id.row_title are cast. MenuItemRow returns that id, and
     * MenuSectionRow returns R.id.row_layout, so header clicks return TRUE without being selected
     * or forwarded.
     */
    private Boolean onMenuItemClick(final View view, final DrawerItem item, final Integer position) {
        if (item.getId() != R.id.row_title) {
            return Boolean.TRUE;
        }
        final MenuItemRow menuItemRow = (MenuItemRow) item;
        // The subclass gets the row's string and icon resources. The icon is an Integer, so it can
        // be null.
        this.onRowSelected(menuItemRow.getTitleRes(), menuItemRow.getIconRes());
        item.setSelected(true);
        return Boolean.FALSE;
    }

    /**
     * Bound only through setupHomeIcon, where the home button acts as a back arrow.
     */
    private void onHomeClicked(final View view) {
        this.finish();
    }

    /**
     * Static, with the DrawerLayout captured when setupDrawerLayoutToggle runs. A closed drawer
     * opens and an open one closes, always on the START edge.
     */
    private static void toggleDrawer(final DrawerLayout drawerLayout, final View view) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * titleRes is the row's title string resource and iconRes its icon resource, which can be
     * null.
     */
    protected abstract void onRowSelected(final int titleRes, final Integer iconRes);

    /**
     * Returns true when the back press is consumed. That happens whenever the panel is expanded;
     * it collapses only if stepBack() returns false. The help fragment looked up here is added in
     * setupSlidingLayout, and the cast fails if it is missing.
     */
    protected boolean handleBackPressed() {
        final SlidingUpPanelLayout slidingLayout = this.findViewById(R.id.sliding_layout);
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            final HelpManagerFragment helpManagerFragment = (HelpManagerFragment) this.getSupportFragmentManager().findFragmentByTag("helpFragmentsManagerFragment");
            if (!helpManagerFragment.stepBack()) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            return true;
        }
        return false;
    }

    /**
     * The title is refreshed before the panel collapses, because this path skips
     * toggleSlidingPanel.
     */
    public void collapsePanel() {
        updateTitle();
        ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout))
            .setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    protected View createActionBarView() {
        // The view is inflated with no parent, so layout params are set by hand.
        final View actionBarView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_bar_view, null);
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The custom view fills the toolbar and sits at its right edge.
        layoutParams.gravity = Gravity.RIGHT;
        actionBarView.setLayoutParams(layoutParams);
        // The help icon expands or collapses the sliding panel.
        actionBarView.findViewById(R.id.help_image_layout).setOnClickListener(view -> toggleSlidingPanel(view));
        // Runs while the toolbar view is built, so drawer_layout must already be in the content
        // view.
        this.setupDrawerToggle(actionBarView);
        return actionBarView;
    }

    /**
     * Returns null where no menu title applies; updateTitle then falls back to the product name or
     * the image. The container must hold a fragment, and any fragment other than
     * TellaVanFragment needs a non-null tag, or the tag checks throw.
     */
    public String currentFragmentTitle() {
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // This check comes before any tag check, so a TellaVanFragment is the only fragment that
        // may have a null tag.
        if (fragment instanceof TellaVanFragment) {
            return null;
        }
        // The first three titles are matched by fragment tag and the rest by class. For example, a
        // fragment tagged "UsageFragment" gets the left_menu_item_usage string.
        if (fragment.getTag().equals("StatusFragment")) {
            return this.getString(R.string.left_menu_item_status);
        }
        if (fragment.getTag().equals("UsageFragment")) {
            return this.getString(R.string.left_menu_item_usage);
        }
        if (fragment.getTag().equals("StatusAndUsageFragment")) {
            return this.getString(R.string.left_menu_item_status_and_usage);
        }
        if (fragment instanceof ServiceSettingsFragment) {
            return this.getString(R.string.left_menu_item_service_settings);
        }
        if (fragment instanceof SelectServerFragment) {
            return this.getString(R.string.left_menu_item_server_location);
        }
        if (fragment instanceof AccountFragment) {
            return this.getString(R.string.left_menu_item_manage_account);
        }
        if (fragment instanceof AboutFragment) {
            return this.getString(R.string.left_menu_item_about);
        }
        if (fragment instanceof AboutAndShareFragment) {
            return this.getString(R.string.left_menu_item_about_and_share);
        }
        if (fragment instanceof RateAndShareFragment) {
            return this.getString(R.string.left_menu_item_rate_and_share);
        }
        return null;
    }

    protected void setupToolbar() {
        final Toolbar toolbar = this.findViewById(R.id.toolbar);
        // The toolbar has to become the support action bar before the custom view is added to it.
        this.setSupportActionBar(toolbar);
        toolbar.addView(this.createActionBarView());
    }

    protected void setupSlidingLayout(final Bundle savedInstanceState) {
        final SlidingUpPanelLayout slidingLayout = this.findViewById(R.id.sliding_layout);
        // Dragging is limited to the drag_view child, so the rest of the panel doesn't start a
        // slide.
        slidingLayout.setDragView(R.id.drag_view);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(final View view, final float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(final View view, final SlidingUpPanelLayout.PanelState previousState, final SlidingUpPanelLayout.PanelState newState) {
                // When the panel collapses, the soft keyboard is hidden using the panel view's
                // window token.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    ((InputMethodManager)BaseSlidingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        // The help fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, so a second one isn't added under the same tag.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(new HelpManagerFragment(), "helpFragmentsManagerFragment").commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The panel handles back first, and the default behavior runs only if it didn't consume
        // the press.
        if (this.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the setup calls, because each of them looks up views
        // by id.
        this.setContentView(R.layout.activity_ab_base2);
        this.setupToolbar();
        this.setupSlidingLayout(savedInstanceState);
        final MaterialDrawerSliderView drawerSlider = this.findViewById(R.id.left_menu);
        // The menu items are appended first and the saved drawer state is restored after that, so
        // the restore finds the items already there.
        new DrawerMenuBuilder(drawerSlider).restoreState(savedInstanceState);
        drawerSlider.setOnDrawerItemClickListener((view, menuItem, position) -> onMenuItemClick(view, menuItem, position));
    }

    protected void setupDrawerToggle(final View view) {
        this.setupDrawerLayoutToggle(view);
    }

    protected void updateTitle() {
        final String currentFragmentTitle = this.currentFragmentTitle();
        if (currentFragmentTitle == null) {
            // The dictionary JSON is parsed again on each call. A null value shows the image
            // title, and otherwise the product name is used.
            final DictionaryNewResponse dictionaryNewResponse = new Gson()
                .fromJson(ClientProfile.getDictionary(), DictionaryNewResponse.class);
            if (dictionaryNewResponse.getValue() == null) {
                this.showImageTitle();
            } else {
                this.setTitleText(dictionaryNewResponse.getValue().getProductName());
            }
        } else {
            this.setTitleText(currentFragmentTitle);
        }
    }
    
    /**
     * Another setup for the home button: a back arrow that finishes the activity. It and
     * setupDrawerLayoutToggle set the listener on the same home_image_layout, so whichever runs
     * last decides the behavior.
     */
    protected void setupHomeIcon(final View view) {
        view.findViewById(R.id.home_image_layout).setOnClickListener(clicked -> onHomeClicked(clicked));
        ((ImageView)view.findViewById(R.id.home_image_view)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_back_arrow));
        ((TextView)view.findViewById(R.id.home_left_button_text)).setText(this.getString(R.string.ab_back_text));
    }

    protected void setupDrawerLayoutToggle(final View view) {
        final DrawerLayout drawerLayout = this.findViewById(R.id.drawer_layout);
        view.findViewById(R.id.home_image_layout).setOnClickListener(clicked -> BaseSlidingActivity.toggleDrawer(drawerLayout, clicked));
    }

    protected void showImageTitle() {
        // Only one of the title text and the title image is visible at a time.
        this.findViewById(R.id.actionBarTitleTextView).setVisibility(View.GONE);
        this.findViewById(R.id.actionBarTitleImageView).setVisibility(View.VISIBLE);
    }

    /**
     * The same dictionary fallback as updateTitle, but it ignores the fragment title. It is used
     * while the help panel is expanded.
     */
    protected void updateTitleFromDictionary() {
        final DictionaryNewResponse dictionaryNewResponse = new Gson()
            .fromJson(ClientProfile.getDictionary(), DictionaryNewResponse.class);
        if (dictionaryNewResponse.getValue() == null) {
            this.showImageTitle();
        } else {
            this.setTitleText(dictionaryNewResponse.getValue().getProductName());
        }
    }

    protected void setTitleText(final String text) {
        // A null text falls back to the image title, so a dictionary value with a null product
        // name also shows the image.
        if (text != null) {
            this.findViewById(R.id.actionBarTitleTextView).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.actionBarTitleTextView)).setText(text);
            // The font is applied again each time the text is set.
            Typefaces.applyBlackFont(this.getApplicationContext(),
                this.findViewById(R.id.actionBarTitleTextView));
            this.findViewById(R.id.actionBarTitleImageView).setVisibility(View.GONE);
        } else {
            this.showImageTitle();
        }
    }
}
