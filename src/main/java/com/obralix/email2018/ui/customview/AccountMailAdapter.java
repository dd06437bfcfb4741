/*
 * Binds each Account of a shared list to one row. The list is never copied or changed here, so the
 * caller owns it. After removing an account, the caller must notify the adapter. Row taps go to
 * the listener as the Account itself. Remove taps go as the adapter position, so the listener must
 * remove that index from the same list.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;

import java.util.ArrayList;

/**
 * Rows of the account dialog: avatar letter, name, address and a remove button. The list is kept
 * by reference, so removals made by the dialog show after notifyDataSetChanged.
 */
public class AccountMailAdapter extends RecyclerView.Adapter<AccountMailAdapter.AccountViewHolder> {

    public interface AccountAdapterListener {
        void onAccountSelected(Account account);

        void onAccountRemove(int position);
    }

    private final LayoutInflater inflater;
    private final ArrayList<Account> accounts;
    private AccountAdapterListener listener;

    public AccountMailAdapter(Context context, ArrayList<Account> accounts) {
        this.inflater = LayoutInflater.from(context);
        // A null list is allowed and shows no rows.
        this.accounts = accounts;
    }

    public void setAccountListener(AccountAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, since RecyclerView
        // attaches rows itself.
        return new AccountViewHolder(inflater.inflate(R.layout.item_account_mail, parent, false));
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        Account account = accounts.get(position);
        // The display info fills both the name line and the avatar letter.
        holder.tvName.setText(account.getDisplayInfo());
        holder.tvEmail.setText(account.getAccountEmail());
        ViewUtils.setAvatarLetter(holder.imvAvatar, account.getDisplayInfo());
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time, so removals show once
        // notifyDataSetChanged is called.
        return accounts == null ? 0 : accounts.size();
    }

    class AccountViewHolder extends RecyclerView.ViewHolder {
        final ImageView imvAvatar;
        final TextView tvName;
        final TextView tvEmail;

        AccountViewHolder(View itemView) {
            super(itemView);
            imvAvatar = itemView.findViewById(R.id.imv_account_avatar);
            tvName = itemView.findViewById(R.id.tv_account_name);
            tvEmail = itemView.findViewById(R.id.tv_account_email);
            itemView.setOnClickListener(v -> {
                // NO_POSITION means the row is being removed or not yet laid out, so the tap is
                // ignored rather than read from a wrong index.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onAccountSelected(accounts.get(getAdapterPosition()));
                }
            });
            itemView.findViewById(R.id.btn_remove_account).setOnClickListener(v -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onAccountRemove(getAdapterPosition());
                }
            });
        }
    }
}
