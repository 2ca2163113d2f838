/*
 * Callbacks the simple-info presenter drives: toggling the wait dialog, delivering loaded info and
 * reporting whether a submit succeeded.
 */
package com.zaldenix.voaseries.ui.user.info;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.SimpleInfo;

interface SimpleInfoMvpView extends MvpView {

    void setWaitDialog(boolean visible);

    void onSimpleInfoLoaded(SimpleInfo info);

    void onSubmitResult(boolean succeed);

}
