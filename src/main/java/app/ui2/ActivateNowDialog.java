package app.ui2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iolo.vpn.R;

import java.io.Serializable;

/**
 * Confirmation dialog that calls the caller's ActivationListener when the user accepts, then
 * closes itself.
 */
public class ActivateNowDialog extends BaseConfirmationDialog
{

	/**
	 * Serializable so the listener can travel in the arguments Bundle, which is written out when
	 * the instance state is saved: it must capture nothing that can't be serialized, and gets the
	 * activity the dialog runs in when it is called.
	 */
	public interface ActivationListener extends Serializable
	{
		void onActivated(FragmentActivity activity);
	}

	public static BaseConfirmationDialog newInstance(ActivationListener listener)
	{
		Bundle bundle = new Bundle(1);
		bundle.putSerializable("listener", listener);
		BaseConfirmationDialog activateNowDialog = new ActivateNowDialog();
		activateNowDialog.setArguments(bundle);
		return activateNowDialog;
	}

	private void onPositiveClicked(final ActivationListener listener, final View view)
	{
		listener.onActivated(getActivity());
		dismiss();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.content_dialog_activate_now;
	}

	@Override
	protected int getTitleResId()
	{
		return R.string.activate_now_title;
	}

	@Override
	protected void setupContent(final View contentView)
	{
		super.setupContent(contentView);

		setConfirmText(R.string.dialog_activate_now_btn_positive);

		// Read from the arguments set in newInstance, so it is still there when the dialog is
		// re-created.
		final ActivationListener listener = (ActivationListener) getArguments().getSerializable("listener");
		setConfirmListener((v) -> onPositiveClicked(listener, v));

		setCancelText(R.string.dialog_activate_now_btn_negative);
	}

}
