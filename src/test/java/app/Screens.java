/*
 * Static helpers shared by the screen tests. signIn runs the encrypt, dictionary and register
 * calls on a SpiceManager's service and blocks in waitFor until registration succeeds, leaving the
 * e-mail, encrypted password and dictionary in ClientProfile. host attaches a fragment to a
 * PermissionActivity, and waitFor and idle let background work and main-thread messages run while
 * a test polls.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.DefaultRequestListener;
import com.jalmelor.services.services.MobileService;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.services.spice.PwfRetrofitSpiceService;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.ui.PermissionActivity;

/** What the screen tests share: a signed-in device, a hosted screen, waiting for requests. */
final class Screens {
    /**
     * Password used by the single-argument signIn.
     */
    static final String PASSWORD = "secret1";

    static Application grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // The location and phone-state permissions are granted before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    /** Registers this device for a new account at the backend stand-in and returns its e-mail. */
    static String signIn(Application app) {
        // nanoTime makes each address distinct, so each call registers a fresh account.
        String email = "user" + System.nanoTime() + "@example.com";
        signIn(app, email, PASSWORD);
        return email;
    }

    /** Registers this device for the account at the backend stand-in and stores what registration stores. */
    static void signIn(Application app, String email, String password) {
        ClientProfile.storeUserEmail(email);
        SpiceManager spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);
        spiceManager.start(app);
        boolean[] done = new boolean[1];
        spiceManager.execute(new RetrofitSpiceRequest<BaseResponse, MobileService>(BaseResponse.class, MobileService.class) {
            @Override
            public BaseResponse loadDataFromNetwork() {
                // The encrypted password is stored first because the register call below reads it
                // back from ClientProfile.
                ClientProfile.storeEncryptedPassword(getService().encryptPassword(ClientProfile.getAppID(), email, password).getEncryptedPassword());
                // The dictionary response is stored as a JSON string.
                ClientProfile.setDictionary(new Gson().toJson(getService().dictionaryNew(ClientProfile.getAppID(), email, "brand_params")));
                return getService().register(ClientProfile.getAppID(), email, ClientProfile.getStoredEncryptedPassword(), ClientProfile.getDeviceID(), "Phone");
            }
        }, new DefaultRequestListener<BaseResponse>() {
            // A failure is ignored, so a failed registration surfaces as waitFor's failed
            // assertion once its polls run out.
            public void onRequestFailure(BaseResponse response) {}
            public void onRequestStatusSuccess(BaseResponse response) { done[0] = true; }
        });
        waitFor(() -> done[0]);
    }

    /** A profile as the server sends it: status "success" and these fields. */
    static ProfileResponse profile(String fields) {
        // The fields are spliced in after the status, so they must be comma-separated JSON members
        // with no leading comma; "\"trial\":1" gives {"status":"success","trial":1}.
        return new Gson().fromJson("{\"status\":\"success\"," + fields + "}", ProfileResponse.class);
    }

    static PermissionActivity host(Fragment fragment) {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // commitNow adds the fragment at once, so requireView works as soon as host returns; idle
        // then runs the work the fragment posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    static void waitFor(BooleanSupplier condition) {
        // Up to 500 tries 10 ms apart, so about five seconds at most, idling the main looper
        // between tries so main-thread callbacks of background requests can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            idle();
        }
        // Fails the test if the condition is still false after the last try.
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
