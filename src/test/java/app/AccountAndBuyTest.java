/*
 * Robolectric tests of the account screen and the buy screen, with permissions granted before each
 * test. Tests that talk to the server start a BackendStub from the backend data file and stop it
 * in tearDown; the others store a profile straight into ProfileStorage, so the screens render with
 * no network. The buy tests build a fresh BuyActivity for each stored profile. The purchase test
 * counts refusals by scanning the log Robolectric captures, so it depends on the app's log text.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.billing.BillingManager;
import com.jalmelor.jalmelor.BuyActivity;
import com.jalmelor.jalmelor.status.StatusCell;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.utilities.ProfileStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import app.account.AccountFragment;
import backend.BackendStub;

/** The account screen, the buy header, a price tap and a purchase sent to the (refusing) backend stand-in once. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndBuyTest {
    /**
     * Prefix of the log line counted by refusals(); it has to match the start of the app's message
     * exactly, or the purchase test waits out its polls and fails.
     */
    private static final String REFUSED = "The purchase could not be verified.";

    private Application app;
    /**
     * Set only by tests that need the server and null otherwise, which is why tearDown checks it
     * before stopping.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        app = Screens.grantPermissions();
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void accountShowsTheProfileAndOpensItsPagesInTheBrowser() {
        backend = BackendStub.start("stubs/backend-data.json");
        String email = Screens.signIn(app);
        // Puts a device-management address into the stored dictionary so the manage-devices cell
        // has a page to open; the dictionary's fields sit under a "value" object.
        ClientProfile.setDictionary("{\"value\":{\"deviceManagementUrl\":\"https://portal.example/devices\"}}");
        AccountFragment account = new AccountFragment();
        Activity activity = Screens.host(account);
        View view = account.requireView();

        // The cells are checked only after the profile request has stored a response with a
        // status; asserting earlier could read cells that are still empty.
        Screens.waitFor(() -> ProfileStorage.getLastProfileResponse().getStatus() != null);
        assertEquals(email, value(view, R.id.account_cell_email));
        assertEquals("Annual subscription", value(view, R.id.account_cell_type));
        // The authorized and registered counts come from the backend data file, so changing that
        // file changes these expected values.
        assertEquals("5", value(view, R.id.account_cell_authorized));
        assertEquals("1", value(view, R.id.account_cell_registered));
        assertEquals(View.GONE, view.findViewById(R.id.account_action_button_layout).getVisibility());

        view.findViewById(R.id.status_cell_change_password).performClick();
        // The click starts the browser intent through the main looper, so the test polls with
        // peek, which leaves the intent in place, and then takes it with getNextStartedActivity.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String page = shadowOf(activity).getNextStartedActivity().getDataString();
        // The token in the middle varies from run to run, so only the backend's account page as
        // prefix and the menu item as suffix are checked.
        assertTrue(page, page.startsWith(backend.url() + "account?token=") && page.endsWith("&menu_item=change_password"));

        // An address with a plus reaches the device page as it is.
        ClientProfile.storeUserEmail("user+vpn@example.com");
        view.findViewById(R.id.account_cell_manage_devices).performClick();
        Uri devices = shadowOf(activity).getNextStartedActivity().getData();
        // With the query cleared, only the dictionary address remains, which shows the link is
        // built on that address with the account data added as query parameters.
        assertEquals("https://portal.example/devices", devices.buildUpon().clearQuery().toString());
        assertEquals("user+vpn@example.com", devices.getQueryParameter("email"));
        // The stored encrypted password is passed through unchanged.
        assertEquals(ClientProfile.getStoredEncryptedPassword(), devices.getQueryParameter("encrypted_password"));
    }

    @Test
    public void buyHeaderFollowsTheProfile() {
        // A trial profile with 3 days left, which the header states as a day count and with the
        // subscription layout shown.
        ProfileStorage.setLastProfileResponse(Screens.profile("\"trial\":1,\"account_type\":1,\"left_days\":3"));
        View trial = Robolectric.buildActivity(BuyActivity.class).setup().get().findViewById(R.id.fragment_container);
        assertEquals("Your free trial ends in 3 days", ((TextView) trial.findViewById(R.id.buy_expired_title)).getText().toString());
        assertEquals(View.VISIBLE, trial.findViewById(R.id.buy_subscription_layout).getVisibility());

        ProfileStorage.setLastProfileResponse(Screens.profile("\"trial\":0,\"account_type\":0,\"quotalabel\":\"200 MB\",\"initial_quotalabel\":\"1 GB\""));
        // A second activity is built for the pay-as-you-go profile; it swaps the subscription
        // layout for the pay-as-you-go one.
        View payAsYouGo = Robolectric.buildActivity(BuyActivity.class).setup().get().findViewById(R.id.fragment_container);
        assertEquals(View.GONE, payAsYouGo.findViewById(R.id.buy_subscription_layout).getVisibility());
        assertEquals(View.VISIBLE, payAsYouGo.findViewById(R.id.buy_paygo_layout).getVisibility());
    }

    @Test
    public void priceTapLaunchesTheBillingFlowForItsProduct() {
        // One-element array so the anonymous subclass can record the product id it was asked to
        // launch; it stays null if the tap never reaches launchPurchase.
        String[] launched = new String[1];
        ((JalmeLorApplication) app).billingManagerProvider.billingManager = new BillingManager(app) {
            @Override
            public void launchPurchase(Activity activity, String sku) {
                launched[0] = sku;
            }
        };
        ProfileStorage.setLastProfileResponse(Screens.profile("\"trial\":1,\"account_type\":1,\"code\":\"0712\""));
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();

        buy.findViewById(R.id.buy_annually_3_devices_price).performClick();
        // The annual three-device price cell must launch exactly the product id from that string
        // resource.
        assertEquals(app.getString(R.string.google_play_sku_annual_3_dev), launched[0]);
    }

    @Test
    public void purchaseIsSentToTheBackendOnce() throws Exception {
        backend = BackendStub.start("stubs/backend-data.json");
        Screens.signIn(app);
        ProfileStorage.setLastProfileResponse(Screens.profile("\"trial\":1,\"account_type\":1,\"code\":\"0712\""));
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // A purchase in JSON form for the monthly one-device product, with a fixed order id and
        // token, signed with a dummy signature.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + app.getString(R.string.google_play_sku_monthly_1_dev)
                + "\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "signature");

        ((JalmeLorApplication) app).billingManagerProvider.billingManager.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        // The backend refuses to verify the purchase, so one refusal is logged; the buy activity
        // stays open after it.
        Screens.waitFor(() -> refusals() == 1);
        assertFalse(buy.isFinishing());

        // A second BuyActivity is built, then the sleep and idle give it time to send the purchase
        // again if it were going to; the count staying at 1 shows the purchase is sent once.
        Robolectric.buildActivity(BuyActivity.class).setup();
        Thread.sleep(300);
        Screens.idle();
        assertEquals(1, refusals());
    }

    private static String value(View view, int id) {
        // Account cells are StatusCell views, so the value is read from the cell and not from a
        // TextView.
        return ((StatusCell) view.findViewById(id)).getValue();
    }

    private static long refusals() {
        // Counts over every log line captured in this test, skipping lines with no message.
        return ShadowLog.getLogs().stream().filter(log -> log.msg != null && log.msg.startsWith(REFUSED)).count();
    }
}
