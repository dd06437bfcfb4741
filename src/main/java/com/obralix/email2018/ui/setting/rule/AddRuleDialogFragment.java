/*
 * Lets the user add or edit a rule that moves matching mail into a folder. onCreateView reads a
 * mode and an optional Rule from the arguments, binds the views, then fills the spinners and
 * checkboxes from that Rule. The chosen compare mode lives in compareRule, and the two compare
 * checkboxes act as a pair with exactly one checked. On the add button the same Rule object is
 * overwritten with the user's choices and handed to the listener before the dialog dismisses.
 */
package com.obralix.email2018.ui.setting.rule;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppLogger;
import app.util.MailUtils;
import app.util.ToastUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.EmailFolder;
import com.obralix.email2018.data.entity.Rule;
import com.obralix.email2018.ui.base.DelayedDismissDialog;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountManager;

public class AddRuleDialogFragment extends DelayedDismissDialog {
	@BindView(R.id.tv_title_dialog)
	TextView titleDialog;
	@BindView(R.id.sp_type_rule)
	AppCompatSpinner typeRuleSpinner;
	@BindView(R.id.cb_compare_is)
	AppCompatCheckBox cbCompareIs;
	@BindView(R.id.cb_compare_contain)
	AppCompatCheckBox cbCompareContain;
	@BindView(R.id.et_data_rule)
	AppCompatEditText dataRuleEditText;
	@BindView(R.id.sp_target_rule)
	AppCompatSpinner targetRuleSpinner;
	@BindView(R.id.cb_status_rule)
	AppCompatCheckBox cbStatusRule;

	Unbinder binder;

	private Rule rule;
	private int ruleMode;
	private RuleAddListener listener;
	ArrayAdapter<String> folderAdapter;
	/**
	 * Empty until setupViews calls onCompareOptionChanged, which always assigns one of the two
	 * compare constants, so onClickView never saves an empty value.
	 */
	private String compareRule = "";


	/**
	 * A ruleMode of 0 shows the add title and any other value the edit title. A null rule is left
	 * out of the bundle and onCreateView then creates a fresh Rule.
	 */
	public static AddRuleDialogFragment newInstance(int ruleMode, Rule rule) {
		AddRuleDialogFragment fragment = new AddRuleDialogFragment();
		Bundle args = new Bundle();
		args.putInt("type", ruleMode);
		if (rule != null)
			args.putSerializable("rule", rule);
		fragment.setArguments(args);
		return fragment;
	}


