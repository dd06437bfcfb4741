/*
 * Builds a three-button alert dialog: rate, feedback and later. The rate and feedback buttons call
 * the matching listener method when a listener is set, and each of the three buttons closes the
 * dialog.
 */
package com.obralix.email2018.ui.setting;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mail.hotmail.outlook.email.R;

/**
 * Asks the user to review the app in the store or to send feedback by mail; the listener does
 * either.
 */
public class RateAppDialog extends DialogFragment {

	/**
	 * Set after creation; with none set, the rate and feedback buttons only close the dialog.
	 */
	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(requireContext())
				.setTitle(R.string.rate_dialog_title)
				.setMessage(R.string.rate_dialog_message)
				.setPositiveButton(R.string.rate_dialog_rate, (dialog, which) -> {
					if (listener != null) {
						listener.onReview();
					}
				})
				.setNeutralButton(R.string.rate_dialog_feedback, (dialog, which) -> {
					if (listener != null) {
						listener.onFeedback();
					}
				})
				.setNegativeButton(R.string.rate_dialog_later, null)
				.create();
	}

	public interface Listener {
		void onReview();

		void onFeedback();
	}
}
