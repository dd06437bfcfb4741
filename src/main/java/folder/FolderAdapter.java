/*
 * Shows each EmailFolder's apiName in a row inflated from item_folder_manager. The row's rename
 * and delete buttons report the row's current adapter position to the FolderActionListener. The
 * caller resolves that position with getItem, which returns null for any position outside the
 * list.
 */
package folder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.EmailFolder;

import java.util.List;

/**
 * One row a folder, with a rename and a delete button.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * The caller's list itself, not a copy. Changes to it show only after the caller notifies the
     * adapter.
     */
    private final List<EmailFolder> folders;
    private final FolderActionListener listener;

    public FolderAdapter(List<EmailFolder> folders, FolderActionListener listener) {
        this.folders = folders;
        this.listener = listener;
    }

    /**
     * Null when the position is outside the list.
     */
    public EmailFolder getItem(int pos) {
        return pos >= 0 && pos < folders.size() ? folders.get(pos) : null;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_manager, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // The row label is the folder's apiName.
        holder.tvName.setText(folders.get(position).apiName);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        FolderViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_folder_name);
            // The position is read at click time, not at bind time. It can be
            // RecyclerView.NO_POSITION (-1) while a row is being removed, and getItem returns null
            // for that.
            itemView.findViewById(R.id.btn_rename_folder_item).setOnClickListener(v -> listener.onRename(getAdapterPosition()));
            itemView.findViewById(R.id.btn_delete_folder_item).setOnClickListener(v -> listener.onDelete(getAdapterPosition()));
        }
    }
}
