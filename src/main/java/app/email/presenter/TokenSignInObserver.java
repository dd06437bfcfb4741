package app.email.presenter;

import androidx.annotation.NonNull;

import callback.ApiCallback;

import com.obralix.email2018.data.entity.Account;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

/**
 * Forwards a fetched account to the callback. The subscription is passed to the presenter's
 * disposables. Errors pass only the message, which can be null, and completion does
 * nothing.
 */
class TokenSignInObserver implements Observer<Account> {
    final EmailPresenter presenter;
    final ApiCallback callback;

    TokenSignInObserver(EmailPresenter p, ApiCallback cb) {
        presenter = p;
        callback = cb;
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
        EmailPresenter.getDisposables(presenter).add(disposable);
    }

    @Override
    public void onNext(@NonNull Account account) {
        callback.onSuccess(account);
    }

    @Override
    public void onError(@NonNull Throwable error) {
        callback.onFailure(error.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
