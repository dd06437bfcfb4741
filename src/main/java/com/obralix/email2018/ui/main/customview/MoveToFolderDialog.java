/*
 * Dialog that lists the mail folders an email can be moved to, hides the buttons that do not apply
 * to its current folder, and reports the choice to the host. onCreate reads the Email from the
 * arguments, and onCreateView inflates the layout and calls setupFolderViews, which binds the
 * views and sets visibility and backgrounds from the email's folder name. A click passes the
 * email, its current folder and the chosen folder name to the FolderSelectListener found in
 * onAttach, then dismisses the dialog. The email must be supplied under the key
 * "MoveToFolderDialog" before the view is created, because setupFolderViews reads its folderName.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.base.DelayedDismissDialog;

public class MoveToFolderDialog extends DelayedDismissDialog {
    @BindView(R.id.btn_inbox)
    Button btnInbox;
    @BindView(R.id.btn_sent)
    Button btnSent;
    @BindView(R.id.btn_draft)
    Button btnDraft;
    @BindView(R.id.btn_spam)
    Button btnSpam;
    @BindView(R.id.btn_trash)
    Button btnTrash;
    @BindView(R.id.div_inbox)
    View divInbox;
    @BindView(R.id.div_sent)
    View divSent;
    @BindView(R.id.div_draft)
    View divDraft;
    @BindView(R.id.div_spam)
    View divSpam;
    @BindView(R.id.div_trash)
    View divTrash;
    /**
     * Returned by bind in setupFolderViews and released in onDestroyView.
     */
    private Unbinder unbinder;
    private Email email;
    /**
     * Copied from the email during setup and sent as the current folder in each callback.
     */
    private String folderName;

    /**
     * Set only when the attaching context implements the interface, and cleared in onDetach; while
     * it is null, taps send nothing but still dismiss.
     */
    private FolderSelectListener folderListener;

    private void setupFolderViews(View rootView) {
        // Binding happens here, after inflation, so every button and divider field is usable
        // below; email must already be non-null at this point.
        unbinder = ButterKnife.bind(this, rootView);
        folderName = email.folderName;

        // Draft is hidden before the per-folder cases and no branch shows it again, so it stays
        // hidden for every folder.
        ViewUtils.setVisibility(View.GONE, btnDraft, divDraft);

        // Hide the targets that make no sense for the current folder
        if ("INBOX".equals(folderName)) {
            // With draft already hidden, an INBOX email leaves only spam and trash visible.
            ViewUtils.setVisibility(View.GONE, btnInbox, divInbox, btnSent, divSent);
            ViewUtils.setBackground(R.drawable.retangle_white_light_selector, btnSent, btnSpam);
            ViewUtils.setBackground(R.drawable.retangle_white_selector,  btnDraft, btnTrash);

        } else if ("SENT".equals(folderName)) {
            // For SENT only trash remains visible.
            ViewUtils.setVisibility(View.GONE, btnSent, divSent, btnSpam, divSpam, btnInbox, divInbox);
            ViewUtils.setBackground(R.drawable.retangle_white_light_selector, btnTrash);
            ViewUtils.setBackground(R.drawable.retangle_white_selector, btnDraft);

        } else if ("DRAFT".equals(folderName)) {
            // DRAFT ends with the same visible set as SENT: only trash.
            ViewUtils.setVisibility(View.GONE, btnSpam, divSpam, btnSent, divSent, btnInbox, divInbox);
            ViewUtils.setBackground(R.drawable.retangle_white_light_selector,btnTrash);


        } else if ("SPAM".equals(folderName)) {
            // For SPAM, inbox and trash remain visible.
            ViewUtils.setVisibility(View.GONE, btnSpam, divSpam, btnSent, divSent);
            ViewUtils.setBackground(R.drawable.retangle_white_selector, btnTrash);

        } else if ("TRASH".equals(folderName)) {
            // For TRASH, inbox, sent and spam remain visible; any other name, null included,
            // matches no branch and leaves every button except draft shown.
            ViewUtils.setVisibility(View.GONE, btnTrash, divTrash);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener null, so selections are
        // not reported.
        if (context instanceof FolderSelectListener)
            folderListener = (FolderSelectListener) context;
    }

    @OnClick({R.id.btn_inbox, R.id.btn_sent, R.id.btn_draft, R.id.btn_spam, R.id.btn_trash})
    void onClick(View v) {
        // When ViewUtils.isDoubleClick reports true the tap returns early, so neither the callback
        // nor dismiss runs.
        if (ViewUtils.isDoubleClick()) return;
        switch (v.getId()) {
            case R.id.btn_inbox:
                if (folderListener != null) folderListener.onFolderSelected(email, folderName, "INBOX");
                break;
            case R.id.btn_sent:
                if (folderListener != null) folderListener.onFolderSelected(email, folderName, "SENT");
                break;
            case R.id.btn_draft:
                if (folderListener != null) folderListener.onFolderSelected(email, folderName, "DRAFT");
                break;
            case R.id.btn_spam:
                if (folderListener != null) folderListener.onFolderSelected(email, folderName, "SPAM");
                break;
            case R.id.btn_trash:
                if (folderListener != null) folderListener.onFolderSelected(email, folderName, "TRASH");
                break;
        }

        // Dismisses after every tap that passes the double-click check, whether or not a listener
        // was present.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The caller must put the Email parcelable under this key, because setupFolderViews
            // reads its folderName.
            email = getArguments().getParcelable("MoveToFolderDialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before any content is added, so this runs before
        // inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.move_to_folder_dialog, container, false);
        setupFolderViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; unbind throws if called twice, so each onDestroyView must
        // follow its own onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference here keeps the dialog from holding a host it is no longer
        // attached to.
        folderListener = null;
    }

    /**
     * Folder names are passed as the plain strings INBOX, SENT, DRAFT, SPAM and TRASH, and the
     * current folder is the email's own folderName.
     */
    public interface FolderSelectListener {
        void onFolderSelected(Email email, String currentFolder, String selectedFolder);
    }
}
