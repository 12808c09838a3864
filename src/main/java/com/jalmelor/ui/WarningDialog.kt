/*
 * Dialog fragment showing a title, a message and up to three buttons, and reporting the chosen
 * button to a Parcelable callback. newInstance writes each value through the argument delegates,
 * and onViewCreated binds them into the inflated layout. The neutral and positive buttons are
 * hidden when their text is null, while the negative button then keeps the label from its layout.
 * Button clicks only report to the callback; nothing here dismisses the dialog on a click.
 * Cancelling and dismissing report NEGATIVE as well.
 */
package com.jalmelor.ui

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import args.parcelableArgument
import args.stringArgument
import args.textArgument
import databinding.DialogWarningBinding
import fonts.Typefaces

class WarningDialog : DialogFragment() {

    private val jsonObject: String? by stringArgument()
    private val errorMessage: String? by stringArgument()
    private var title: String? by stringArgument()
    private var text: String? by textArgument()
    private var positiveText: String? by stringArgument()
    private var neutralText: String? by stringArgument()
    private var negativeText: String? by stringArgument()
    /**
     * Callbacks extends Parcelable so it can be stored with the other arguments.
     */
    private var callbacks: Callbacks? by parcelableArgument()

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogWarningBinding
    /**
     * Once true it stays true for the rest of this instance.
     */
    private var cancelled = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogWarningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Typefaces.applyRegularFont(
            requireActivity(),
            binding.messageText
        )

        // apply returns the title view, so the bold font is set first and then the title; a null
        // title shows empty text.
        binding.titleText.apply { Typefaces.applyBoldFont(requireActivity(), this) }
            .text = title
        binding.messageText.text = text
        // With null negative text the button keeps whatever label the layout gives it.
        negativeText?.let { binding.negativeButton.text = it }
        binding.negativeButton.setOnClickListener { onNegativeClicked(this, it) }
        // GONE removes the button from the layout so it takes no space; the null text is still
        // assigned to it afterwards.
        binding.neutralButton.apply { visibility = if (neutralText == null) View.GONE else View.VISIBLE }
            .text = neutralText
        binding.neutralButton.setOnClickListener { onNeutralClicked(this, it) }
        binding.positiveButton.apply { visibility = if (positiveText == null) View.GONE else View.VISIBLE }
            .text = positiveText
        binding.positiveButton.setOnClickListener { onPositiveClicked(this, it) }
    }

    /**
     * Reached when the user backs out or touches outside the dialog, before onDismiss runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelled = true
        callbacks?.onButtonClicked(ButtonType.NEGATIVE)
    }

    /**
     * A dismissal reports NEGATIVE, unless it follows a cancel, which has reported it already, or
     * the activity is only being recreated for a configuration change.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!cancelled && activity?.isChangingConfigurations != true)
            callbacks?.onButtonClicked(ButtonType.NEGATIVE)
    }

    /**
     * NEGATIVE is reported by the negative button and also by cancelling and dismissing, so a
     * receiver cannot tell these cases apart.
     */
    enum class ButtonType {
        POSITIVE, NEUTRAL, NEGATIVE
    }

    interface Callbacks : Parcelable {
        fun onButtonClicked(buttonType: ButtonType)
    }

    companion object {
        /**
         * Any argument may be null; null positive or neutral text hides that button, and a null
         * callback means no result is reported at all.
         */
        fun newInstance(
            title: String?,
            text: String?,
            positiveText: String?,
            negativeText: String?,
            neutralText: String?,
            callbacks: Callbacks?
        ): WarningDialog {
            return WarningDialog().apply {
                assignTitle(this, title)
                assignText(this, text)
                assignPositiveText(this, positiveText)
                assignNegativeText(this, negativeText)
                assignNeutralText(this, neutralText)
                assignCallbacks(this, callbacks)
            }
        }

        /**
         * These helpers sit in the companion, which may write the instance's private delegated
         * properties.
         */
        private fun assignTitle(dialog: WarningDialog, title: String?) {
            dialog.title = title
        }

        private fun assignText(dialog: WarningDialog, text: String?) {
            dialog.text = text
        }

        private fun assignPositiveText(dialog: WarningDialog, positiveText: String?) {
            dialog.positiveText = positiveText
        }

        private fun assignNegativeText(dialog: WarningDialog, negativeText: String?) {
            dialog.negativeText = negativeText
        }

        private fun assignNeutralText(dialog: WarningDialog, neutralText: String?) {
            dialog.neutralText = neutralText
        }

        private fun assignCallbacks(dialog: WarningDialog, callbacks: Callbacks?) {
            dialog.callbacks = callbacks
        }

        /**
         * The view parameter is unused; the dialog reference alone is enough to reach the
         * callback.
         */
        private fun onNegativeClicked(dialog: WarningDialog, view: View) {
            dialog.callbacks?.onButtonClicked(ButtonType.NEGATIVE)
        }

        private fun onNeutralClicked(dialog: WarningDialog, view: View) {
            dialog.callbacks?.onButtonClicked(ButtonType.NEUTRAL)
        }

        private fun onPositiveClicked(dialog: WarningDialog, view: View) {
            dialog.callbacks?.onButtonClicked(ButtonType.POSITIVE)
        }
    }
}
