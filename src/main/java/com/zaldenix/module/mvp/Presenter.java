/*
 * Presenter contract: binds a view with attachView, releases it with detachView.
 */
package com.zaldenix.module.mvp;

public interface Presenter<V extends MvpView> {

    void attachView(V mvpView);

    void detachView();
}
