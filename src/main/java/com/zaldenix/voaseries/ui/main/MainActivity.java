/*
 * The main screen: it switches between four tab fragments and drives start-up through
 * MainPresenter. onCreate restores the tab, attaches the presenter, registers for events, and then
 * either syncs a signed-in user or runs the privacy check. Approving privacy leads to
 * pre-verification and then to the storage and push permission steps. Events from elsewhere in the
 * app trigger sign-in, sync, verification and push registration. Teardown in onDestroy unregisters
 * events, detaches the presenter and stops the services started in onCreate.
 */
package com.zaldenix.voaseries.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenix.module.privacy.PrivacyAgreeEvent;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.LoginEvent;
import com.zaldenix.module.user.LogoutEvent;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.SecVerifyInfo;
import com.zaldenix.voaseries.event.GoSignInEvent;
import com.zaldenix.voaseries.event.SecVerifyEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.main.discover.DiscoveryFragment;
import com.zaldenix.voaseries.ui.main.extra.ExtraFragment;
import com.zaldenix.voaseries.ui.main.me.MainMeFragment;
import com.zaldenix.voaseries.ui.main.news.TheNewsFragment;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.util.FileUtil;
import com.zaldenix.voaseries.util.FragmentUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.voaseries.util.ViewUtil;
import com.zaldenix.widget.wd.WaitDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：底部四个标签页（新闻、发现、头条、我的）。
 */
public class MainActivity extends BasicActivity implements MainMvpView {

    private static final String KEY_GO_SIGN_IN = "go_sign_in";
    private static final String KEY_CURRENT_TAB = "current_tab";
    /**
     * 标签页的个数：新闻、发现、头条、我的
     */
    private static final int TAB_COUNT = 4;

    private final MainPresenter mPresenter = new MainPresenter();
    private WaitDialog mWaitDialog;
    private TextView[] mTabViews;
    /**
     * -1 means no tab is shown yet, so the first selectTab call is never skipped as a repeat.
     */
    private int mCurrentTab = -1;

