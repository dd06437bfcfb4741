/*
 * Butter Knife view binder for AddRuleDialogFragment. The constructor finds each required view in
 * the inflated layout, assigns it to the matching fragment field, and routes both buttons to
 * onClickView. unbind reverses this by nulling the fields and detaching the listeners, and it can
 * run only once per binder.
 */
package com.obralix.email2018.ui.setting.rule;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class AddRuleDialogFragment_ViewBinding implements Unbinder {
	private AddRuleDialogFragment target;

	private View cancelButton;
	private View addRuleButton;

	public AddRuleDialogFragment_ViewBinding(final AddRuleDialogFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when the id is missing or the view has another type; the
		// quoted text names the field in that error.
		target.titleDialog = Utils.findRequiredViewAsType(source, R.id.tv_title_dialog, "field 'titleDialog'", TextView.class);
		target.typeRuleSpinner = Utils.findRequiredViewAsType(source, R.id.sp_type_rule, "field 'typeRuleSpinner'", AppCompatSpinner.class);
		target.cbCompareIs = Utils.findRequiredViewAsType(source, R.id.cb_compare_is, "field 'cbCompareIs'", AppCompatCheckBox.class);
		target.cbCompareContain = Utils.findRequiredViewAsType(source, R.id.cb_compare_contain, "field 'cbCompareContain'", AppCompatCheckBox.class);
		target.dataRuleEditText = Utils.findRequiredViewAsType(source, R.id.et_data_rule, "field 'dataRuleEditText'", AppCompatEditText.class);
		target.targetRuleSpinner = Utils.findRequiredViewAsType(source, R.id.sp_target_rule, "field 'targetRuleSpinner'", AppCompatSpinner.class);
		target.cbStatusRule = Utils.findRequiredViewAsType(source, R.id.cb_status_rule, "field 'cbStatusRule'", AppCompatCheckBox.class);
		cancelButton = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickView'");
		// DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not
		// reach onClickView twice in a row.
		cancelButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickView(v);
			}
		});
		addRuleButton = Utils.findRequiredView(source, R.id.btn_add_rule, "method 'onClickView'");
		addRuleButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickView(v);
			}
		});
	}

	@Override
	public void unbind() {
		AddRuleDialogFragment target = this.target;
		// A second unbind finds target already null and throws instead of clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleDialog = null;
		target.typeRuleSpinner = null;
		target.cbCompareIs = null;
		target.cbCompareContain = null;
		target.dataRuleEditText = null;
		target.targetRuleSpinner = null;
		target.cbStatusRule = null;

		// Listeners are removed so the buttons no longer call into the fragment after its view is
		// destroyed.
		cancelButton.setOnClickListener(null);
		cancelButton = null;
		addRuleButton.setOnClickListener(null);
		addRuleButton = null;
	}
}
