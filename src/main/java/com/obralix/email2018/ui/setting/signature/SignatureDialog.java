/*
 * A BaseDialog for editing the current account's signature. newInstance puts the starting text
 * into the arguments, and onCreate reads it back. onCreateView lets the base class inflate and
 * bind the views, then fills in the title, the buttons and the text. It also installs an
 * ActionListener that forwards a save to SaveListener and dismisses the dialog on both save and
 * cancel. The SaveListener is either taken from the host activity in onAttach or set directly.
 */
package com.obralix.email2018.ui.setting.signature;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mail.hotmail.outlook.email.R;

import app.account.AccountManager;

public class SignatureDialog extends BaseDialog {

	private String signature;
	/**
	 * Cleared in onDetach; while it is null, a save only dismisses the dialog.
	 */
	private SaveListener saveListener;

	private void setupViews() {
		setTitle(AccountManager.getCurrentAccount().getAccountEmail());
		setLeftButton(getString(R.string.action_cancel));
		setRightButton(getString(R.string.action_save));
		// A null or empty signature leaves the field as it was inflated.
		if (!TextUtils.isEmpty(signature)) {
			setContent(signature);
		}
		// This is installed again on every view creation, which restores the listener that the
		// base class clears on detach.
		setListener(new ActionListener() {

			@Override
			public void onSave(String content) {
				if (saveListener != null) {
					saveListener.onSave(content);
				}
				// The dialog is dismissed after forwarding, so the host has already handled the
				// new text when the dialog closes.
				dismiss();
			}

			@Override
			public void onCancel() {
				dismiss();
			}
		});
	}

	public static SignatureDialog newInstance(String signature) {
		SignatureDialog signatureDialog = new SignatureDialog();
		Bundle bundle = new Bundle();
		// Arguments survive when the system recreates the fragment, while plain fields do not.
		bundle.putString("CUR_SIGNATURE", signature);
		signatureDialog.setArguments(bundle);
		return signatureDialog;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks for the soft keyboard to be shown when the dialog opens.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement SaveListener leaves the current listener in place.
		if (context instanceof SaveListener) {
			saveListener = (SaveListener) context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			signature = getArguments().getString("CUR_SIGNATURE");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// super must run first, because setupViews writes into the views that it binds.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		setupViews();
		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		saveListener = null;
	}

	/**
	 * This is a separate overload from the base setListener(ActionListener), chosen by the
	 * parameter type; onAttach can later replace the value with the host activity.
	 */
	public void setListener(SaveListener listener) {
		this.saveListener = listener;
	}

	public interface SaveListener {
		void onSave(String signature);
	}
}
