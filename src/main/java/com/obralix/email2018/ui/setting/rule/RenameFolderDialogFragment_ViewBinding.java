/*
 * Butter Knife binding for RenameFolderDialogFragment. It looks up the edit field, result text,
 * form, action row and progress view, and wires both buttons to onClickView. unbind() clears the
 * fields and detaches the click listeners.
 */
package com.obralix.email2018.ui.setting.rule;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class RenameFolderDialogFragment_ViewBinding implements Unbinder {
  private RenameFolderDialogFragment target;

  /**
   * view1 and view2 keep the two buttons so that unbind() can remove their click listeners after
   * the fragment's fields are cleared.
   */
  private View view1;
  private View view2;

  public RenameFolderDialogFragment_ViewBinding(final RenameFolderDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.etFolderName = Utils.findRequiredViewAsType(source, R.id.et_folder_name, "field 'etFolderName'", AppCompatEditText.class);
    target.tvCreateFolderResult = Utils.findRequiredViewAsType(source, R.id.tv_message_create_folder_result, "field 'tvCreateFolderResult'", TextView.class);
    target.llFolderName = Utils.findRequiredView(source, R.id.ll_folder_name, "field 'llFolderName'");
    target.llActions = Utils.findRequiredView(source, R.id.ll_actions, "field 'llActions'");
    target.pbCreateFolder = Utils.findRequiredView(source, R.id.pb_action_create_folder, "field 'pbCreateFolder'");
    // The rename and cancel buttons share one handler, and onClickView tells them apart by view
    // id.
    view = Utils.findRequiredView(source, R.id.btn_rename_folder, "method 'onClickView'");
    view1 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // rename should not start two rename requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickView'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RenameFolderDialogFragment target = this.target;
    // A second unbind() fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFolderName = null;
    target.tvCreateFolderResult = null;
    target.llFolderName = null;
    target.llActions = null;
    target.pbCreateFolder = null;

    // Removing the listeners stops the anonymous classes from holding the fragment through the
    // button views after unbind.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
