/*
 * A dialog that renames a mail folder. The dialog must be created through newInstance, which
 * stores the current name in the arguments. onCreate reads that name back and onCreateView puts it
 * into the edit field. Pressing rename checks the typed name, swaps the form for a progress view
 * and asks AccountManager to rename. Success tells the optional listener and closes the dialog,
 * while failure shows a message and restores the form.
 */
package com.obralix.email2018.ui.setting.rule;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.base.DelayedDismissDialog;

import app.email.presenter.AccountManager;

import callback.ApiCallback;

public class RenameFolderDialogFragment extends DelayedDismissDialog {
  @BindView(R.id.et_folder_name) AppCompatEditText etFolderName;
  @BindView(R.id.tv_message_create_folder_result) TextView tvCreateFolderResult;
  @BindView(R.id.ll_folder_name) View llFolderName;
  @BindView(R.id.ll_actions) View llActions;
  @BindView(R.id.pb_action_create_folder) View pbCreateFolder;

  /**
   * Set in onCreateView and used in onDestroyView to drop the view references once the dialog's
   * view is gone.
   */
  Unbinder unbinder;
  /**
   * Optional and set through setListener. When it is null, a successful rename closes the dialog
   * without telling anyone.
   */
  private OnRenameListener listener;
  /**
   * Filled in onCreate from the "old_folder_name" argument. It is both the preset text of the
   * field and the folder the service is asked to rename.
   */
  private String oldFolderName;

  public static RenameFolderDialogFragment newInstance(String folderName) {
    RenameFolderDialogFragment fragment = new RenameFolderDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString("old_folder_name", folderName);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    // Tapping outside the dialog cancels it the same way as the cancel button.
    getDialog().setCanceledOnTouchOutside(true);
    View view = inflater.inflate(R.layout.dialog_rename_folder_mailbox, container, false);
    unbinder = ButterKnife.bind(this, view);
    // onCreate runs before onCreateView, so oldFolderName is already read from the arguments here.
    etFolderName.setText(oldFolderName);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() is only set by newInstance. A dialog built with the plain constructor has no
    // arguments at this point.
    oldFolderName = getArguments().getString("old_folder_name");
  }

  @OnClick({ R.id.btn_rename_folder, R.id.btn_cancel })
  public void onClickView(View view) {
    // Both buttons route here through one binding, so the clicked view's id picks the action.
    if (view.getId() == R.id.btn_rename_folder) {
      submitRename(etFolderName.getText());
    } else if (view.getId() == R.id.btn_cancel) {
      dismiss();
    }
  }

  /**
   * Checks the name before calling the service. An empty name, or one containing \, /, :, ?, <, >
   * or |, only shows a message and keeps the dialog open.
   */
  private void submitRename(Editable text) {
    if (text == null || text.toString().isEmpty()) {
      tvCreateFolderResult.setText(R.string.message_folder_empty);
    }
    else if (text.toString().matches(".*[\\\\/:?<>|].*")) {
      tvCreateFolderResult.setText(R.string.message_folder_have_special_characters);
    }
    else {
      showProgress(true);
      // Clears an earlier error so that it is not left showing while the new request runs.
      tvCreateFolderResult.setText("");
      AccountManager.getInstance().renameFolder(oldFolderName, text.toString(), new ApiCallback<String>() {
        @Override public void onFailure(String message) {
          super.onFailure(message);
          // After onDestroyView the bound views are null, so a reply that arrives late must stop
          // here rather than touch tvCreateFolderResult.
          if (getView() == null) {
            return;
          }
          tvCreateFolderResult.setText(R.string.message_rename_failed);
          showProgress(false);
        }

        @Override public void onError(String accountId, String error) {
          super.onError(accountId, error);
          if (getView() == null) {
            return;
          }
          tvCreateFolderResult.setText(R.string.message_rename_failed);
          showProgress(false);
        }

        // The listener hears of the rename before the dialog closes. Only success closes it;
        // failures leave it open with a message. A dialog closed while the request ran has its
        // views unbound, so only the listener hears.
        @Override public void onSuccess(String result) {
          if (listener != null) {
            listener.onFolderRenamed(oldFolderName, text.toString());
          }
          if (getView() == null) {
            return;
          }
          showProgress(false);
          RenameFolderDialogFragment.this.dismiss();
        }
      });
    }
  }

  private void showProgress(boolean isShow) {
    // INVISIBLE rather than GONE keeps the form's space in the layout, so the dialog does not
    // change size while the spinner shows. Calling it with false restores the form so the user can
    // try again.
    llFolderName.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    llActions.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    pbCreateFolder.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
  }

  public void setListener(OnRenameListener listener) {
    this.listener = listener;
  }

  public interface OnRenameListener {
    void onFolderRenamed(String oldFolderName, String newFolderName);
  }
}
