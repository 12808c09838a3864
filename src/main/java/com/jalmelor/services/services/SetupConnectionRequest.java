/*
 * Prepares a VPN connection on the request's worker side. It re-fetches the cached cluster list if
 * needed, asks the subclass for a server host name, validates the user's profile, then calls the
 * setup-connection service and turns the raw answer into a SetupConnectionResponse. Subclasses
 * implement obtainServerHostName, which is expected to fill hostName on success or errorMessage on
 * failure, and setupServices, whose map is sent with the setup call. The profile is checked
 * through validateProfile and its ProfileValidationResult holder, both before the setup call and
 * again if the setup call does not report success. Profile-check failures carry request error type
 * 1; setup-call failures carry type 2.
 */
package com.jalmelor.services.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmelor.core.bean.InitBean;
import com.jalmelor.services.R;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.exception.BadResponseException;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.services.pojo.SetupConnectionRawResponse;
import com.jalmelor.services.services.pojo.SetupConnectionResponse;
import com.jalmelor.services.utilities.ErrorReporter;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.VPNServersStorageHelper;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import logging.Logger;

import java.util.Map;

import app.vpn.ConfigStateListener;
import app.vpn.VpnState;

public abstract class SetupConnectionRequest extends RetrofitSpiceRequest<SetupConnectionResponse, MobileService> {
	public static final String TAG = SetupConnectionRequest.class.getSimpleName();
	protected SpiceManager spiceManager;
	/**
	 * Set by obtainServerHostName and sent as the host argument of setupConnection.
	 */
	protected String hostName;
	/**
	 * Filled by obtainServerHostName when it returns false; it becomes the message of the code
	 * 9907 fail response.
	 */
	protected String errorMessage;

	public SetupConnectionRequest(SpiceManager spiceManager) {
		super(SetupConnectionResponse.class, MobileService.class);
		this.spiceManager = spiceManager;
	}

	@Override
	public SetupConnectionResponse loadDataFromNetwork() {
		// When ClientProfile.ipIsNeeded() is true, the cluster list is re-fetched first; a failed
		// re-fetch is reported but does not stop the connection setup.
		if (ClientProfile.ipIsNeeded()) {
			// Cached list of clusters may be out of date.
			Logger.info("Cached list of clusters is out of date. Request again.");
			InitBean initBean = getService().init(ClientProfile.getAppID(),
					1, ClientProfile.getNewServerListVersion(),
					ClientProfile.getStoredServerIp());
			// A result with a cluster list counts as success; a missing result or a missing list
			// sends the raw bean to the error reporter instead.
			if (initBean.getResult() != null && initBean.getResult().getClusters() != null) {
				Logger.info("Cluster list has been successfully fetched. Prepare server again.");
				Integer newServerListVersion = initBean.getResult().getNewServerListVersion();
				// A null version leaves the stored server list version unchanged.
				if (newServerListVersion != null) {
					ClientProfile.storeNewServerListVersion(newServerListVersion);
				}
				// The new init data is stored before the config listener is cleared and reloaded,
				// so loadServers and nextServer run only after the refreshed data is saved.
				VPNServersStorageHelper.storeInitResponseData(getApplicationContext(), initBean);
				ConfigStateListener configListener = VpnState.getConfigListener();
				configListener.clear();
				configListener.loadServers();
				configListener.nextServer();
				Logger.info("Server has been prepared again.");
			} else {
				Logger.info("Can't fetch cluster list. Use old.");
				ErrorReporter.logVpnError(new BadResponseException(initBean.toString()));
			}
		}
		// A false return stops here with code 9907 and the subclass's errorMessage, before any
		// profile or setup call is made.
		if (!obtainServerHostName()) {
			return createFailResponse(errorMessage);
		}
		// A non-null result is a ready-made failure; null means the profile passed and the device
		// name has been stored.
		SetupConnectionResponse profileValidationFailedResp = doFirstProfileValidation();
		if (profileValidationFailedResp != null) {
			return profileValidationFailedResp;
		}
		Map<String, String> servicesMap = setupServices();

		// Sends the subclass's host name and services map, with the server list version and server
		// IP as they stand after any refresh above.
		SetupConnectionRawResponse setupConnectionRawResponse = getService().setupConnection(ClientProfile.getAppID(), ClientProfile
				.getStoredUserEmail(), ClientProfile.getStoredEncryptedPassword(), ClientProfile.getDeviceID(), 1,
				hostName, ClientProfile.getNewServerListVersion(), ClientProfile.getStoredServerIp(), servicesMap);

		// The raw response is passed to storeInitResponseData and its server list version is saved
		// whatever its status.
		VPNServersStorageHelper.storeInitResponseData(getApplicationContext(), setupConnectionRawResponse);
		Integer newServerListVersion = setupConnectionRawResponse.getNewServerListVersion();
		if (newServerListVersion != null) {
			ClientProfile.storeNewServerListVersion(newServerListVersion);
		}

		SetupConnectionResponse response = new SetupConnectionResponse();
		// Any status other than exactly "success" fetches a fresh profile from the service, not
		// the cached one. A profile failure takes precedence; otherwise the setup call's own
		// message, code, status and dialog are copied with error type 2.
		if (!"success".equals(setupConnectionRawResponse.getStatus())) {
			ProfileResponse profileResponse = requestProfile();
			ProfileValidationResult validationResult = validateProfile(profileResponse);
			if (!validationResult.result) {
				return validationResult.failedProfileValidationResponse;
			} else {
				ProfileStorage.setLastProfileResponse(profileResponse);
				ClientProfile.storeDeviceName(validationResult.deviceInfo.getDeviceName());
			}
			response.setMessage(setupConnectionRawResponse.getMessage());
			response.setStatusmsg(setupConnectionRawResponse.getStatusmsg());
			response.setCode(setupConnectionRawResponse.getCode());
			response.setStatus(setupConnectionRawResponse.getStatus());
			response.setDialog(setupConnectionRawResponse.getDialog());
			response.setRequestErrorType(2);
			return response;
		}
		// Only the success path records the client IP under client_local_ip in the default shared
		// preferences; apply writes it asynchronously.
		SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		preferencesEditor.putString("client_local_ip", setupConnectionRawResponse.getClientIP());
		preferencesEditor.apply();
		response.setStatus("success");
		response.setSetupConnectionRawResponse(setupConnectionRawResponse);
		return response;
	}

