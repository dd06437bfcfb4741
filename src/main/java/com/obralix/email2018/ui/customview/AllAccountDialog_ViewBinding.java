/*
 * Connects AllAccountDialog's list field and its add-account click to views found by id in the
 * inflated layout, and undoes both on unbind.
 */
package com.obralix.email2018.ui.customview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class AllAccountDialog_ViewBinding implements Unbinder {
	private AllAccountDialog target;
	
	private View addAccountView;
	
	public AllAccountDialog_ViewBinding(final AllAccountDialog target, View source) {
		this.target = target;
		
		View view;
		target.rvAllAccounts = Utils.findRequiredViewAsType(source, R.id.rv_accounts, "field 'rvAllAccounts'", RecyclerView.class);
		// A missing view throws here; clicks pass through a debouncing listener to target.onClick.
		view = Utils.findRequiredView(source, R.id.lnl_add_account, "method 'onClick'");
		addAccountView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}
	
	@Override
	public void unbind() {
		AllAccountDialog target = this.target;
		// A second unbind fails fast instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.rvAllAccounts = null;
		
		addAccountView.setOnClickListener(null);
		addAccountView = null;
	}
}
