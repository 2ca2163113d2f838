/*
 * Callbacks the download credit presenter uses to report a credit lookup or a deduction, each with
 * a success and a failure path.
 */
package com.zaldenix.voaseries.ui.common.download;

import com.zaldenix.dlex.interfaces.IDListener;
import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.Voa;

interface VoaDownCheckMvpView extends MvpView {

    void onCheckCreditResult(int credit, int uid, Voa voa, IDListener listener);

    void onCheckCreditFailed();

    void onDeductCreditFinished(Voa voa, int change, int total, IDListener listener);

    void onDeductCreditFailed();

}
