/*
 * RecyclerView adapter for a paged list of emails that appends one footer row while a page is
 * loading or after a load failed, and can show the last email with a load-more layout. Its state
 * is the email list plus the loadingMore and loadFailed flags. showLoadMore, stopLoadMore and
 * showLoadError flip the flags and refresh everything, while setEmails replaces the list with a
 * DiffUtil diff when both lists have items. Rows at positions past the last email are footers,
 * found by getEmail returning null. Subclasses supply the layouts, holders and binding for each
 * row kind.
 */
package com.obralix.email2018.ui.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseRecyclerAdapter;

import com.obralix.email2018.data.entity.Email;

import java.util.ArrayList;
import java.util.List;

/* <T> declares the type of your emails.
 * <BasicVH> declares the type of your RecyclerViewHolder for basic items. */
public abstract class PagingEmailAdapter<T extends Email, BasicVH extends RecyclerView.ViewHolder,
        LoadingVH extends RecyclerView.ViewHolder, RetryVH extends RecyclerView.ViewHolder>
        extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds: a plain email, the loading footer, the last email in its load-more layout, and
     * the retry footer.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;
    private final int viewTypeLoadMore = 2;
    private final int viewTypeRetry = 3;

    private List<T> emails;
    /**
     * The show and stop methods never leave both flags true; either one adds the footer row.
     */
    private boolean loadingMore = false;
    private boolean loadFailed = false;

    public PagingEmailAdapter(List<T> emails) {
        this.emails = emails;
    }

    private int countItems(List<T> emails) {
        // An empty or null list has no footer even while loading, so the count is 0. Example: 30
        // emails with loadingMore gives 31 rows, with the footer at position 30.
        if (emails == null || emails.isEmpty()) {
            return 0;
        }
        return loadingMore || loadFailed ? emails.size() + 1 : emails.size();
    }

    /*
    Return the list actually backing the adapter (without extra entries). Be carefull with that
    method and only use it if you need to access the list from the outer classes. Modifying this
    list will cause inconsistencies in the adapter.
     */
    public List<T> getEmails() {
        return emails;
    }

    public T getEmail(int position) {
        // Positions at or past the list size return null instead of throwing; getItemViewType
        // relies on this to detect the footer.
        if (emails == null) {
            throw new IllegalArgumentException("DataSet is null");
        }
        if (position >= emails.size()) {
            return null;
        }
        return emails.get(position);
    }

    public void clearEmails() {
        setEmails(new ArrayList<>());
    }

    public void stopLoadMore() {
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void showLoadError() {
        // Only a load in progress can fail: the loading footer becomes the retry footer. Otherwise
        // nothing changes.
        if (loadingMore) {
            loadFailed = true;
            loadingMore = false;
            notifyDataSetChanged();
        }
    }

    public void showLoadMore() {
        loadingMore = true;
        loadFailed = false;
        notifyDataSetChanged();
    }

    public int indexOfEmail(T email) {
        // Uses Email's equals, not the id comparison the diff uses.
        return emails.indexOf(email);
    }

    public int getEmailCount() {
        return emails.size();
    }

    public void setEmails(final List<T> newEmails) {
        // A diff is computed only when both lists have items; an empty side, such as a first fill,
        // falls back to a full refresh. newEmails must not be null.
        if (emails != null && !emails.isEmpty() && !newEmails.isEmpty()) {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getNewListSize() {
                    // Both sizes use the current flags, so the old and new lists carry the footer
                    // or lack it together.
                    return countItems(newEmails);
                }

                @Override
                public int getOldListSize() {
                    return countItems(emails);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // An index equal to the list size is the footer: two footers match, and a
                    // footer never matches an email.
                    if (oldItemPosition == emails.size() && newItemPosition == newEmails.size()) {
                        return true;
                    } else if (oldItemPosition == emails.size() || newItemPosition == newEmails.size()) {
                        return false;
                    }
                    Email newEmail = newEmails.get(newItemPosition);
                    Email oldEmail = emails.get(oldItemPosition);
                    // Any change in id, folder, snippet, flag, read state, date or subject rebinds
                    // the row. The new email's id, folder and snippet must be non-null.
                    return newEmail.emailId.equalsIgnoreCase(oldEmail.emailId)
                            && newEmail.folderName.equalsIgnoreCase(oldEmail.folderName)
                            && newEmail.snippet.equalsIgnoreCase(oldEmail.snippet)
                            && newEmail.isFlagged == oldEmail.isFlagged
                            && newEmail.isUnRead == oldEmail.isUnRead
                            && newEmail.dateLong == oldEmail.dateLong
                            && TextUtils.equals(newEmail.subject, oldEmail.subject);
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    if (oldItemPosition == emails.size() && newItemPosition == newEmails.size()) {
                        return true;
                    } else if (oldItemPosition == emails.size() || newItemPosition == newEmails.size()) {
                        return false;
                    }
                    Email newPost = newEmails.get(newItemPosition);
                    Email oldPost = emails.get(oldItemPosition);

                    // Rows count as the same email when their ids match ignoring case, which lets
                    // DiffUtil report moves instead of a remove plus an insert.
                    return oldPost.emailId.equalsIgnoreCase(newPost.emailId);
                }
            });

            // Carries selection into the new list by id before it replaces the old one. Only
            // selected old emails copy across, so a new email already marked selected stays
            // selected. The cost is the old size times the new size.
            for (Email oldEmail : emails) {
                for (Email newEmail : newEmails) {
                    if (oldEmail.isSelected && oldEmail.emailId.equalsIgnoreCase(newEmail.emailId)) {
                        newEmail.isSelected = oldEmail.isSelected;
                    }
                }
            }

            // Assigned after the diff is computed, because the callbacks read the old list through
            // this field, and before dispatch, so bind calls see the new list.
            emails = newEmails;
            result.dispatchUpdatesTo(this);
        } else {
            emails = newEmails;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return countItems(emails);
    }

    @Override
    public int getItemViewType(int position) {
        // When the count is not a multiple of 15 and nothing is loading or failed, the last email
        // takes the load-more layout. Example: 20 emails gives 20 % 15 = 5, so position 19 is
        // load-more; 30 emails gives 0, so all rows are plain.
        if (emails != null && emails.size() % 15 != 0 && position == emails.size() - 1 && !loadingMore && !loadFailed) {
            return viewTypeLoadMore;
        }
        // A null email means the footer row, shown as retry after a failure and as loading
        // otherwise.
        return getEmail(position) != null ? viewTypeItem : loadFailed ? viewTypeRetry : viewTypeLoading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            return createItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false));
        } else if (viewType == viewTypeLoadMore) {
            // The load-more row reuses the item holder type with its own layout, so it is bound
            // through bindItemViewHolder.
            return createItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLoadMoreLayoutRes(), parent, false));
        } else if (viewType == viewTypeLoading) {
            return createLoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLoadingLayoutRes(), parent, false));
        } else if (viewType == viewTypeRetry) {
            return createRetryViewHolder(LayoutInflater.from(parent.getContext()).inflate(getRetryLayoutRes(), parent, false));
        } else {
            throw new IllegalStateException("Invalid type, this type ot items " + viewType + " can't be handled");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts hold only if each create method returns the holder type that matches its row
        // kind.
        if (getItemViewType(position) == viewTypeLoading) {
            bindLoadingViewHolder((LoadingVH) holder, position);
        } else if (getItemViewType(position) == viewTypeItem) {
            bindItemViewHolder((BasicVH) holder, position);
        } else if (getItemViewType(position) == viewTypeLoadMore) {
            bindItemViewHolder((BasicVH) holder, position);
        } else if (getItemViewType(position) == viewTypeRetry) {
            bindRetryViewHolder((RetryVH) holder, position);
        }
    }

    protected abstract int getLoadMoreLayoutRes();

    protected abstract int getLoadingLayoutRes();

    protected abstract int getRetryLayoutRes();

    protected abstract int getItemLayoutRes();

    public abstract BasicVH createItemViewHolder(View view);

    public abstract LoadingVH createLoadingViewHolder(View view);

    public abstract RetryVH createRetryViewHolder(View view);

    public abstract void bindItemViewHolder(BasicVH viewHolder, int position);

    public abstract void bindLoadingViewHolder(LoadingVH viewHolder, int position);

    public abstract void bindRetryViewHolder(RetryVH viewHolder, int position);

}
