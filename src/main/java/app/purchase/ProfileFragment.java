/*
 * Fetches the user profile and tells the host purchase screen which purchase button was tapped.
 * loadProfile runs a profile request through the host activity's spice manager. Its listener
 * stores a successful profile and then calls onProfileLoaded, which subclasses override.
 * purchaseClickListener sends a local broadcast carrying the tapped view's id, and
 * PurchaseActivity maps that id to a product.
 */
package app.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.jalmelor.services.services.ProfileRequestHelper;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.utilities.GlobalDebugging;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.request.listener.PendingRequestListener;

import app.ui.ErrorDialogFragment;
import app.ui.PermissionActivity;

public class ProfileFragment extends Fragment {

    public static final String PROFILE_FRAGMENT_ACTION_IN_APP_PURCHASE_ACCOUNT_REQUESTED = "AccountInAppPurchaseRequested";
    public static final String BUTTON_ID = "ButtonId";

    private PendingRequestListener<ProfileResponse> profileListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is built in onCreate, so loadProfile has to run after onCreate or it passes
        // a null listener.
        profileListener = new ProfileRequestHelper.ProfilePendingRequestListener() {

            @Override
            public void onRequestSuccess(ProfileResponse profile) {
                if (profile == null) return;
                if(isAdded()) {
                    // Responses are dropped when the profile is null, when the fragment is
                    // detached, or while a dialog with this tag is already shown.
                    if (getFragmentManager().findFragmentByTag("ErrorDialogFragment") == null) {
                        // ERROR
                        if("9908".equals(profile.getCode()) || "0015".equals(profile.getCode())) {
                            ErrorDialogFragment.showDialog(getFragmentManager(), new Gson().toJson(profile));
                            return;
                        }

                        // SUCCESS
                        ProfileStorage.setLastProfileResponse(profile);
                        onProfileLoaded(true);
                    }
                }
            }
        };
    }

    public void loadProfile() {

        SpiceManager manager = ((PermissionActivity)getActivity()).getSpiceManager();

        // Reattaches the listener to a profile request that is still pending, and then starts a
        // new request regardless.
        manager.addListenerIfPending(ProfileResponse.class, profileListener);

        manager.execute(new ProfileRequestHelper.ProfileRequest(true), profileListener);
    }

    protected void onProfileLoaded(boolean profileLoadedFromService) {
        // contract method
    }

    protected View.OnClickListener purchaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            GlobalDebugging.systemOut("sendInAppPurchaseBroadcast sent");

            Bundle bundle = new Bundle();
            bundle.putInt(BUTTON_ID, id);

            Intent i = new Intent(PROFILE_FRAGMENT_ACTION_IN_APP_PURCHASE_ACCOUNT_REQUESTED);
            i.putExtras(bundle);

            // Sent synchronously, so receivers run before onClick returns. PurchaseActivity hears
            // it only while it is resumed.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(i);
        }
    };
}
