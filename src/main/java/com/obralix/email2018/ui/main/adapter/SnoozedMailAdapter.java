/*
 * Mail list adapter for snoozed mail. Its rows hide every swipe action button, turn swiping off,
 * and show the snooze time in place of the snippet; the rest of the binding comes from
 * MailAdapter's holder.
 */
package com.obralix.email2018.ui.main.adapter;

import android.graphics.Typeface;
import android.view.View;

import app.util.MailUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Email;

import java.util.List;

public class SnoozedMailAdapter extends MailAdapter {

    public SnoozedMailAdapter(List<Email> emails, MailActionListener listener) {
        super(emails, listener);
    }

    @Override
    public SnoozedViewHolder createItemViewHolder(View view) {
        return new SnoozedViewHolder(view);
    }

    public class SnoozedViewHolder extends MailViewHolder {

        public SnoozedViewHolder(View itemView) {
            super(itemView);
            btnMove.setVisibility(View.GONE);
            btnMarkFlag.setVisibility(View.GONE);
            btnMarkSpam.setVisibility(View.GONE);
            btnMarkRead.setVisibility(View.GONE);
            // Delete is hidden as well, so no action button remains in the panel.
            imgDelete.setVisibility(View.GONE);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Replaces the snippet that super.bind set with the label followed by the formatted
            // snoozedTime.
            tvShortMailContent.setText(BaseApplication.getAppContext().getString(R.string.snoozed_util) + " " + MailUtils.formatDateTime(email.snoozedTime));
            // The color and bold typeface are set on every bind, because the base bind does not
            // set them for this view.
            tvShortMailContent.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.snoozed_item_list_color));
            tvShortMailContent.setTypeface(null, Typeface.BOLD);
            // Set after super.bind, which applies the adapter's swipeEnabled, so swiping stays off
            // for these rows whatever that flag is.
            swipeLayout.setSwipeEnabled(false);
        }
    }
}
