/*
 * Presenter base holding one view between attachView and detachView. detachView also disposes
 * every subscription added to disposables, and anything added afterwards is disposed at once.
 */
package com.obralix.email2018.ui.base;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<V extends MvpView> {
    public String className = getClass().getSimpleName();
    protected final CompositeDisposable disposables = new CompositeDisposable();
    private V view;

    public void detachView() {
        disposables.dispose();
        this.view = null;
    }

    public String getString(int res) {
        // Returns an empty string when no view or context is attached.
        if (view != null && view.getContext() != null) {
            return view.getContext().getString(res);
        }
        return "";
    }

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    private static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before requesting data to presenter");
        }
    }
}
