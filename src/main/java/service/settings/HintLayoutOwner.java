/*
 * Gives callers an implementer's hint layout view without needing its concrete type.
 */
package service.settings;

import android.view.View;

public interface HintLayoutOwner {
    View getHintLayout();
}
