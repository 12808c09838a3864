package com.jalmelor.services.utilities;

import com.jalmelor.services.services.pojo.ProfileResponse;

/**
 * The last profile the backend sent; an empty profile until then.
 */
public class ProfileStorage {
    private static volatile ProfileResponse lastProfileResponse = new ProfileResponse();

    public static ProfileResponse getLastProfileResponse() {
        return lastProfileResponse;
    }

    public static void setLastProfileResponse(ProfileResponse profileResponse) {
        lastProfileResponse = profileResponse;
    }
}
