/*
 * Single-method interface for objects that supply a FrameLayout.
 */
package keyboard;

import android.widget.FrameLayout;

public interface FrameLayoutProvider {
    FrameLayout getFrameLayout();
}
