/*
 * Network request that calls the mobile service's application-init endpoint with the fixed
 * platform "android" and the stored user email. Static helpers read and write the selected program
 * in the default shared preferences under a single key.
 */
package com.jalmelor.services.services;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.pojo.AolApplicationInitResponse;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import app.vpn.VpnState;

public class AolApplicationInitRequest extends RetrofitSpiceRequest<AolApplicationInitResponse, MobileService> {

	public static final String TAG = AolApplicationInitRequest.class.getSimpleName();

	public static final String AOL_PROGRAM_ACC = "ACC";
	public static final String AOL_PROGRAM_LIF = "LIF";

	private static final String PLATFORM = "android";

	public static final String SP_KEY_AOL_PROGRAM = "SP_KEY_AOL_PROGRAM";

	public AolApplicationInitRequest() {
		super(AolApplicationInitResponse.class, MobileService.class);
	}

	public static String getAolProgram() {
		// Falls back to ACC when no program has been saved.
		return PreferenceManager.getDefaultSharedPreferences(VpnState.getContext()).getString(SP_KEY_AOL_PROGRAM, AOL_PROGRAM_ACC);
	}

	public static void setAolProgram(String aolProgram){
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(VpnState.getContext()).edit();
		edit.putString(SP_KEY_AOL_PROGRAM, aolProgram);
		// apply writes to disk in the background, but the new value is visible to later reads
		// right away.
		edit.apply();
	}

	@Override
	public AolApplicationInitResponse loadDataFromNetwork() {
		return getService().aolApplicationInit(PLATFORM, ClientProfile.getStoredUserEmail());
	}
}
