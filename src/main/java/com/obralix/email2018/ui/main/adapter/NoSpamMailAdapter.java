/*
 * Mail list adapter identical to MailAdapter except that each row hides the spam button in its
 * swipe panel.
 */
package com.obralix.email2018.ui.main.adapter;

import android.view.View;

import com.obralix.email2018.data.entity.Email;

import java.util.List;

public class NoSpamMailAdapter extends MailAdapter {

    public NoSpamMailAdapter(List<Email> emails, MailActionListener listener) {
        super(emails, listener);
    }

    @Override
    public NoSpamViewHolder createItemViewHolder(View view) {
        return new NoSpamViewHolder(view);
    }

    public class NoSpamViewHolder extends MailViewHolder {

        public NoSpamViewHolder(View itemView) {
            super(itemView);
            // bind still sets this button's icon but never its visibility, so it stays hidden.
            btnMarkSpam.setVisibility(View.GONE);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

        }
    }
}
