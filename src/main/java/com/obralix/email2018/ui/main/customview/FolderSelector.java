/*
 * A dialog that lists the current account's folders as buttons and reports the apiName of the
 * tapped folder to a listener, then dismisses itself. newInstance stores the source folder name in
 * the arguments, onCreate reads it back and onCreateView inflates the layout and calls
 * populateFolders. populateFolders adds a button and a divider for each folder and disables the
 * folders that cannot be picked. The listener comes from the host in onAttach or from setListener,
 * and onDetach clears it. onDestroyView removes the added views and then unbinds.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.account.AccountManager;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.EmailFolder;
import com.obralix.email2018.ui.base.DelayedDismissDialog;

import java.util.List;

public class FolderSelector extends DelayedDismissDialog {
    @BindView(R.id.llAdd)
    LinearLayout linearLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * apiName of the folder being moved from, read in onCreate; populateFolders calls methods on
     * it, so it must be non-null by onCreateView.
     */
    protected String folderName;
    protected Unbinder unbinder;
    protected OnFolderSelectedListener listener;

    /**
     * Use this instead of the constructor: the folder name goes into the fragment arguments, which
     * the framework keeps when it recreates the dialog.
     */
    public static FolderSelector newInstance(String folderName) {
        FolderSelector folderSelector = new FolderSelector();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_FOLDER_NAME", folderName);
        folderSelector.setArguments(bundle);
        return folderSelector;
    }

    protected void populateFolders(View view) {
        // Must run first, because tvTitle and linearLayout stay null until the binding is done;
        // the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        tvTitle.setText(getString(R.string.search_folder));
        // Folders are read from the current account when the view is built, so a current account
        // must exist at that point.
        List<EmailFolder> lstEmailFolder = AccountManager.getCurrentAccount().listAnotherFolder;
        // With a null list the dialog shows only its title.
        if (lstEmailFolder != null) {
            for (EmailFolder emailFolder : lstEmailFolder) {
                // Snoozed (7) and outbox (6) folders are not offered
                if (emailFolder.folderType == 7 || emailFolder.folderType == 6) {
                    continue;
                }
                Button button = new Button(getContext());
                button.setBackgroundResource(R.drawable.retangle_white_light_selector);
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.black_tex_3));
                button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                button.setText(emailFolder.displayName);
                // The unit is pixels because getDimensionPixelSize has already converted the
                // dimension.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_size_small));
                button.setAllCaps(false);
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_item_less);
                button.setPadding(padding, padding, padding, padding);
                button.setCompoundDrawablePadding(padding);
                button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                Drawable icon;
                // Types 6 and 7 never reach here, and type 8 and unknown types share the same
                // folder icon.
                switch (emailFolder.folderType) {
                    case 1:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_mail);
                        break;
                    case 2:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_sent);
                        break;
                    case 3:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_spam);
                        break;
                    case 4:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_drafts);
                        break;
                    case 5:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_trash);
                        break;
                    case 8:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_active);
                        break;
                    default:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_active);
                }

                // The current folder, drafts (4) and sent (2) cannot be targets;
                // spam (3) is also blocked when moving out of sent, drafts or outbox
                if (folderName.equalsIgnoreCase(emailFolder.apiName)) {
                    // A disabled button is also greyed: gray text, and its icon multiplied by
                    // gray.
                    button.setEnabled(false);
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                    icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_text), PorterDuff.Mode.MULTIPLY);
                } else if (emailFolder.folderType == 4) {
                    button.setEnabled(false);
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                    icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_text), PorterDuff.Mode.MULTIPLY);
                } else if (emailFolder.folderType == 2) {
                    button.setEnabled(false);
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                    icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_text), PorterDuff.Mode.MULTIPLY);
                } else {
                    // This is the type of the source folder, looked up by its name: moving from
                    // sent (2) greys the spam button, while moving from inbox (1) leaves it
                    // enabled.
                    int typeFolder = AccountManager.getFolderTypeId(folderName);
                    if (typeFolder == 2 || typeFolder == 4 || typeFolder == 6) {
                        if (emailFolder.folderType == 3) {
                            button.setEnabled(false);
                            button.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                            icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_text), PorterDuff.Mode.MULTIPLY);
                        }
                    }
                }

                // The relative variant puts the icon at the start edge, so it moves to the right
                // in right-to-left layouts.
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                // The tag carries the folder to onClick, which reads the apiName back from it.
                button.setTag(emailFolder);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmailFolder clickedFolder = (EmailFolder) v.getTag();
                        // With no listener, a tap only dismisses the dialog.
                        if (listener != null) {
                            listener.onFolderSelected(clickedFolder.apiName);
                        }
                        dismiss();
                    }
                });
                linearLayout.addView(button);

                View divider = new View(getContext());
                divider.setBackgroundResource(R.color.gray_light_div);
                // Each divider is 2 pixels tall.
                divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                linearLayout.addView(divider);

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that implements the interface replaces any listener given earlier through
        // setListener.
        if (context instanceof OnFolderSelectedListener) {
            listener = (OnFolderSelectedListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            folderName = getArguments().getString("BUNDLE_KEY_FOLDER_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title bar. It runs before the view is returned and put into the
        // window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.folder_select, container, false);
        populateFolders(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs before unbind because linearLayout is null once unbinding is done.
        linearLayout.removeAllViews();

        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the dialog no longer holds the detached host.
        listener = null;
    }

    /**
     * Needed when the host does not implement the interface, and it must be called before the
     * dialog attaches, since onAttach may replace it.
     */
    public void setListener(OnFolderSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFolderSelectedListener {
        void onFolderSelected(String folderName);
    }
}