	protected abstract boolean obtainServerHostName();

	public abstract Map<String, String> setupServices();

	/**
	 * Used when no host name could be obtained; the status is fail and the code is 9907.
	 */
	public SetupConnectionResponse createFailResponse(String errorMessage) {
		SetupConnectionResponse response = new SetupConnectionResponse();
		response.setStatus("fail");
		response.setMessage(errorMessage);
		response.setCode("9907");
		return response;
	}

	/**
	 * The cached profile is reused when its status is success, so the service is asked only when
	 * the cache holds a non-success answer. Returns null when validation passes, after saving the
	 * profile and this device's name.
	 */
	private SetupConnectionResponse doFirstProfileValidation() {
		ProfileResponse profileResponse = ProfileStorage.getLastProfileResponse();
		if (!"success".equals(profileResponse.getStatus())) {
			profileResponse = requestProfile();
		}
		ProfileValidationResult validationResult = validateProfile(profileResponse);
		if (!validationResult.result) {
			return validationResult.failedProfileValidationResponse;
		} else {
			ProfileStorage.setLastProfileResponse(profileResponse);
			ClientProfile.storeDeviceName(validationResult.deviceInfo.getDeviceName());
			return null;
		}
	}

	/**
	 * result starts false and becomes true only when the account exists and this device is listed;
	 * the status and device-limit checks below can set it back to false. Therefore deviceInfo is
	 * non-null whenever result is true, and failedProfileValidationResponse is never null.
	 */
	private ProfileValidationResult validateProfile(ProfileResponse profileResponse) {
		ProfileValidationResult validationResult = new ProfileValidationResult();
		validationResult.failedProfileValidationResponse = new SetupConnectionResponse();
		if (ProfileRequestHelper.isExistingAccount(profileResponse)) {
			ProfileResponse.Device deviceInfo = ProfileRequestHelper.getDescriptionForThisDevice(profileResponse);
			if (deviceInfo == null) {
				createDeviceNotRegisteredFailResponse(validationResult.failedProfileValidationResponse);
				validationResult.result = false;
				return validationResult;
			}
			validationResult.result = true;
			validationResult.deviceInfo = deviceInfo;
		}
		// This check also runs for an existing account with a matching device, so a non-success
		// status fails with the profile's own message, code and dialog.
		if (!profileResponse.getStatus().equals("success")) {
			validationResult.failedProfileValidationResponse.setStatus("fail");
			validationResult.failedProfileValidationResponse.setMessage(profileResponse.getStatusmsg());
			validationResult.failedProfileValidationResponse.setCode(profileResponse.getCode());
			validationResult.failedProfileValidationResponse.setDialog(profileResponse.getDialog());
			validationResult.failedProfileValidationResponse.setRequestErrorType(1);
			validationResult.result = false;
			return validationResult;
		}

		// Reached only with a success status; a hit reports code 9905 with the stored user email
		// inserted into the message.
		if (ProfileRequestHelper.isDeviceLimitExceeded(profileResponse, true)) {
			validationResult.failedProfileValidationResponse.setStatus("fail");
			validationResult.failedProfileValidationResponse.setMessage(getApplicationContext().getString(R.string
					.home_device_limit_reached_error_text, ClientProfile.getStoredUserEmail()));
			validationResult.failedProfileValidationResponse.setCode("9905");
			validationResult.failedProfileValidationResponse.setRequestErrorType(1);
			validationResult.result = false;
		}
		return validationResult;
	}

	/**
	 * Fills the given response in place with code 9908 and error type 1.
	 */
	private void createDeviceNotRegisteredFailResponse(SetupConnectionResponse response) {
		response.setStatus("fail");
		response.setMessage(getApplicationContext().getString(R.string.error_device_not_registered));
		response.setCode("9908");
		response.setRequestErrorType(1);
	}

	/**
	 * Always asks the service and bypasses ProfileStorage; callers decide whether to store the
	 * result.
	 */
	private ProfileResponse requestProfile() {
		return getService().profile(ClientProfile.getStoredUserEmail(), ClientProfile.getStoredEncryptedPassword(),
				ClientProfile.getDeviceID(), ClientProfile.getAppID());
	}

	/**
	 * The context comes from VpnState rather than from the request or its spice service.
	 */
	public Context getApplicationContext() {
		return VpnState.getContext();
	}

	private static class ProfileValidationResult {
		public boolean result;
		public ProfileResponse.Device deviceInfo;
		public SetupConnectionResponse failedProfileValidationResponse;
	}
}