	private void populateFolderSpinner() {
		List<String> folderNames = new ArrayList<>();
		for (EmailFolder folder : AccountManager.getCurrentAccount().listAnotherFolder) {
			// The same filter as the folder manager list, so only folders of type 8 that MailUtils
			// does not treat as system folders can be targets.
			if (folder.folderType == 8 && !MailUtils.isSystemFolder(folder.apiName)) {
				folderNames.add(folder.apiName);
			}
		}

		folderAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, folderNames);
		targetRuleSpinner.setAdapter(folderAdapter);
		// Selection starts at index 0 and moves to the entry equal to the rule's saved folder
		// name, so a new rule or an unknown name keeps the first folder. With an empty list
		// nothing is selected and onClickView shows a toast.
		targetRuleSpinner.setSelection(0);
		for (int i = 0; i < folderNames.size(); i++) {
			if (TextUtils.equals(folderNames.get(i), rule.mailActionFolderName)) {
				targetRuleSpinner.setSelection(i);
				break;
			}
		}
	}

	private void setupViews() {
		titleDialog.setText(ruleMode == 0 ? R.string.action_add_rule : R.string.action_edit_rule);


		ArrayAdapter<String> typeRuleAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
				new String[]{getString(R.string.title_email), getString(R.string.title_subject_rule)});
		typeRuleSpinner.setAdapter(typeRuleAdapter);
		typeRuleSpinner.setSelection(0);

		// The data text is prefilled only for a rule with a positive id, so a Rule without one
		// opens with an empty field.
		if (rule.ruleId > 0) {
			dataRuleEditText.setText(rule.dataRule);
		}

		cbStatusRule.setChecked(rule.enabled != 0);

		// Spinner position 0 is email and 1 is subject; any typeRule other than the subject
		// constant, including null, stays at 0.
		if (TextUtils.equals(rule.typeRule, Rule.RULE_TYPE_SUBJECT)) {
			typeRuleSpinner.setSelection(1);
		}


		// Contain is preselected only when the rule's compareRule equals the contain constant;
		// null or any other value selects is.
		onCompareOptionChanged(Rule.RULE_COMPARE_CONTAIN.equals(rule.compareRule) ? cbCompareContain : cbCompareIs);
		cbCompareIs.setOnClickListener(v -> onCompareOptionChanged(v));
		cbCompareContain.setOnClickListener(v -> onCompareOptionChanged(v));
		populateFolderSpinner();
	}

	/**
	 * Derives compareRule from the clicked view's id, then re-checks both boxes from it. Clicking
	 * the already checked box toggles it off, and this step checks it again, so one box is always
	 * checked.
	 */
	private void onCompareOptionChanged(View view) {
		compareRule = view.getId() == R.id.cb_compare_is ? Rule.RULE_COMPARE_IS : Rule.RULE_COMPARE_CONTAIN;
		AppLogger.log("JohnD", "compare rule : " + compareRule);
		cbCompareIs.setChecked(compareRule.equals(Rule.RULE_COMPARE_IS));
		cbCompareContain.setChecked(compareRule.equals(Rule.RULE_COMPARE_CONTAIN));
	}

	@OnClick({ R.id.btn_add_rule, R.id.btn_cancel })
	public void onClickView(View v) {
		if (v.getId() == R.id.btn_add_rule) {
			// An empty entry only swaps the hint to an error text and returns, leaving the dialog
			// open and the rule unchanged.
			if (dataRuleEditText.getText() == null || dataRuleEditText.getText().toString().isEmpty()) {
				dataRuleEditText.setHint(R.string.message_can_not_empty);
				return;
			}

			if (targetRuleSpinner.getSelectedItem() == null) {
				ToastUtils.showToast(R.string.alert_empty_folder_add_rule);
				return;
			}

			rule.typeRule = typeRuleSpinner.getSelectedItemPosition() == 0 ? Rule.RULE_TYPE_EMAIL : Rule.RULE_TYPE_SUBJECT;
			rule.compareRule = compareRule;

			// Writes into the Rule taken from the arguments, so the listener receives that same
			// instance, now changed.
			rule.dataRule = dataRuleEditText.getText().toString();
			rule.actionRule = Rule.RULE_ACTION_MOVE;
			rule.mailActionFolderName = targetRuleSpinner.getSelectedItem().toString();
			// Reset on every save, so an edited rule also gets the current time.
			rule.timeCreated = System.currentTimeMillis();
			rule.enabled = cbStatusRule.isChecked() ? 1 : 0;

			AppLogger.debug("JohnD", "Add rule : \n" + rule.toString());
			if (listener != null) {
				listener.onRuleAdded(rule);
			}
			dismiss();
		} else if (v.getId() == R.id.btn_cancel) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window features must be requested before the content is added, so this runs before
		// inflation. A color of 0 makes the window background transparent.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().setCanceledOnTouchOutside(true);

		// get data from arguments
		if (getArguments() != null) {
			ruleMode = getArguments().getInt("type", 0);
			// A bundle without a rule, as newInstance builds for a null rule, falls back to a new
			// Rule so later code can read its fields without null checks.
			rule = (Rule) getArguments().getSerializable("rule");
			if (rule == null) {
				rule = new Rule();
			}
		} else {
			ruleMode = 0;
			rule = new Rule();
		}

		View view = inflater.inflate(R.layout.dialog_add_rule, container, false);

		binder = ButterKnife.bind(this, view);

		// setupViews reads bound views and the rule, so it has to follow both the binding and the
		// argument parsing.
		setupViews();

		return view;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields and button listeners once the view is gone.
		binder.unbind();
	}

	public void setListener(RuleAddListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the filled-in rule when the add button passes validation.
	 */
	public interface RuleAddListener {
		void onRuleAdded(Rule rule);


	}
}
