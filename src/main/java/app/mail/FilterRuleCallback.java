/*
 * Receives a loaded email list and passes it to MainViewModel.applyFilterRules together with the
 * folder name and account captured at construction, and the filtered result goes on to the wrapped
 * callback.
 */
package app.mail;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;

import callback.ApiCallback;

import java.util.List;

class FilterRuleCallback extends ApiCallback<List<Email>> {

    final String folderName;
    final Account account;
    final ApiCallback callback;

    FilterRuleCallback(String currentFolderName, Account account, ApiCallback callback) {
        this.folderName = currentFolderName;
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<Email> emails) {
        MainViewModel.applyFilterRules(emails, folderName, account, callback);
    }

    @Override
    public void onSuccessWithFolder(List<Email> result, String folderName) {
        super.onSuccessWithFolder(result, folderName);
        // This uses the folderName parameter, which hides the field of the same name, so the
        // folder reported by the caller takes the place of the one stored in the constructor.
        MainViewModel.applyFilterRules(result, folderName, account, callback);
    }
}
