/*
 * Drives a password prompt inside a fragment: bindView wires the entry field, the continue button
 * and the forgot button. submitPassword checks connectivity and input, shows progress, then runs a
 * two-step encrypt-and-verify request through the activity's SpiceManager. On success it stores
 * the encrypted password, clears the shared pendingBundle and notifies the fragment.
 * requestPasswordReset sends a reset request for the stored email and shows the server's reply in
 * a dialog.
 */
package app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.jalmelor.registration.ProgressButton;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.ISpiceManagerProvider;
import com.jalmelor.services.services.MobileService;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.EncryptPasswordResponse;
import com.jalmelor.services.utilities.network.NetworkUtilities;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.PendingRequestListener;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import app.tellavan.TellaVanFragment;

public class PasswordChangeController {

	private TellaVanFragment fragment;
	/**
	 * Static, so one value is shared by every instance; a successful verification sets it to null.
	 */
	static public Bundle pendingBundle;

	public PasswordChangeController(TellaVanFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * When offline, shows the connectivity error and re-enables the input before returning true,
	 * so callers only need to return.
	 */
	private boolean handleOffline() {
		if (!NetworkUtilities
				.isNetworkConnected(JalmeLorApplication.getAppContext())) {
			showErrorDialog(fragment
				.getString(R.string.InternetConnectivityError));
			hideProgress();
			return true;
		}
		return false;
	}

	private SpiceManager getSpiceManager() {
		// The host activity must implement ISpiceManagerProvider.
		return ((ISpiceManagerProvider) fragment.getActivity())
				.getSpiceManager();
	}

	private void showErrorDialog(String error) {
		ErrorDialogFragment.newInstance(error).show(
			fragment.getActivity().getSupportFragmentManager(),
				"ErrorDialogFragment");
	}

	/**
	 * Marks the continue button as in progress and disables the entry so the password cannot
	 * change during the request; it does nothing if the view is gone.
	 */
	private void showProgress() {
		View view = fragment.getView();
		if (view == null) {
			return;
		}
		((ProgressButton) view
				.findViewById(R.id.hybrid_home_password_change_continue_button))
				.setInProgress(true);
		view.findViewById(R.id.hybrid_home_password_change_edit_text)
				.setEnabled(false);
	}

	private void hideProgress() {
		View view = fragment.getView();
		if (view == null) {
			return;
		}
		((ProgressButton) view
				.findViewById(R.id.hybrid_home_password_change_continue_button))
				.setInProgress(false);
		view.findViewById(R.id.hybrid_home_password_change_edit_text)
				.setEnabled(true);
	}

	// Request a password reset
	public void requestPasswordReset() {
		// Reset never shows progress, so none of the callbacks below need to hide it.
		if (handleOffline()) {
			return;
		}
		RetrofitSpiceRequest<BaseResponse, MobileService> request = new RetrofitSpiceRequest<BaseResponse, MobileService>(
				BaseResponse.class, MobileService.class) {

			@Override
			public BaseResponse loadDataFromNetwork() {
				return getService().resetPassword(ClientProfile.getAppID(),
						ClientProfile.getStoredUserEmail());

			}
		};

		getSpiceManager().execute(request,
				new PendingRequestListener<BaseResponse>() {

					@Override
					public void onRequestNotFound() {
						// no need to handle
					}

					@Override
					public void onRequestSuccess(final BaseResponse result) {
						// The whole response is serialized back to JSON for the dialog, whatever
						// its status field says.
						Gson gson = new Gson();
						ErrorDialogFragment.newInstanceWithJsonString(
								gson.toJson(result)).show(
							fragment.getActivity().getSupportFragmentManager(),
								"ErrorDialogFragment");
					}

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						showErrorDialog(fragment
								.getString(R.string.reset_password_request_failed_alert_text));
					}

				});
	}

	public View bindView(View v, String statusMsg) {
		((TextView) v
				.findViewById(R.id.hybrid_home_status_description_header))
				.setText(statusMsg);
		EditText passwordEntry = ((EditText) v
				.findViewById(R.id.hybrid_home_password_change_edit_text));
		passwordEntry.requestFocus();
		passwordEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Submit the password when enter (on its key-down only) or done is pressed
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The event is non-null for hardware keys; checking key-down keeps the matching
				// key-up from submitting a second time. Returning false leaves the event
				// unconsumed.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					submitPassword();
				}
				return false;
			}
		});

		View continueButton = v
				.findViewById(R.id.hybrid_home_password_change_continue_button);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPassword();
			}
		});

		View forgotPasswordButton = v
				.findViewById(R.id.hybrid_home_password_change_forgot_button);
		forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPasswordReset();
			}
		});
		return v;
	}

	// submit the password to the server for authorization
	public void submitPassword() {
		if (handleOffline()) {
			return;
		}
		View view = fragment.getView();
		if (view == null) {
			return;
		}
		final String password = ((EditText) view
				.findViewById(R.id.hybrid_home_password_change_edit_text))
				.getText().toString();
		// An empty entry shows an error before any progress is shown or any request is made.
		if (!(password.length() > 0)) {
			showErrorDialog(fragment
				.getString(R.string.NeedPasswordErrorMessage));
			return;
		}
		showProgress();

		RetrofitSpiceRequest<BaseResponse, MobileService> request = new RetrofitSpiceRequest<BaseResponse, MobileService>(
				BaseResponse.class, MobileService.class) {

			@Override
			public BaseResponse loadDataFromNetwork() {
				EncryptPasswordResponse encryptPasswordResponse = getService().encryptPassword(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(), password);
				// A failed encryption status (compared ignoring case) is returned as is, so
				// verification is skipped.
				if (!"success".equalsIgnoreCase(encryptPasswordResponse
						.getStatus())) {
					return encryptPasswordResponse;
				}
				BaseResponse baseResponse = getService().verifyPassword(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(), encryptPasswordResponse.getEncryptedPassword());
				// A failed verification returns the verification response, so its error reaches
				// the dialog. Example: encrypt "Success" and verify "error" makes the listener
				// show the verify reply and hide progress.
				if (!"success".equalsIgnoreCase(baseResponse
						.getStatus())) {

					return baseResponse;
				}
				// Returns the encrypt response on full success so the listener can read the
				// encrypted password from it.
				return encryptPasswordResponse;
			}
		};

		getSpiceManager().execute(request,
				new PendingRequestListener<BaseResponse>() {

					@Override
					public void onRequestNotFound() {
						// The request can no longer be found, so progress is hidden to re-enable
						// the entry.
						hideProgress();
					}

					@Override
					public void onRequestSuccess(final BaseResponse result) {
						// Check that the response status is success
						if ("success".equalsIgnoreCase(result.getStatus())) {
							// The cast holds because a success status can only come from the
							// encrypt response returned on the full-success path.
							ClientProfile
							.storeEncryptedPassword(((EncryptPasswordResponse) result).getEncryptedPassword());
							pendingBundle = null;
							// Progress is not hidden on this branch.
							fragment.onStatusChanged();
						} else {
							Gson gson = new Gson();
							ErrorDialogFragment
									.newInstanceWithJsonAndTitle(
											gson.toJson(result),
											fragment.getResources()
													.getString(
															R.string.incorrect_password_title))
									.show(fragment.getActivity()
									.getSupportFragmentManager(),
											"ErrorDialogFragment");
							hideProgress();
						}
					}

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						// Transport failures show a generic network error rather than the server's
						// message.
						showErrorDialog(fragment
								.getString(R.string.network_connection_error));
						hideProgress();
					}

				});

	}
}
