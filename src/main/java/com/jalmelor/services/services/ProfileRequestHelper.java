/*
 * Fetches and interprets profile responses. Static helpers parse the quota label, decide whether
 * the account and this device are registered, and check device limits. The two request classes
 * fetch a profile and, when asked, turn an unlisted device into a failure. Registered profiles are
 * saved through ProfileStorage; isDeviceLimitExceeded(boolean) reads that saved copy and
 * cleanProfile resets it, so those checks reflect the last stored fetch.
 */
package com.jalmelor.services.services;

import android.content.Context;
import android.text.TextUtils;

import com.jalmelor.services.R;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.services.pojo.ProfileResponse.Device;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.PendingRequestListener;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Locale;

import app.vpn.VpnState;

public class ProfileRequestHelper {

	public static final String PROFILE_CODE_ACCOUNT_EXPIRED = "0712";
	public static final String PROFILE_CODE_USER_CANCELED = "0012";
	public static final String PROFILE_CODE_USER_NOT_FOUND = "0015";

	public static final String PROFILE_REQUEST_CACHE_KEY = "profile";
	public static final long PROFILE_CACHE_DURATION = 5 * 1000; //5 seconds

	/**
	 * Parses what is left of the quota label once letters are removed, so "12.5GB" gives 12.5. A
	 * remainder that still fails to parse, such as "1,024" from "1,024MB", yields 0. A null label
	 * throws before the try is reached.
	 */
	public static float parseDataUsageValue(ProfileResponse profile) {
		String strValue = stripNonNumericCharacters(profile.getQuotalabel());
		float value = 0;
		try {
			value = Float.parseFloat(strValue);
		} catch (Exception e) {
			//ignore
		}
		return value;
	}

	/**
	 * Removes only ASCII letters; digits, dots, commas, spaces and other symbols stay.
	 */
	public static String stripNonNumericCharacters(String oldString) {
		return oldString.replaceAll("[a-zA-Z]", "");
	}

