package com.jalmelor.services.services;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalmelor.services.app.ClientProfile;

import i9.d0_2;
import i9.w_2;

public class UserArgentInterceptor implements w_2 {
	private final Context context;

	public UserArgentInterceptor(Context context) {
		this.context = context;
	}

	@Override
	public d0_2 intercept(w_2.a_2 chain) {
		int versionCode;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// The User-Agent value is the app ID and the version code joined by a slash, e.g. app
			// ID and 45 give "<appID>/45".
			return chain.a(chain.d().h()
					.a("User-Agent",
							ClientProfile.getAppID() + "/" + versionCode)
					.b());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when the package lookup fails; the request goes on without the User-Agent
		// value.
		return chain.a(chain.d());
	}
}
