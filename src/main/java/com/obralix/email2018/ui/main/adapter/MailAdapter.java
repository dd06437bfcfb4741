/*
 * Paged RecyclerView adapter for a mail list. Item rows show the sender, subject, snippet, time
 * and status icons, plus a swipe panel of actions; loading and retry rows come from separate
 * holders. On bind, each holder reads the Email at its position from the base class's list and
 * reports taps to a MailActionListener, using numeric action codes. Selection lives in each
 * Email's isSelected flag, and toggling it updates both the model and the row's views directly.
 * The adapter remembers the last opened SwipeLayout so that opening a row closes the previous one;
 * subclasses change the swipe panel by overriding createItemViewHolder.
 */
package com.obralix.email2018.ui.main.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppPreferences;
import app.util.DomainUtils;
import app.util.MailUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.base.PagingEmailAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class MailAdapter extends PagingEmailAdapter<Email, MailAdapter.MailViewHolder, PlaceholderViewHolder, MailAdapter.RetryViewHolder> {

    /**
     * Receives every row event; the holders call it without null checks, so it must be non-null.
     */
    private MailActionListener listener;

    /**
     * Last row whose swipe panel finished opening, as recorded by the holder's swipe listener.
     */
    private SwipeLayout openSwipeLayout;
    private View.OnClickListener retryClickListener;
    /**
     * Copied into each row's SwipeLayout on bind; swiping is allowed by default.
     */
    private boolean swipeEnabled = true;

    public MailAdapter(List<Email> emails, MailActionListener listener) {
        super(emails);
        this.listener = listener;
    }

    /**
     * Clears the flags on the list's own Email objects in place. It does not notify, so the caller
     * must redraw rows to hide their checkmarks.
     */
    public void clearSelection() {
        List<Email> emails = getEmails();
        for (Email email : emails) {
            if (email.isSelected) email.isSelected = false;
        }
    }

    public void closeSwipeLayout() {
        // close() animates the panel shut, unlike resetSwipeLayout.
        if (openSwipeLayout != null) openSwipeLayout.close();
    }

    public void resetSwipeLayout() {
        // close(false) snaps the panel shut without animation.
        if (openSwipeLayout != null) openSwipeLayout.close(false);
    }

    public HashMap<String, Email> getSelectedEmails() {
        // Keyed by emailId, so if two selected entries share an id, only the later one is kept.
        // Values are new Email objects built from the list entries, and the map is empty when
        // nothing is selected.
        HashMap<String, Email> selectedEmails = new HashMap<>();
        for (Email email : getEmails()) {
            if (email.isSelected) {
                selectedEmails.put(email.emailId, new Email(email));
            }
        }
        return selectedEmails;
    }

    public boolean hasSelectedEmails() {
        // A null list counts as no selection; the loop stops at the first selected email.
        if (getEmails() == null) return false;
        for (Email email : getEmails()) {
            if (email.isSelected) return true;
        }
        return false;
    }

    public void updateEmail(Email email) {
        // Works on a copy from MailUtils.copyEmails and hands it to setEmails instead of editing
        // the current list in place. Only the first entry with a matching emailId is replaced; if
        // none matches, the copy is set unchanged. Each entry's emailId must be non-null, since
        // equals is called on it.
        List<Email> emails = MailUtils.copyEmails(getEmails());
        for (int i = 0; i < emails.size(); i++) {
            if (emails.get(i).emailId.equals(email.emailId)) {
                emails.set(i, email);
                break;
            }
        }
        setEmails(emails);
    }

    @Override
    public void bindItemViewHolder(MailViewHolder holder, int position) {
        holder.bind(position);
        // lets the swipe manager track the open state of this row
        mItemManger.bind(holder.itemView, position);
    }

    @Override
    public void bindLoadingViewHolder(PlaceholderViewHolder holder, int position) {
    }

    @Override
    public void bindRetryViewHolder(RetryViewHolder holder, int position) {
    }

    public void setEmailSelected(Email email, boolean isSelected) {
        // The flag is set on both the passed object and the list entry with the same id. This
        // makes it hold whether the caller has the list's element or a separate object, such as a
        // holder's email after updateEmail swapped in a new instance.
        email.isSelected = isSelected;
        List<Email> emails = getEmails();
        for (Email e : emails) {
            if (e.emailId.equals(email.emailId)) {
                e.isSelected = isSelected;
                break;
            }
        }
    }

    /**
     * Redraws the row at this position, e.g. after its selection was set.
     */
    public void setCurrentPosition(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every item row uses the same layout, so each position returns the same swipe layout id.
        return R.id.swipe_layout;
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_inbox_mail;
    }

    @Override
    protected int getLoadingLayoutRes() {
        return R.layout.item_loading_more_email;
    }

    @Override
    protected int getLoadMoreLayoutRes() {
        return R.layout.item_inbox_mail_end;
    }

    @Override
    protected int getRetryLayoutRes() {
        return R.layout.item_retry;
    }

    @Override
    public MailViewHolder createItemViewHolder(View view) {
        return new MailViewHolder(view);
    }

    @Override
    public PlaceholderViewHolder createLoadingViewHolder(View view) {
        return new PlaceholderViewHolder(view);
    }

    @Override
    public RetryViewHolder createRetryViewHolder(View view) {
        return new RetryViewHolder(view);
    }

    /**
     * Bold when unread, normal otherwise; a null typeface keeps the default font family. A null
     * email leaves the views unchanged.
     */
    protected void applyReadStyle(Email email, TextView... views) {
        if (email != null) {
            for (TextView view : views) {
                view.setTypeface(null, email.isUnRead ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    public void setRetryClickListener(View.OnClickListener listener) {
        // Used by RetryViewHolder; while this is null, retry taps do nothing.
        this.retryClickListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        // Takes effect only when rows are next bound, since bind copies it into each SwipeLayout.
        this.swipeEnabled = enabled;
    }

    /**
     * Callbacks for row events. MailViewHolder.onClick sends these onMailAction codes: 1 for the
     * read button, 2 move, 3 flag, 4 spam, 5 delete.
     */
    public interface MailActionListener {
        // Khi click vảo View container
        void onItemClick(Email email);

        // Khi click vảo View container
        void onItemLongClick(Email email);

        // Khi click vảo View Avatar
        void onAvatarClick(Email email);

        // Khi click vảo nut thao tac
        void onMailAction(int inboxEmailAction, Email email);
    }

    /**
     * Item row holder; subclasses hide buttons in their constructors and extend bind.
     */
    public class MailViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.view_main_container)
        View rltMainContainer;
        @BindView(R.id.lnl_more_action_mail)
        View lnlMoreActionView;
        @BindView(R.id.img_avatar)
        CircleImageView imvAvatar;
        @BindView(R.id.imv_avatar_letter)
        ImageView imvAvatarLetter;
        @BindView(R.id.imv_status)
        ImageView imvStatus;//image background for unread/read
        @BindView(R.id.imv_flag)
        ImageView imvFlag;
        @BindView(R.id.imv_clip)
        ImageView imvClip;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_mail_sender)
        TextView tvMailSender;
        @BindView(R.id.tv_subject)
        TextView tvSubject;
        @BindView(R.id.view_selected)
        View viewSelected;
        @BindView(R.id.tv_short_mail_content)
        TextView tvShortMailContent;
        @BindView(R.id.ic_check_item_inbox)
        ImageView iconCheck;
        @BindView(R.id.swipe_layout)
        SwipeLayout swipeLayout;
        @BindView(R.id.btn_read)
        public ImageButton btnMarkRead;
        @BindView(R.id.btn_move)
        public ImageButton btnMove;
        @BindView(R.id.btn_flag)
        public ImageButton btnMarkFlag;
        @BindView(R.id.btn_spam)
        public ImageButton btnMarkSpam;
        @BindView(R.id.btn_delete)
        ImageButton imgDelete;
        @BindView(R.id.container_profile)
        View avatarView;

        /**
         * Email shown by this row, set in bind. The click handlers act on it, so it is null until
         * the first bind.
         */
        protected Email email;

        public MailViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields and attaches the click handlers, so it must run before
            // any field is used below.
            ButterKnife.bind(this, itemView);
            ViewUtils.setFontStyles(tvMailSender, tvTime, tvSubject, tvShortMailContent);
            // In right-to-left layouts the panel is dragged from the left edge, and right swipes
            // are turned off.
            if (MailUtils.isRtl()) {
                swipeLayout.setRightSwipeEnabled(false);
                swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
            }
            // Opening a row first closes the previously opened one; once the open finishes, this
            // row is recorded as the open one.
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    super.onStartOpen(layout);
                    closeSwipeLayout();
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    super.onOpen(layout);
                    openSwipeLayout = swipeLayout;
                }
            });
        }


        /**
         * Selected rows show the highlight and a checkmark in place of the avatar, keeping the
         * avatar container visible even when avatars are turned off. The avatar images use
         * INVISIBLE rather than GONE, so they keep their space.
         */
        private void setSelectedState(boolean isSelected) {
            if (isSelected) {
                viewSelected.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                iconCheck.setVisibility(View.VISIBLE);
                imvAvatar.setVisibility(View.INVISIBLE);
                imvAvatarLetter.setVisibility(View.INVISIBLE);
            } else {
                // Unselected rows follow the avatar preference, which is reread on every call.
                if (!AppPreferences.getInstance().isAvatarEnabled()) {
                    avatarView.setVisibility(View.GONE);
                } else {
                    avatarView.setVisibility(View.VISIBLE);
                }
                viewSelected.setVisibility(View.GONE);
                iconCheck.setVisibility(View.INVISIBLE);
                imvAvatar.setVisibility(View.VISIBLE);
                imvAvatarLetter.setVisibility(View.VISIBLE);
            }
        }

        private void toggleSelection() {
            // Updates the model and this row's views directly, with no notifyItemChanged.
            boolean selected = !email.isSelected;
            setEmailSelected(email, selected);
            setSelectedState(selected);
        }

        @OnClick({R.id.view_main_container, R.id.btn_read, R.id.btn_move, R.id.btn_flag,
                R.id.btn_spam, R.id.btn_delete, R.id.container_profile})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.view_main_container:
                    // While any email is selected, a tap toggles this row's selection and reports
                    // onAvatarClick instead of opening the mail.
                    if (hasSelectedEmails()) onProfileClick();
                    else listener.onItemClick(email);
                    break;
                case R.id.btn_read:
                    listener.onMailAction(1, email);
                    // Read and flag close the panel instantly; move, spam and delete close it with
                    // animation.
                    swipeLayout.close(false);
                    break;
                case R.id.btn_move:
                    listener.onMailAction(2, email);
                    swipeLayout.close(true);
                    break;
                case R.id.btn_flag:
                    listener.onMailAction(3, email);
                    swipeLayout.close(false);
                    break;
                case R.id.btn_spam:
                    listener.onMailAction(4, email);
                    swipeLayout.close(true);
                    break;
                case R.id.btn_delete:
                    listener.onMailAction(5, email);
                    swipeLayout.close(true);
                    break;
                case R.id.container_profile:
                    onProfileClick();
                    break;
            }
        }

        @OnLongClick({R.id.view_main_container})
        protected boolean onItemLongClick(View view) {
            toggleSelection();
            listener.onItemLongClick(email);
            return true;
        }

        protected void onProfileClick() {
            // Also reached from taps on the main container while a selection exists.
            toggleSelection();
            listener.onAvatarClick(email);
        }

        public void bind(int position) {
            // Holders are recycled, so every view state below is set in both cases; anything left
            // unset would carry over from the previous email.
            this.email = getEmails().get(position);

            // Reapplied on every bind, so a reused holder picks up the current swipeEnabled value.
            swipeLayout.setSwipeEnabled(swipeEnabled);
            MailUtils.setItemBackground(position, rltMainContainer, lnlMoreActionView);

            // When getFolderType() returns 3 the spam button gets the yellow icon; otherwise it
            // gets the plain one.
            btnMarkSpam.setImageDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(),
                    email.getFolderType() == 3 ? R.drawable.ic_unlike_yellow : R.drawable.ic_unlike));
            // Unread mail shows the mark-read icon, and read mail shows the mark-unread icon.
            btnMarkRead.setImageDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), email.isUnRead ? R.drawable.ic_mark_read : R.drawable.ic_mark_unread));
            tvMailSender.setText(DomainUtils.getFromContact(email).getDisplayInfo());
            tvTime.setText(MailUtils.formatEmailDate(BaseApplication.getAppContext(), email.dateLong));
            // A blank subject is shown as a placeholder string.
            tvSubject.setText(StringUtils.isBlank(email.subject) ? BaseApplication.getAppContext().getString(R.string.msg_no_subject_mail) : email.subject);
            applyReadStyle(email, tvTime, tvSubject, tvMailSender);
            String htmlContent = email.snippet;
            // A blank snippet is shown as an empty string.
            tvShortMailContent.setText(!StringUtils.isBlank(htmlContent) ? htmlContent : "");
            imvStatus.setVisibility(email.isUnRead ? View.VISIBLE : View.GONE);
            // The clip uses INVISIBLE and keeps its space, while the status and flag icons use
            // GONE.
            imvClip.setVisibility(email.isContainAttachment ? View.VISIBLE : View.INVISIBLE);
            imvFlag.setVisibility(email.isFlagged ? View.VISIBLE : View.GONE);
            ViewUtils.setAvatarLetter(imvAvatarLetter, DomainUtils.getFromContact(email).getDisplayInfo());
            // Runs last, so the selection state decides the avatar and checkmark visibility.
            setSelectedState(email.isSelected);
        }
    }

    public class RetryViewHolder extends RecyclerView.ViewHolder {

        public RetryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.btn_retry)
        void onClick(View view) {
            // Forwards to the adapter-wide listener; without one, taps are ignored.
            if (retryClickListener != null) retryClickListener.onClick(view);
        }
    }
}
