package app.email.presenter;

import androidx.annotation.NonNull;

import callback.ApiCallback;

import com.obralix.email2018.data.entity.Account;

import io.reactivex.disposables.Disposable;

import reactive.ReactiveObserver;

/**
 * Forwards a fetched account to the callback. The subscription is passed to the presenter's
 * disposables through b. Errors pass only the message, which can be null, and completion does
 * nothing.
 */
class AccountFetchObserverE implements ReactiveObserver<Account> {
    final EmailPresenter presenter;
    final ApiCallback callback;

    AccountFetchObserverE(EmailPresenter p, ApiCallback cb) {
        presenter = p;
        callback = cb;
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
        EmailPresenter.getDisposables(presenter).b(disposable);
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
