/*
 * Abstract confirmation dialog. onCreateDialog inflates a shared frame that holds a title, a
 * cancel button and a confirm button, then inflates the subclass layout from getLayoutId into its
 * content container. It then calls setupContent so the subclass can label the buttons and attach
 * the confirm action. Cancel only dismisses, and the confirm button does nothing until a subclass
 * calls setConfirmListener. onStart walks up the window hierarchy so the dialog wraps its content
 * and is centred horizontally.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.iolo.vpn.R;
import com.jalmelor.jalmelor.PressableButton;

import fonts.Typefaces;

public abstract class BaseConfirmationDialog extends DialogFragment
{

	/**
	 * Application context taken in onCreate and used only to apply the title font.
	 */
	private Context appContext;

	/**
	 * Root of the inflated frame, kept so onStart can adjust its parents once the window exists.
	 */
	private View dialogView;

	private PressableButton cancelButton;
	private PressableButton confirmButton;

	private void bindViews(final View view)
	{
		final TextView titleTv = view.findViewById(R.id.title_text);
		Typefaces.applyBoldFont(appContext, titleTv);
		titleTv.setText(getTitleResId());

		cancelButton = view.findViewById(R.id.confirmation_cancel_button);
		cancelButton.setOnClickListener((v) -> onCancelClicked(v));

		confirmButton = view.findViewById(R.id.confirmation_confirm_button);
	}

	private void onCancelClicked(final View view)
	{
		dismiss();
	}

	/**
	 * The button setters work only after bindViews has run, which means from setupContent onward;
	 * before that the button fields are null.
	 */
	protected void setCancelText(final int resId)
	{
		cancelButton.setText(resId);
	}

	protected void setConfirmText(final int resId)
	{
		confirmButton.setText(resId);
	}

	protected void setConfirmListener(final View.OnClickListener listener)
	{
		confirmButton.setOnClickListener(listener);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		appContext = getActivity().getApplicationContext();
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final LayoutInflater inflater = getActivity().getLayoutInflater();

		dialogView = inflater.inflate(R.layout.dialog_confirmation, null);

		//the title and button area is provided by the dialog_confirmation layout
		//fill the content area with the provided content layout
		inflater.inflate(getLayoutId(), (ViewGroup) dialogView.findViewById(R.id.contentContainer));

		// Bind before setupContent, because subclass overrides call the button setters and those
		// need the fields filled here.
		bindViews(dialogView);
		setupContent(dialogView);

		builder.setView(dialogView);

		// Only the buttons close the dialog; the back key and taps outside it do not.
		setCancelable(false);

		final Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		//make the dialog wrap its content and center it horizontally
		fixLayoutGravity(dialogView);
	}

	/**
	 * Climbs from the given view through every ancestor. It sets centre-horizontal gravity where
	 * the layout params support it and WRAP_CONTENT width on each ancestor, then requests a new
	 * layout from the topmost view reached. The climb stops at the root, or at the first parent
	 * that is not a View, such as the window's view root, where the cast throws.
	 */
	protected void fixLayoutGravity(View view)
	{
		do
		{
			ViewParent parent = view.getParent();
			if (parent == null)
			{
				break;
			}
			try
			{
				view = (View) parent;
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (params instanceof FrameLayout.LayoutParams)
				{
					((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
				}
				else if (params instanceof WindowManager.LayoutParams)
				{
					((WindowManager.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
				}
				view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			} catch (ClassCastException ignored)
			{
				break;
			}
		} while (view.getParent() != null);

		view.requestLayout();

	}

	protected abstract int getLayoutId();

	protected abstract int getTitleResId();

	protected void setupContent(final View dialogView)
	{
	}
}
