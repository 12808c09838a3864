/*
 * Inflates the warning dialog layout and resolves its title, message and three buttons once, so
 * callers read fields instead of calling findViewById. inflate builds the view and attaches it if
 * asked, then the private constructor looks up each child view by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iolo.vpn.R;
import com.jalmelor.ui.PressableButton2;

/**
 * View binding of res/layout/dialog_warning.xml, written by hand as the build runs no binding
 * generator.
 */
public final class DialogWarningBinding {
    private final View rootView;
    public final TextView titleText;
    public final TextView messageText;
    public final PressableButton2 negativeButton;
    public final PressableButton2 neutralButton;
    public final PressableButton2 positiveButton;

    private DialogWarningBinding(View rootView) {
        this.rootView = rootView;
        this.titleText = rootView.findViewById(R.id.title_text);
        this.messageText = rootView.findViewById(R.id.message_text);
        this.negativeButton = rootView.findViewById(R.id.negative_button);
        this.neutralButton = rootView.findViewById(R.id.neutral_button);
        this.positiveButton = rootView.findViewById(R.id.positive_button);
    }

    public View getRoot() {
        return rootView;
    }

    public static DialogWarningBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached, then adds the view itself only when attachToParent is set; parent
        // must then be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_warning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogWarningBinding(root);
    }
}
