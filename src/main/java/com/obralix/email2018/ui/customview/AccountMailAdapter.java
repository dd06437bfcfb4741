package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;

import java.util.ArrayList;

/**
 * The accounts of AllAccountDialog, one row each: a tap picks the account, "Remove" asks to
 * remove it. The list is the dialog's own, so its removals show after a refresh.
 */
public class AccountMailAdapter extends RecyclerView.Adapter<AccountMailAdapter.AccountViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<Account> accounts;
    private AccountAdapterListener accountListener;

    public interface AccountAdapterListener {
        void onAccountSelected(Account account);

        void onAccountRemove(int position);
    }

    public AccountMailAdapter(Context context, ArrayList<Account> accounts) {
        this.inflater = LayoutInflater.from(context);
        this.accounts = accounts;
    }

    public void setAccountListener(AccountAdapterListener accountListener) {
        this.accountListener = accountListener;
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccountViewHolder(inflater.inflate(R.layout.item_account_mail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        Account account = accounts.get(position);
        holder.tvName.setText(account.getDisplayInfo());
        holder.tvEmail.setText(account.getAccountEmail());
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    class AccountViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvEmail;

        AccountViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_account_name);
            tvEmail = itemView.findViewById(R.id.tv_account_email);
            itemView.setOnClickListener(v -> {
                if (accountListener != null) {
                    accountListener.onAccountSelected(accounts.get(getAdapterPosition()));
                }
            });
            itemView.findViewById(R.id.btn_remove_account).setOnClickListener(v -> {
                if (accountListener != null) {
                    accountListener.onAccountRemove(getAdapterPosition());
                }
            });
        }
    }
}