	/**
	 * Locale.US fixes the decimal separator to a dot, and the format rounds to two places, so
	 * 3.14159 becomes "3.14".
	 */
	public static String formatDataUsageValue(ProfileResponse profile, float value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/**
	 * The checks short-circuit left to right, so the device list is searched only when credentials
	 * are stored and the account exists.
	 */
	public static boolean needToRegister(ProfileResponse profileResponse) {
		return noCredentialsStored() || !isExistingAccount(profileResponse) || getDescriptionForThisDevice(profileResponse) == null;
	}

	public static boolean noCredentialsStored() {
		return ClientProfile.getStoredUserEmail() == null || ClientProfile.getStoredEncryptedPassword() == null;
	}

	/**
	 * Returns false only when status is "fail" and the code is PROFILE_CODE_USER_NOT_FOUND; any
	 * other failure still counts as an existing account.
	 */
	public static boolean isExistingAccount(ProfileResponse profileResponse) {
		return !"fail".equals(profileResponse.getStatus()) || !PROFILE_CODE_USER_NOT_FOUND.equals(profileResponse.getCode());
	}

	/**
	 * Returns the first listed device whose id matches this device's id, ignoring case, or null
	 * when none matches.
	 */
	public static Device getDescriptionForThisDevice(ProfileResponse profile) {
		String deviceId = ClientProfile.getDeviceID();
		for (Device deviceDesc : profile.getDevlist()) {
			if (deviceDesc.getDevId().equalsIgnoreCase(deviceId)) {
				return deviceDesc;
			}
		}
		return null;
	}

	public static boolean isDeviceLimitExceeded(boolean deviceRegistered) {
		return isDeviceLimitExceeded(ProfileStorage.getLastProfileResponse(), deviceRegistered);
	}

	/**
	 * Incomplete data and a limit of 0 both count as not exceeded. A registered device is already
	 * in the count, while a new one would add one. With limit 3 and count 3, a registered device
	 * gives 3 > 3, false, and an unregistered one gives 4 > 3, true.
	 */
	public static boolean isDeviceLimitExceeded(ProfileResponse profileResponse, boolean deviceRegistered) {
		if(profileResponse.getStatus() == null || profileResponse.getUser_device_limit() == null || profileResponse.getExisting_device_count() == null) {
			//wrong report
			return false;
		}
		if(profileResponse.getUser_device_limit() == 0) {
			return false;
		}
		if(deviceRegistered) {
			return profileResponse.getExisting_device_count() > profileResponse.getUser_device_limit();
		} else {
			return profileResponse.getExisting_device_count() + 1 > profileResponse.getUser_device_limit();
		}
	}

	public static class ProfileRequest extends RetrofitSpiceRequest<ProfileResponse, MobileService> {

		/**
		 * When false, the response is stored and returned without any device check.
		 */
		private boolean checkRegistration;
		public ProfileRequest(boolean checkRegistration) {
			super(ProfileResponse.class, MobileService.class);
			this.checkRegistration = checkRegistration;
		}

		@Override
		public ProfileResponse loadDataFromNetwork() {
			Context context = VpnState.getContext();
			ProfileResponse profileResponse;

			String licenseNumber = ClientProfile.getLicenseNumber();
			// Retrofit leaves out a query parameter whose value is null, so an empty license
			// number is omitted rather than sent as an empty value.
			if (TextUtils.isEmpty(licenseNumber)) {
				licenseNumber = null;
			}
			profileResponse = getService().profile(ClientProfile.getStoredUserEmail(), ClientProfile.getStoredEncryptedPassword(), ClientProfile.getDeviceID(), ClientProfile.getAppID(), licenseNumber);

			if(!checkRegistration) {
				ProfileStorage.setLastProfileResponse(profileResponse);
				return profileResponse;
			}
			// The profile is stored only when this device is listed in it. An unlisted device on
			// an existing account is rewritten as a failure with code 9908 and not stored, and a
			// missing account is returned as received.
			if(isExistingAccount(profileResponse)) {
				Device deviceData = getDescriptionForThisDevice(profileResponse);

				if(deviceData != null) {
					//profile and device is registered
					ProfileStorage.setLastProfileResponse(profileResponse);
					ClientProfile.storeDeviceName(deviceData.getDeviceName());
				} else {
					profileResponse.setStatus("fail");
					profileResponse.setMessage(context.getString(R.string.error_device_not_registered));
					profileResponse.setCode("9908");
				}
			}

			return profileResponse;
		}

	}

	public static class ProfileRequestOld extends RetrofitSpiceRequest<ProfileResponse, MobileService> {

		private boolean checkRegistration;
		public ProfileRequestOld(boolean checkRegistration) {
			super(ProfileResponse.class, MobileService.class);
			this.checkRegistration = checkRegistration;
		}

		@Override
		public ProfileResponse loadDataFromNetwork() {
			Context context = VpnState.getContext();
			ProfileResponse profileResponse;

			// Same flow as ProfileRequest, but through the overload that sends the api-version 2
			// header and no license number.
			profileResponse = getService().profile(ClientProfile.getStoredUserEmail(), ClientProfile.getStoredEncryptedPassword(), ClientProfile.getDeviceID(), ClientProfile.getAppID());

			if(!checkRegistration) {
				ProfileStorage.setLastProfileResponse(profileResponse);
				return profileResponse;
			}
			if(isExistingAccount(profileResponse)) {
				Device deviceData = getDescriptionForThisDevice(profileResponse);

				if(deviceData != null) {
					//profile and device is registered
					ProfileStorage.setLastProfileResponse(profileResponse);
					ClientProfile.storeDeviceName(deviceData.getDeviceName());
				} else {
					profileResponse.setStatus("fail");
					profileResponse.setMessage(context.getString(R.string.error_device_not_registered));
					profileResponse.setCode("9908");
				}
			}

			return profileResponse;
		}

	}

	public static class EmailRequestException extends SpiceException {
		public EmailRequestException(String message) {
			super(message);
		}
	}

	public static class LicenseRequestException extends SpiceException {
		public LicenseRequestException(String message) {
			super(message);
		}
	}

	/**
	 * Every callback has an empty body, so results, failures and not-found events passed to this
	 * listener are dropped.
	 */
	public static class ProfilePendingRequestListener implements PendingRequestListener<ProfileResponse> {

		@Override
		public void onRequestFailure(SpiceException e) {

		}

		@Override
		public void onRequestNotFound() {

		}

		@Override
		public void onRequestSuccess(ProfileResponse profile) {

		}
	}

	/**
	 * Replaces the saved profile with a new empty ProfileResponse rather than null.
	 */
	public static void cleanProfile() {
		ProfileStorage.setLastProfileResponse(new ProfileResponse());
	}
}
