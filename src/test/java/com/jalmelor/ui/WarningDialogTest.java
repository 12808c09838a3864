/*
 * Tests WarningDialog shown through a FragmentActivity's fragment manager, and PressableButton2's
 * touch feedback. A Recorder stands in for the dialog's callbacks and lists, in order, each button
 * type the dialog reports. The dialog tests idle the main looper after each show, dismiss or
 * cancel, because the fragment transactions and callbacks run there. Then they compare the
 * recorder with the exact list of reports expected, so any extra or missing report fails the test.
 */
package com.jalmelor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iolo.vpn.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogTest {
    /**
     * Callbacks requires the Parcelable methods; this one writes nothing to the parcel and only
     * keeps the reported types in its list.
     */
    static final class Recorder extends ArrayList<WarningDialog.ButtonType> implements WarningDialog.Callbacks {
        public void onButtonClicked(WarningDialog.ButtonType type) { add(type); }
        public int describeContents() { return 0; }
        public void writeToParcel(Parcel dest, int flags) { }
    }

    @Test
    public void showsItsTextsAndReportsClicksAndDismissal() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Recorder recorder = new Recorder();
        // With the neutral and negative texts null, the negative button is expected to read
        // "Cancel" and the neutral one to be GONE.
        WarningDialog dialog = WarningDialog.Companion.newInstance("Title", "Body", "OK", null, null, recorder);
        dialog.show(activity.getSupportFragmentManager(), "warning");
        // Runs the pending show transaction so requireView has a view.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.requireView();
        assertEquals("Body", ((TextView) root.findViewById(R.id.message_text)).getText().toString());
        assertEquals("Cancel", ((TextView) root.findViewById(R.id.negative_button)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.neutral_button).getVisibility());
        // The title is checked from the fragment arguments under the key "title", not from a view.
        assertEquals("Title", dialog.requireArguments().getString("title"));
        root.findViewById(R.id.positive_button).performClick();
        // Dismissing after the positive click is expected to add a NEGATIVE report, so the list
        // ends with POSITIVE then NEGATIVE.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(WarningDialog.ButtonType.POSITIVE, WarningDialog.ButtonType.NEGATIVE), recorder);
    }

    @Test
    public void backReportsNegativeOnceAndRecreationReportsNothing() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Recorder recorder = new Recorder();
        WarningDialog.Companion.newInstance("Title", "Body", "OK", null, null, recorder)
                .show(controller.get().getSupportFragmentManager(), "warning");
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating must not report anything for the torn-down dialog; the restored one is found
        // again by the tag "warning".
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), recorder);
        ((WarningDialog) controller.get().getSupportFragmentManager().findFragmentByTag("warning")).requireDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(WarningDialog.ButtonType.NEGATIVE), recorder);
    }

    @Test
    public void pressableButtonSwapsBackgroundAndPaddingWhilePressed() {
        Context context = RuntimeEnvironment.getApplication();
        // The button is built from an attribute set whose btn_shape is "rounded_positive".
        PressableButton2 button = new PressableButton2(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.btn_shape, "rounded_positive").build());

        // While pressed the background turns button_positive_dark with top padding 4; ACTION_UP
        // restores button_positive and padding 0.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(context.getColor(R.color.button_positive_dark), color(button));
        assertEquals(4, button.getPaddingTop());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(context.getColor(R.color.button_positive), color(button));
        assertEquals(0, button.getPaddingTop());
    }

    private static int color(View view) {
        // Assumes the background is a GradientDrawable and reads its color list's default color;
        // any other background throws ClassCastException.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }
}
