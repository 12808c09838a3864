/*
 * Detects the soft keyboard by comparing the height of the root view with the height of the
 * activity's content view on each global layout pass. start looks up the content view and
 * registers the layout listener, and stop removes it. The listening flag turns a repeated start or
 * stop into a no-op. Each pass calls onKeyboardHidden or onKeyboardShown, which subclasses
 * override. When broadcasting is enabled, the pass also sends hideAction or showAction through
 * LocalBroadcastManager.
 */
package keyboard;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class KeyboardVisibilityDetector {
    public static final String hideAction = (KeyboardVisibilityDetector.class.getName() +".KEYBOARD_HIDE_ACTION");
    private Activity activity;
    private ViewGroup contentView;
    private boolean broadcastEnabled;
    public static final String showAction = KeyboardVisibilityDetector.class.getName() + ".KEYBOARD_SHOW_ACTION";



    public KeyboardVisibilityDetector(Activity activity) {
        this.activity = activity;
    }

    private boolean listening = false;

    /**
     * Fires on every layout pass, not only on changes, so the hooks and broadcasts repeat while
     * the keyboard stays in one state.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Space the root has beyond the content view; for example, a root of 2000 and content
            // of 1200 gives 800.
            int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
            // The content view's top offset serves as the status bar allowance, and a difference
            // at or below it counts as hidden.
            int statusbarHeight = activity.getWindow().findViewById(android.R.id.content).getTop();

            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
            if (heightDiff <= statusbarHeight) {
                // Keyboard is now being hidden
                onKeyboardHidden();
                if (broadcastEnabled) {
                    broadcastManager.sendBroadcast(new Intent(hideAction));
                }
            } else {
                // Keyboard is now being shown
                int keyboardHeight = heightDiff - statusbarHeight;
                onKeyboardShown(keyboardHeight);
                if (broadcastEnabled) {
                    Intent intent = new Intent(showAction);
                    // Receivers read the height from this int extra.
                    intent.putExtra("KEY_KEYBOARD_HEIGHT", keyboardHeight);
                    broadcastManager.sendBroadcast(intent);
                }
            }
        }
    };

    /**
     * Starts listening to the keyboard visibility.
     */
    public void start() {
        if (listening) {
            return;
        }

        // Kept in a field because stop must remove the listener from this same view.
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
        listening = true;
    }

    /**
     * Sets whether the actions should be broadcasted to local broadcast manager or not.
     * @param enabled true or false
     */
    public void setBroadcastEnabled(boolean enabled) {
        broadcastEnabled = enabled;
    }

    /**
     * Stops listening for keyboard visibility changes.
     */
    public void stop() {
        if (listening) {
            contentView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
            listening = false;
        }
    }

    protected void onKeyboardShown(int keyboardHeight) { }

    protected void onKeyboardHidden() { }

}
