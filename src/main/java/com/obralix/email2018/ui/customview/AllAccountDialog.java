/*
 * Shows the user's mail accounts in a list dialog and lets them switch to, remove or add an
 * account. Picking a different account starts an AccountManager sign-in and a countdown together.
 * Whichever ends first makes the account current, tells the AccountDialogListener and closes the
 * dialog; the sign-in callbacks cancel the countdown. When the activity is not resumed, the close
 * is deferred through dismissPending until onResume. Removing an account asks for confirmation,
 * signs it out and picks a replacement. setAccounts must run before the view is created, because
 * setupViews hands the accounts list to the adapter.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.account.AccountManager;
import app.util.AppLog;
import app.util.DateBounds;
import app.util.MailUtils;

import callback.ApiCallback;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.ui.base.DelayedDismissDialog;

import java.util.ArrayList;
import java.util.List;

public class AllAccountDialog extends DelayedDismissDialog implements AccountMailAdapter.AccountAdapterListener {
	@BindView(R.id.rv_accounts)
	RecyclerView rvAllAccounts;
	
	/**
	 * Email of the active account, read from the arguments in onCreate; selecting an account with
	 * the same email only closes the dialog.
	 */
	private String currentEmail = "";
	private LinearLayoutManager layoutManager;
	
	/**
	 * Copy made by setAccounts and null until then; the adapter and the removal logic both work on
	 * this list.
	 */
	private ArrayList<Account> accounts = null;
	private AccountMailAdapter adapter = null;
	private AccountDialogListener listener = null;
	
	/**
	 * Fallback timer for a switch; both sign-in callbacks cancel it, so a switch that gets an
	 * answer in time is not reported a second time.
	 */
	private CountDownTimer switchTimer = null;
	private Unbinder unbinder = null;
	/**
	 * Set when a switch completes while the activity is not RESUMED, so the close waits for
	 * onResume.
	 */
	private Boolean dismissPending = false;
	
	public void setListener(AccountDialogListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Stores the current email under CURRENT_EMAIL_ACCOUNT, the key that onCreate reads back.
	 */
	public static AllAccountDialog newInstance(String currentAccount) {
		AllAccountDialog allAccountDialog = new AllAccountDialog();
		Bundle args = new Bundle();
		args.putString("CURRENT_EMAIL_ACCOUNT", currentAccount);
		allAccountDialog.setArguments(args);
		return allAccountDialog;
	}
	
	public interface AccountDialogListener {
		void onAddAccount();
		
		void onAccountChanged(Account account);
		
		void onAccountAuthenticated(Account account);
		
		void onAccountsEmpty();
		
		void onDismiss();
	}
	
	/**
	 * Binds the views and attaches an adapter over accounts, which setAccounts must already have
	 * filled.
	 */
	private void setupViews(View rootView) {
		unbinder = ButterKnife.bind(this, rootView);
		
		layoutManager = new LinearLayoutManager(getContext());
		rvAllAccounts.setLayoutManager(layoutManager);
		
		adapter = new AccountMailAdapter(getContext(), accounts);
		adapter.setAccountListener(this);
		rvAllAccounts.setAdapter(adapter);
	}
	
	/**
	 * More than 3 rows caps the list at max_height_rv_account_dialog so it scrolls; for example, 4
	 * accounts get the fixed height and 3 wrap their content.
	 */
	private void updateListHeight() {
		ViewGroup.LayoutParams layoutParams = rvAllAccounts.getLayoutParams();
		// Set fix max height
		if (adapter != null && adapter.getItemCount() > 3) {
			float maxHeight = getResources().getDimension(R.dimen.max_height_rv_account_dialog);
			layoutParams.height = (int) maxHeight;
		} else
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		rvAllAccounts.setLayoutParams(layoutParams);
	}
	
	/**
	 * Needs the adapter created in onCreateView, so call it only once the view exists.
	 */
	public void refreshList() {
		adapter.notifyDataSetChanged();
		updateListHeight();
	}
	
	@Override
	public void onAccountSelected(final Account account) {
		if (!currentEmail.equals(account.getAccountEmail())) {
			// Runs for DateBounds.toMillis(10) and ticks every DateBounds.toMillis(1), but onTick
			// is empty and only the end matters. If sign-in has not answered by then, the switch
			// goes ahead without authentication.
			switchTimer = new CountDownTimer(DateBounds.toMillis(10), DateBounds.toMillis(1)) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				
				@Override
				public void onFinish() {
					AppLog.d("AlexP", "Switch Account TimeOut !!!!!!!!!!!!!");
					AccountManager.setCurrentAccount(account);
					if (listener != null)
						listener.onAccountChanged(account);
					MailUtils.dismissProgress();
					if (getActivity() != null) {
						if (getActivity().getLifecycle()
								.getCurrentState() != Lifecycle.State.RESUMED) {
							dismissPending = Boolean.TRUE;
						} else {
							dismiss();
						}
					}
				}
			}.start();
			MailUtils.showProgress(getContext(), getString(R.string.status_authenticating));
			// On error the account still becomes current, so a failed sign-in does not block the
			// switch.
			AccountManager.signIn(account, new ApiCallback<Account>() {
				@Override
				public void onError(String message) {
					switchTimer.cancel();
					AccountManager.setCurrentAccount(account);
					if (listener != null)
						listener.onAccountChanged(account);
					MailUtils.dismissProgress();
					if (getActivity() != null) {
						if (getActivity().getLifecycle()
								.getCurrentState() != Lifecycle.State.RESUMED) {
							dismissPending = Boolean.TRUE;
						} else {
							dismiss();
						}
					}
				}
				
				@Override
				public void onSuccess(Account result) {
					// onAccountAuthenticated gets the signed-in result before onAccountChanged
					// runs, while the current account is set to the list's own instance.
					switchTimer.cancel();
					if (listener != null)
						listener.onAccountAuthenticated(result);
					AccountManager.setCurrentAccount(account);
					if (listener != null)
						listener.onAccountChanged(account);
					MailUtils.dismissProgress();
					if (getActivity() != null) {
						if (getActivity().getLifecycle()
								.getCurrentState() != Lifecycle.State.RESUMED) {
							dismissPending = Boolean.TRUE;
						} else {
							dismiss();
						}
					}
				}
			});
		} else {
			this.dismiss();
		}
	}
	
	public void setAccounts(List<Account> mailAccounts) {
		accounts = new ArrayList<>();
		accounts.addAll(mailAccounts);
	}
	
	public void refresh() {
		refreshList();
	}
	
	@Override
	public void onAccountRemove(final int position) {
		// AlertDialogDanger themes the confirmation, and setCancelable(false) forces a choice
		// between OK and cancel.
		new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogDanger))
				.setTitle(getString(R.string.title_warning))
				.setMessage(getString(R.string.msg_delete_this_account))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Signs out before removing, while the index still points at the chosen
						// account.
						AccountManager.signOut(accounts.get(position));
						
						accounts.remove(position);
						if (listener != null) { // Account changed
							if (accounts.isEmpty())
								listener.onAccountsEmpty();
							else {
								Account selectedAccount;
								// The same index now holds the next account, and past the end it
								// wraps to the first. With 3 accounts, removing index 1 picks
								// index 1 of the remaining 2; removing index 2 finds it out of
								// range and picks index 0.
								if (position < accounts.size())
									selectedAccount = accounts.get(position);
								else
									selectedAccount = accounts.get(0);
								
								//Authenticate account
								AccountManager.signIn(selectedAccount, new ApiCallback<Account>() {
									@Override
									public void onSuccess(Account result) {
										if (listener != null) {
											listener.onAccountAuthenticated(result);
										}
									}
								});
								
								//set current Mail account
								AccountManager.setCurrentAccount(selectedAccount);
								// The replacement becomes current at once; its sign-in result only
								// arrives later through onAccountAuthenticated.
								listener.onAccountChanged(selectedAccount);
							}
						}
						// Runs even without a listener, so the list reflects the removal before
						// the dialog closes.
						adapter.notifyDataSetChanged();
						dismiss();
					}
				})
				.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setCancelable(false)
				.show();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host activity that implements the interface becomes the listener, replacing any
		// listener set earlier through setListener.
		if (context instanceof AccountDialogListener)
			listener = (AccountDialogListener) context;
	}
	
	@OnClick(R.id.lnl_add_account)
	void onClick(View v) {
		// Without a listener the click is ignored and the dialog stays open.
		if (v.getId() == R.id.lnl_add_account && listener != null) {
			listener.onAddAccount();
			dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			currentEmail = getArguments().getString("CURRENT_EMAIL_ACCOUNT");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature must be requested before any content is added to the dialog.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.all_account_dialog, container, false);
		setupViews(view);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unbind throws if called twice, so it pairs with the single bind in setupViews.
		unbinder.unbind();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// onDismiss fires on detach rather than on dismiss. The listener is then dropped, so the
		// null checks skip any later timer or sign-in callback.
		if (listener != null) {
			listener.onDismiss();
		}
		listener = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Completes a close that was deferred through dismissPending.
		if (dismissPending) {
			dismiss();
		}
		
		// A NullPointerException from a missing activity or dialog window is caught and logged,
		// and the resize and refresh are skipped.
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			final int dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
			final int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			
			getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
			refresh();
		} catch (NullPointerException e) {
			Log.d("AllAccountDialog", "onResume NullPointerException");
		}
	}
}
