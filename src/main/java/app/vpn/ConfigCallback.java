/*
 * Callback contract for a configuration request: a success arrives typed as T, a failure as an
 * untyped Object, and getConfigErrorResponse exposes an error response as Object.
 */
package app.vpn;

import android.content.Context;

public interface ConfigCallback<T> {

    void failConfigRequest(Object response);
    void successConfigRequest(T response);
    void retryConfigRequest();
    void startConfigRequest();
    void stopConfigRequest();
    void attachContext(Context context);
    void detachContext();
    void setErrorAdditionalInfo(String additionalInfo);
    Object getConfigErrorResponse();
}
