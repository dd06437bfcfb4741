/*
 * Mail list adapter whose rows hide the read, move, flag and spam buttons and show the recipient
 * in place of the sender; everything else comes from MailAdapter's holder.
 */
package com.obralix.email2018.ui.main.adapter;

import android.view.View;

import app.util.DomainUtils;

import com.obralix.email2018.data.entity.Email;

import java.util.List;

public class MinimalMailAdapter extends MailAdapter {

    public MinimalMailAdapter(List<Email> emails, MailActionListener listener) {
        super(emails, listener);
    }

    @Override
    public MinimalMailViewHolder createItemViewHolder(View view) {
        return new MinimalMailViewHolder(view);
    }

    public class MinimalMailViewHolder extends MailViewHolder {

        public MinimalMailViewHolder(View itemView) {
            super(itemView);
            btnMove.setVisibility(View.GONE);
            btnMarkFlag.setVisibility(View.GONE);
            btnMarkSpam.setVisibility(View.GONE);
            btnMarkRead.setVisibility(View.GONE);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Replaces the sender text after super.bind; the avatar letter that super.bind set
            // still comes from the sender.
            tvMailSender.setText(DomainUtils.getToContact(email));
        }
    }
}
