/*
 * Base for presenters that hold a view reference and collect RxJava subscriptions; onDestroy
 * disposes all of them at once and clears the view, so callbacks arriving later must check
 * mRootView for null.
 */
package com.galvalix.common.mvp;

import com.universal.common.util.BaseInterface;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the view until onDestroy, which disposes the presenter's subscriptions and drops the view.
 */
public abstract class BasePresenter<V> implements IPresenter, BaseInterface {
    protected final String TAG = getClass().getSimpleName();
    protected V mRootView;
    private CompositeDisposable mDisposables;

    public BasePresenter(V view) {
        mRootView = view;
    }

    public void addDisposable(Disposable d) {
        // The composite is created on the first add, so a presenter that never subscribes
        // allocates none; after onDestroy, a disposed CompositeDisposable disposes anything added
        // to it.
        if (mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }
        mDisposables.add(d);
    }

    @Override
    public void onDestroy() {
        if (mDisposables != null) {
            mDisposables.dispose();
        }
        mRootView = null;
    }
}
