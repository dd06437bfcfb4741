/*
 * Asks for a new folder name, checks it locally, and sends it to the server. While the request
 * runs, setLoading hides the input and buttons and shows a progress view. On success the listener
 * gets the name and the dialog closes. On failure or error a message is shown and the form is
 * enabled again. Each callback checks getView first, because the request can finish after the
 * views were unbound.
 */
package com.obralix.email2018.ui.setting.rule;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.base.DelayedDismissDialog;

import callback.ApiCallback;
import app.email.presenter.AccountManager;

public class CreateFolderDialogFragment extends DelayedDismissDialog {
	@BindView(R.id.et_folder_name)
	AppCompatEditText etFolderName;
	@BindView(R.id.tv_message_create_folder_result)
	TextView tvCreateFolderResult;
	@BindView(R.id.ll_folder_name)
	View llFolderName;
	@BindView(R.id.ll_actions)
	View llActions;
	@BindView(R.id.pb_action_create_folder)
	View pbCreateFolder;

	Unbinder binder;
	private FolderCreateListener listener;

	@OnClick({ R.id.btn_add_folder, R.id.btn_cancel })
	public void onClickView(View v) {
		if (v.getId() == R.id.btn_add_folder) {
			createFolder(etFolderName.getText());

		} else if (v.getId() == R.id.btn_cancel) {
			dismiss();
		}
	}

	private void createFolder(Editable editable) {
		if (editable == null || editable.toString().isEmpty()) {
			tvCreateFolderResult.setText(R.string.message_folder_empty);
		} else if (editable.toString().matches(".*[\\\\/:?<>|].*")) {
			tvCreateFolderResult.setText(R.string.message_folder_have_special_characters);
		} else {
			// Hiding the input and buttons keeps the user from sending a second request while this
			// one runs.
			setLoading(true);
			tvCreateFolderResult.setText("");
			AccountManager.getInstance().createFolderOnServer(editable.toString(), new ApiCallback<String>() {
				@Override
				public void onSuccess(String result) {
					if (listener != null) {
						// The listener is told before the view check, so the new folder is
						// reported even if the dialog was closed meanwhile.
						listener.onFolderCreated(editable.toString());
					}
					// A dialog closed while the request ran has its views unbound.
					if (getView() == null) {
						return;
					}

					setLoading(false);
					dismiss();
				}

				@Override
				public void onFailure(String message) {
					super.onFailure(message);
					if (getView() == null) {
						return;
					}
					tvCreateFolderResult.setText(R.string.message_create_folder_failed);

					setLoading(false);
				}

				@Override
				public void onError(String id, String errorMsg) {
					super.onError(id, errorMsg);
					if (getView() == null) {
						return;
					}
					tvCreateFolderResult.setText(R.string.message_create_folder_failed);

					setLoading(false);
				}
			});
		}
	}

	/**
	 * @param loading wish to turn ON or OFF loading mode
	 */
	private void setLoading(boolean loading) {
		// INVISIBLE rather than GONE keeps the layout's size, so the dialog does not resize when
		// loading switches on or off.
		llFolderName.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		llActions.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		pbCreateFolder.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().setCanceledOnTouchOutside(true);

		View view = inflater.inflate(R.layout.dialog_create_folder_mailbox, container, false);

		binder = ButterKnife.bind(this, view);

		return view;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound views; later callbacks then rely on getView being null.
		binder.unbind();
	}

	public void setListener(FolderCreateListener listener) {
		this.listener = listener;
	}

	public interface FolderCreateListener {
		void onFolderCreated(String newName);
	}
}
