/*
 * Adds a User-Agent header of the form appID/versionCode to each outgoing OkHttp request; if the
 * package lookup fails, the request is sent unchanged.
 */
package com.jalmelor.services.services;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalmelor.services.app.ClientProfile;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UserArgentInterceptor implements Interceptor {
	private final Context context;

	public UserArgentInterceptor(Context context) {
		this.context = context;
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		int versionCode;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return chain.proceed(chain.request().newBuilder()
					.header("User-Agent",
							ClientProfile.getAppID() + "/" + versionCode)
					.build());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only after a NameNotFoundException, so a failed lookup never blocks the call.
		return chain.proceed(chain.request());
	}
}
