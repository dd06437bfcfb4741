package presenter;

import android.text.TextUtils;

import app.account.EmailRepository;
import app.email.presenter.AccountManager;

import attachment.AttachmentPresenter;
import callback.ApiCallback;
import contract.MailDetailView;

import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.base.BasePresenter;

import java.util.Collections;

/**
 * Brings the stored mail up to date for the detail screen: a mail stored without its body has it
 * loaded from the server.
 */
public class DetailPresenter extends BasePresenter<MailDetailView> {
    private final AttachmentPresenter attachmentPresenter;

    public DetailPresenter(AttachmentPresenter attachmentPresenter) {
        this.attachmentPresenter = attachmentPresenter;
    }

    public void loadMail(String mailId, String folder) {
        EmailRepository.getInstance().getEmailByIdAsync(mailId, folder, this::onMailRead);
    }

    private void onMailRead(Email email) {
        if (!TextUtils.isEmpty(email.body)) {
            return;
        }
        // The row is stored again with its body; the screen's LiveData then shows it.
        AccountManager.getInstance().loadSnippets(Collections.singletonList(email.emailId), email.folderName,
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String folderName) {
                        onLoadEnded();
                    }

                    @Override
                    public void onFailure(String message) {
                        onLoadEnded();
                    }
                });
    }

    private void onLoadEnded() {
        if (getView() != null) {
            getView().onLoadingChanged(false);
        }
    }
}
