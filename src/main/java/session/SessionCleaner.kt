package session

import com.jalmelor.services.app.ClientProfile
import com.jalmelor.services.services.ProfileRequestHelper
import javax.inject.Inject

/**
 * Forgets the signed-in account: the stored credentials and device data, and the last profile.
 */
class SessionCleaner @Inject constructor() {
    fun clear() {
        ClientProfile.clear()
        ProfileRequestHelper.cleanProfile()
    }
}
