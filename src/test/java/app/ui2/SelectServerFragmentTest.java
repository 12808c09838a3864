/*
 * Robolectric tests of SelectServerFragment hosted in a plain AppCompatActivity. setUp starts a
 * BackendStub, replaces VpnState's starter with a proxy that records the first argument of each
 * scheduleRestart call, silences the config listener and marks VPN consent as given; tearDown
 * marks the VPN idle, resets ShadowVpnService and restores both saved objects. A test runs init()
 * to store the server list, then open() to host the fragment, and drives its list, map and dialogs
 * through click, confirm and dialog, which idle the main looper so transactions and dialogs are in
 * place before views are looked up.
 */
package app.ui2;

import static launch.MainLooper.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.MapView;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.core.bean.InitBean;
import com.jalmelor.services.InitRequestHelper;
import com.jalmelor.services.services.spice.PwfRetrofitSpiceService;
import com.jalmelor.services.utilities.VPNServersStorageHelper;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.vpn.ConfigStateListener;
import app.vpn.VpnStarter;
import app.vpn.VpnState;
import app.vpn.VpnStatus;
import backend.BackendStub;

/**
 * Server selection on a phone, hosted in a plain activity, with the server list the init request fetches from the
 * backend stand-in. VPN starts are recorded by the starter.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectServerFragmentTest {
    private BackendStub backend;
    private JalmeLorApplication app;
    private VpnStarter starter;
    private ConfigStateListener configListener;
    /**
     * First argument of each scheduleRestart call; the saved-state test expects it to be the
     * activity.
     */
    private final List<Object> restarts = new ArrayList<>();
    /**
     * Replaced by open() and by the rebuild in the saved-state test; every helper uses the current
     * value.
     */
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() {
        backend = BackendStub.start("stubs/backend-data.json");
        app = (JalmeLorApplication) RuntimeEnvironment.getApplication();
        starter = VpnState.getStarter();
        configListener = VpnState.getConfigListener();
        VpnState.setStarter(proxy(VpnStarter.class, (proxy, method, args) -> {
            // Only scheduleRestart is recorded; every other call returns null and does nothing.
            if (method.getName().equals("scheduleRestart")) restarts.add(args[0]);
            return null;
        }));
        VpnState.setConfigListener(proxy(ConfigStateListener.class, (proxy, method, args) -> null));
        // The user has consented to the VPN before.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() {
        // Marking idle keeps the connecting state some tests set from carrying into the next test.
        VpnStatus.markIdle(app);
        ShadowVpnService.reset();
        VpnState.setStarter(starter);
        VpnState.setConfigListener(configListener);
        backend.stop();
    }

    @Test
    public void listedClusterPickedIsStoredOnConfirmAndRestartsTheRunningVpnOnce() {
        init();
        // A connecting VPN counts as running, so a confirmed change of server schedules a restart.
        VpnStatus.markConnecting(app);
        ListView list = open().findViewById(R.id.select_server_list);
        // Three rows: the nearest entry at 0, then the two clusters from the backend data, with
        // the United States at 1 and Europe at 2.
        assertEquals(3, list.getCount());
        assertEquals("Servers in the United States", ((TextView) row(list, 1)).getText().toString());
        click(list, 2);
        // The confirmation dialog names the cluster that was tapped.
        assertEquals("Servers in Europe", confirmedServer());
        confirm("LocationConfirmationDialogFragment");
        assertEquals("Europe", VPNServersStorageHelper.getStoredSelectedCluster(app).getName());
        // Confirming a listed cluster turns automatic selection off.
        assertFalse(VPNServersStorageHelper.getAutoSelection(app));
        // Exactly one restart for the one confirmed change.
        assertEquals(1, restarts.size());
    }

    @Test
    public void nearestChoosesTheFirstClusterAutomatically() {
        init();
        VpnStatus.markConnecting(app);
        View screen = open();
        ListView list = screen.findViewById(R.id.select_server_list);
        // Already automatic: the nearest entry asks first, and confirming keeps it automatic.
        click(list, 0);
        confirm("LocationConfirmationDialogFragment");
        // Confirming the nearest entry while already automatic keeps automatic selection on.
        assertTrue(VPNServersStorageHelper.getAutoSelection(app));
        click(list, 2);
        confirm("LocationConfirmationDialogFragment");
        assertFalse(VPNServersStorageHelper.getAutoSelection(app));

        // The nearest button turns automatic selection back on without a dialog and stores the
        // first cluster, the United States.
        screen.findViewById(R.id.select_server_nearest_button).performClick();
        idle();
        assertTrue(VPNServersStorageHelper.getAutoSelection(app));
        assertEquals("United States", VPNServersStorageHelper.getStoredSelectedCluster(app).getName());
        // One restart each for the two confirmations and the nearest button, so 3.
        assertEquals(3, restarts.size());
    }

    @Test
    public void seekBarTurnsToTheMapWhereAMarkerTapAsksToConfirmItsCluster() {
        init();
        View screen = open();
        ArrayList<View> mapItem = new ArrayList<>();
        // The seek bar item is found by its visible text; tapping it turns the pager to page 1,
        // the map.
        screen.findViewById(R.id.select_server_navigation_seek_bar).findViewsWithText(mapItem, "Map", View.FIND_VIEWS_WITH_TEXT);
        mapItem.get(0).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.select_server_viewpager)).getCurrentItem());

        // Markers are the map's children with no content description, one per cluster, with Europe
        // second.
        List<View> markers = children(screen.findViewById(R.id.select_server_map), false);
        assertEquals(2, markers.size());
        markers.get(1).performClick();
        assertEquals("Servers in Europe", confirmedServer());
    }

    @Test
    public void activateDialogSurvivesSavedStateAndStartsTheVpnFromTheNewActivity() {
        init();
        click(open().findViewById(R.id.select_server_list), 2);
        confirm("LocationConfirmationDialogFragment");

        Bundle state = new Bundle();
        // The saved state goes through a Parcel as it would on a process restart, so everything
        // the fragment saves must be parcelable; the old activity is then destroyed and a new one
        // set up from the restored bundle.
        controller.saveInstanceState(state).pause().stop();
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        controller.destroy();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup(restored);
        idle();

        // The activation dialog comes back with the new activity and is found there by tag;
        // confirming it schedules one restart whose argument must be the new activity, not the
        // destroyed one.
        confirm("ActivationConfirmationDialogFragment");
        assertEquals(1, restarts.size());
        assertSame(controller.get(), restarts.get(0));
    }

    /** Without any stored server list the map still opens; granting the location asked for turns on my-location. */
    @Test
    public void grantedLocationPermissionTurnsOnMyLocation() {
        // init() is not run, so no server list is stored.
        View screen = open();
        // The my-location button stays hidden until the location permission is granted.
        View myLocation = children(screen.findViewById(R.id.select_server_map), true).get(0);
        assertEquals(View.GONE, myLocation.getVisibility());

        // Opening the screen asked for coarse location; the test grants it and feeds a granted
        // result back through the activity's callback.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, myLocation.getVisibility());
    }

    /** The init request as the drawer's "server location" row sends it. */
    private void init() {
        // A separate SpiceManager started on the application, independent of any screen.
        SpiceManager spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);
        spiceManager.start(app);
        // Holds either the InitBean or the SpiceException; null while the request is pending.
        Object[] outcome = new Object[1];
        spiceManager.execute(new InitRequestHelper.InitRequest(app.getInitParamsProvider().getInitParams()), new InitRequestHelper.PendingInitRequestListener() {
            @Override
            public void onRequestSuccess(InitBean initBean) {
                outcome[0] = initBean;
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                outcome[0] = e;
            }
        });
        // Up to 500 idles with no sleep in between; the assertion message prints the outcome, so a
        // failure shows the exception.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            idle();
        }
        assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof InitBean);
    }

    private View open() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SelectServerFragment(), "ServerSelectFragment").commitNow();
        idle();
        return controller.get().findViewById(android.R.id.content);
    }

    private Dialog dialog(String tag) {
        idle();
        // Idles first so a dialog shown by the last click is attached; if no fragment has the tag,
        // the cast gives null and getDialog throws.
        return ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private String confirmedServer() {
        return ((TextView) dialog("LocationConfirmationDialogFragment").findViewById(R.id.confirmation_title_set_server_value)).getText().toString();
    }

    private void confirm(String tag) {
        dialog(tag).findViewById(R.id.confirmation_confirm_button).performClick();
        idle();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view, which is not the row on
        // screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // The position is passed both as the position and as the row id.
        list.performItemClick(row(list, position), position, position);
    }

    /** The stand-in map shows each marker as a child image; the my-location button is the child with a description. */
    private static List<View> children(MapView map, boolean described) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Children with a content description go to the described list and the others to the
            // plain one.
            if ((map.getChildAt(i).getContentDescription() != null) == described) children.add(map.getChildAt(i));
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        // The proxy implements only the given interface and comes from its class loader, so the
        // unchecked cast to that type holds.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
