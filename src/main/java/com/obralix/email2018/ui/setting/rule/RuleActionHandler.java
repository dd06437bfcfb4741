/*
 * Handles edit and remove requests from the rule list for RulesManagerActivity. Edits open
 * AddRuleDialogFragment with the rule at that position, and the saved result goes back through the
 * activity's dispatchSaveRule. Removal asks for confirmation first, then takes the rule out of the
 * adapter and passes it to dispatchDeleteRule.
 */
package com.obralix.email2018.ui.setting.rule;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.mail.hotmail.outlook.email.R;

import rulelist.RuleListListener;

class RuleActionHandler implements RuleListListener {
	final RulesManagerActivity owner;

	RuleActionHandler(RulesManagerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void openEditDialog(int position) {
		// Passes 1 with the existing rule, whereas the add path in the activity passes 0 and null.
		AddRuleDialogFragment dialogFragment = AddRuleDialogFragment.newInstance(1, owner.adapter.getRule(position));
		dialogFragment.setListener(rule -> RulesManagerActivity.dispatchSaveRule(owner, rule));
		dialogFragment.show(owner.getSupportFragmentManager(), null);
	}

	@Override
	public void confirmRemove(int position) {
		new AlertDialog.Builder(owner)
				.setMessage(R.string.message_remove_rule)
				.setPositiveButton(R.string.action_yes, (dialog, which) -> removeRule(position, dialog, which))
				.setNegativeButton(R.string.action_no, null)
				.show();
	}

	private void removeRule(int position, DialogInterface dialog, int which) {
		// The adapter drops the row first and returns the removed rule, which then goes to the
		// repository, so the list changes without waiting for storage.
		RulesManagerActivity.dispatchDeleteRule(owner, owner.adapter.removeRuleAt(position));
	}
}
