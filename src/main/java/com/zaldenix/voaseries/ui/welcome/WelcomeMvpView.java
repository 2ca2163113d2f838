package com.zaldenix.voaseries.ui.welcome;

import com.zaldenix.module.mvp.MvpView;

public interface WelcomeMvpView extends MvpView {

    /**
     * @param flag 1 = 所在 IP 属于受限地区
     */
    void onCheckBJHDResult(int flag);
}
