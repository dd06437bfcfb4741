/*
 * Receives the list produced by applying inbox rules and hands it, tagged with the observer's
 * folder name, to the observer's callback.
 */
package app.email.presenter;

import callback.ApiCallback;

import com.obralix.email2018.data.entity.Email;

import java.util.List;

class InboxRulesCallback extends ApiCallback<List<Email>> {
    final EmailsFetchObserver observer;

    InboxRulesCallback(EmailsFetchObserver o) {
        observer = o;
    }

    @Override
    public void onSuccess(List<Email> list) {
        if (observer.callback != null) {
            observer.callback.onSuccessWithFolder(list, observer.folderName);
        }
    }
}
