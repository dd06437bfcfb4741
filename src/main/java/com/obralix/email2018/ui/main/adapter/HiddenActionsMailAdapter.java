/*
 * Mail list adapter whose rows reuse MailAdapter's layout, binding and tap handling but hide the
 * read, move, flag and spam buttons, leaving delete in the swipe panel.
 */
package com.obralix.email2018.ui.main.adapter;

import android.view.View;

import com.obralix.email2018.data.entity.Email;

import java.util.List;

public class HiddenActionsMailAdapter extends MailAdapter {

    public HiddenActionsMailAdapter(List<Email> emails, MailActionListener listener) {
        super(emails, listener);
    }

    @Override
    public HiddenActionsViewHolder createItemViewHolder(View view) {
        return new HiddenActionsViewHolder(view);
    }

    public class HiddenActionsViewHolder extends MailViewHolder {

        public HiddenActionsViewHolder(View itemView) {
            super(itemView);
            // Hidden once when the holder is created; the base bind never changes these buttons'
            // visibility, so recycled rows stay without them.
            btnMove.setVisibility(View.GONE);
            btnMarkFlag.setVisibility(View.GONE);
            btnMarkSpam.setVisibility(View.GONE);
            btnMarkRead.setVisibility(View.GONE);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

        }
    }
}
