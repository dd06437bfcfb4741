/*
 * Butter Knife view binder for CreateFolderDialogFragment. The constructor looks up the input,
 * result text, two containers and progress view in the inflated layout, then routes both buttons
 * to onClickView. unbind nulls those fields and removes the button listeners, and it throws if
 * called twice.
 */
package com.obralix.email2018.ui.setting.rule;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class CreateFolderDialogFragment_ViewBinding implements Unbinder {
	private CreateFolderDialogFragment target;

	private View addFolderButton;
	private View cancelButton;

	public CreateFolderDialogFragment_ViewBinding(final CreateFolderDialogFragment target, View source) {
		this.target = target;

		target.etFolderName = Utils.findRequiredViewAsType(source, R.id.et_folder_name, "field 'etFolderName'", AppCompatEditText.class);
		target.tvCreateFolderResult = Utils.findRequiredViewAsType(source, R.id.tv_message_create_folder_result, "field 'tvCreateFolderResult'", TextView.class);
		// Plain findRequiredView is used here because these fields are declared as View, so no
		// type cast is checked.
		target.llFolderName = Utils.findRequiredView(source, R.id.ll_folder_name, "field 'llFolderName'");
		target.llActions = Utils.findRequiredView(source, R.id.ll_actions, "field 'llActions'");
		target.pbCreateFolder = Utils.findRequiredView(source, R.id.pb_action_create_folder, "field 'pbCreateFolder'");
		addFolderButton = Utils.findRequiredView(source, R.id.btn_add_folder, "method 'onClickView'");
		// Debouncing drops rapid repeat taps, so the add button does not start two create requests
		// from one double tap.
		addFolderButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickView(v);
			}
		});
		cancelButton = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickView'");
		cancelButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickView(v);
			}
		});
	}

	@Override
	public void unbind() {
		CreateFolderDialogFragment target = this.target;
		// Guards against a second unbind on the same binder.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.etFolderName = null;
		target.tvCreateFolderResult = null;
		target.llFolderName = null;
		target.llActions = null;
		target.pbCreateFolder = null;

		// Detaching the listeners stops the buttons from calling into the fragment after its views
		// are gone.
		addFolderButton.setOnClickListener(null);
		addFolderButton = null;
		cancelButton.setOnClickListener(null);
		cancelButton = null;
	}
}
