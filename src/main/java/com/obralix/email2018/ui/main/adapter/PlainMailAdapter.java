/*
 * Mail list adapter whose rows behave exactly like MailAdapter's, because its holder subclass adds
 * nothing to construction or bind and so keeps every swipe button visible.
 */
package com.obralix.email2018.ui.main.adapter;

import android.view.View;

import com.obralix.email2018.data.entity.Email;

import java.util.List;

public class PlainMailAdapter extends MailAdapter {

    public PlainMailAdapter(List<Email> emails, MailActionListener listener) {
        super(emails, listener);
    }

    @Override
    public PlainMailViewHolder createItemViewHolder(View view) {
        return new PlainMailViewHolder(view);
    }

    public class PlainMailViewHolder extends MailViewHolder {

        public PlainMailViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

        }
    }
}