    /**
     * @param goSignIn 进入后是否直接打开登录
     */
    public static Intent buildIntent(Context context, boolean goSignIn) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_GO_SIGN_IN, goSignIn);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ServiceStarter.start(this);
        mWaitDialog = new WaitDialog(this);
        mTabViews = new TextView[]{findViewById(R.id.text_tab_news),
                findViewById(R.id.text_tab_discover), findViewById(R.id.text_tab_extra),
                findViewById(R.id.text_tab_me)};
        for (int i = 0; i < mTabViews.length; i++) {
            final int index = i;
            mTabViews[i].setOnClickListener(v -> selectTab(index));
        }
        // Restores the saved tab after recreation, otherwise opens tab 0. Because mCurrentTab is
        // -1 again, the restored fragment is shown rather than skipped.
        selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_CURRENT_TAB, 0));

        // The presenter is attached and events registered before the presenter calls below, so
        // their results have a view to reach.
        mPresenter.attachView(this);
        EventBus.getDefault().register(this);
        mPresenter.refreshSplashAdInfo();
        if (AccountManager.getInstance().checkUserSignIn()) {
            // A signed-in user is synced, with true as the second argument. Otherwise the privacy
            // check runs, which leads to the permission steps.
            mPresenter.synchronize(AccountManager.getInstance().getUserId(), true);
        } else {
            checkPrivacyDisplay();
        }
        if (getIntent().getBooleanExtra(KEY_GO_SIGN_IN, false)) {
            // Sign-in opens on top of the main screen, which has already been set up.
            goSignIn();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, mCurrentTab);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no event handler calls the presenter after it is detached.
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
        ServiceStarter.stop(this);
        super.onDestroy();
    }

    /**
     * 显示第 index 个标签页；页面第一次显示时才创建
     */
    private void selectTab(int index) {
        // Selecting the current tab again does nothing and keeps its state.
        if (index == mCurrentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_COUNT; i++) {
            // Passes every tab's fragment, which may be null if it was never created, to be hidden
            // in the same transaction.
            FragmentUtil.hideFragments(ft, fm.findFragmentByTag(tagOf(i)));
        }
        Fragment fragment = fm.findFragmentByTag(tagOf(index));
        if (fragment == null) {
            // A tab's fragment is created only the first time it is shown, and it is tagged so
            // later calls find it. For example, index 2 uses tag "tab2".
            ft.add(R.id.frame_container, createTabFragment(index), tagOf(index));
        } else {
            ft.show(fragment);
        }
        // Commits at once, so the next findFragmentByTag call already sees a fragment added here.
        ft.commitNow();
        // Clears the selected state on all tab views before marking only the chosen one.
        ViewUtil.setSelected(false, mTabViews);
        mTabViews[index].setSelected(true);
        mCurrentTab = index;
    }

    private String tagOf(int index) {
        return "tab" + index;
    }

    private Fragment createTabFragment(int index) {
        switch (index) {
            case 0:
                return TheNewsFragment.newInstance();
            case 1:
                return DiscoveryFragment.newInstance();
            case 2:
                return ExtraFragment.newInstance();
            // Any index other than 0, 1 or 2 gives the "me" tab.
            default:
                return MainMeFragment.newInstance();
        }
    }

    private void goSignIn() {
        startActivity(SignInUpActivity.buildIntent(this, SignInUpActivity.OPTION_SIGN_IN));
    }

    void getExternal() {
        // Prepares the external directory and then starts the push step through the dispatcher's
        // permission check.
        FileUtil.prepareExternalDir();
        MainActivityPermissionsDispatcher.requestPushWithPermissionCheck(this);
    }

    void getExternalDenied() {
        showToast(R.string.storage_permission_denied);
    }

    void requestPush() {
        PushUtil.initPush(this);
        if (AccountManager.getInstance().checkUserSignIn()) {
            // Binds the push user id only when someone is signed in. LoginEvent and LogoutEvent
            // keep it current after that.
            PushUtil.registerUid(this, AccountManager.getInstance().getUserId());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which runs the matching granted or denied method.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrivacyAgreeEvent event) {
        onPrivacyApproved();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SynchronizeStudyDataEvent event) {
        // Event-driven sync passes false, where the onCreate sync passes true.
        mPresenter.synchronize(event.uid, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SecVerifyEvent event) {
        // Uses the app key from resources and passes along the event's success, failure and cancel
        // actions.
        mPresenter.verify(getString(R.string.mob_app_key), event.action, event.failAction, event.cancelAction);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoSignInEvent event) {
        goSignIn();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        PushUtil.registerUid(this, event.currentUser.uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        PushUtil.unregisterUid(this, event.logoutUser.uid);
    }

    private void onPrivacyApproved() {
        // Runs pre-verification before the storage permission step.
        mPresenter.preVerify();
        MainActivityPermissionsDispatcher.getExternalWithPermissionCheck(this);
    }

    @Override
    public void setWaitDialog(boolean enable) {
        if (enable) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void setWaitDialogContent(int resId) {
        mWaitDialog.setContent(getString(resId));
    }

    @Override
    public void showToast(int resId) {
        ToastFactory.showShort(this, resId);
    }

    @Override
    public void checkPrivacyDisplay() {
        PrivacyCheckUtil.checkThenDo(this, this::onPrivacyApproved);
    }

    @Override
    public void onSecVerifyInfoLoaded(SecVerifyInfo info, Runnable action) {
        // A null info skips the account update but still runs the action.
        if (info != null) {
            if (info.isLogin) {
                // Sets the verified user as the current account when the result is a login. Any
                // other result opens sign-in instead.
                AccountManager.getInstance().setCurrentUser(info.user, true);
            } else {
                goSignIn();
            }
        }
        if (action != null) {
            action.run();
        }
    }
}
