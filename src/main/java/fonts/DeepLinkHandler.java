/*
 * Turns a URL string into a NavigationAction and passes it to a callback. handle delegates to
 * dispatch, which returns early when parse gives null. parse gives null only for a null URL. A URL
 * containing "back-to-app" maps to BACK_TO_APP.
 */
package fonts;

import android.net.Uri;

public class DeepLinkHandler {
    public interface Callback {
        public void onAction(NavigationAction action);
    }

    private void dispatch(String url, Callback listener) {
        Uri uri = parse(url);
        if (uri == null) {
            return;
        }

        // Stays null rather than NONE when no marker matches, and the listener then receives null.
        NavigationAction action = null;

        if(url.contains("back-to-app")) {
            action = NavigationAction.BACK_TO_APP;
        }

        if (listener != null) {
            listener.onAction(action);
        }

    }

    public Uri parse(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url);
    }

    public void handle(String url, Callback listener) {
        dispatch(url, listener);
    }
}
