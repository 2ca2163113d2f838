/*
 * Keeps the signed-in user for the app in one eagerly created instance. It hands reads and
 * in-memory updates to IyuUserManager and stores the user, as JSON plus a save time, through
 * InfoHelper. Each update method first checks that someone is signed in and that the value
 * actually changes, then updates the user and schedules a debounced save. autoSignIn reuses a
 * stored user while its age is within the validity days from PreferencesHelper. Otherwise it asks
 * AccountPresenter to sign in with saved credentials, and the presenter answers through
 * onAutoSignInSuccess or onAutoSignInFailed.
 */
package com.zaldenix.voaseries.manager.account;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.model.UserVIPInfo;

import java.util.Date;

import timber.log.Timber;

/**
 * 负责管理用户身份
 */
public class AccountManager implements AccountMvpView {

    /**
     * Built when the class is first loaded, so the Handler below binds to the Looper of whichever
     * thread first touches this class; that thread must have a Looper or construction throws.
     */
    private static final AccountManager sInstance = new AccountManager();

    // 一天的毫秒数
    private static final long DAY = 24 * 60 * 60 * 1000;
    // 延迟存储用户信息的时长（毫秒）
    private static final long SAVE_DELAY = 5000;
    /**
     * Any message triggers a save, and delaySaveUser is the only sender, so this callback is the
     * debounced write.
     */
    private Handler mDelayer = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            saveCurrentUser();
            return true;
        }
    });

    private final AccountPresenter mPresenter;
    private final InfoHelper mInfoHelper;
    private final PreferencesHelper mPrefHelper;
    private final IyuUserManager mUserManager;

    // ============================= 对外接口 =========================================

    public static AccountManager getInstance() {
        return sInstance;
    }

    private AccountManager() {
        mPresenter = new AccountPresenter();
        // Attaching this instance as the view lets presenter results reach the auto sign-in
        // callbacks below.
        mPresenter.attachView(this);

        mInfoHelper = InfoHelper.getInstance();
        mPrefHelper = PreferencesHelper.getInstance();
        mUserManager = IyuUserManager.getInstance();
    }

    public boolean isVip() {
        return mUserManager.isVip();
    }

    public String getVipStatus() {
        return mUserManager.getVipStatus();
    }

    public boolean checkUserSignIn() {
        return mUserManager.checkUserLogin();
    }

    public boolean checkFormalUserSignIn() {
        // A signed-in temp user, such as one built by UserUtil.assembleTempUser, counts as signed
        // in but not as formal.
        return checkUserSignIn() && !mUserManager.getCurrentUser().isTempUser();
    }

    public User getCurrentUser() {
        return mUserManager.getCurrentUser();
    }

    public int getUserId() {
        return mUserManager.getUserId();
    }

    public int getUserIdWithDefault(int defaultUid) {
        return mUserManager.getUserIdWithDefault(defaultUid);
    }

    public String getUsername() {
        return mUserManager.getUsername();
    }

    public void setCurrentUser(User u) {
        mUserManager.setCurrentUser(u);
    }

    public void setCurrentUser(User u, boolean sendEvent) {
        mUserManager.setCurrentUser(u, sendEvent);
    }

    public void updateUserVIPInfo(UserVIPInfo userVIPInfo) {
        // Copies avatar, contact, VIP and balance fields onto the current user; unlike the other
        // updates it schedules a save even when nothing changed.
        if (mUserManager.checkUserLogin()) {
            User u = mUserManager.getCurrentUser();
            u.imgUrl = userVIPInfo.imgUrl;
            u.email = userVIPInfo.email;

            u.mobile = userVIPInfo.mobile;
            u.vipStatus = userVIPInfo.vipStatus;
            u.vipExpireTime = userVIPInfo.expireTime;

            u.iyubiAmount = userVIPInfo.amount;
            mUserManager.updateUser(u);
            delaySaveUser();
        }
    }

    public void updateCurrentUserMoney(int money) {
        // Equal values are skipped, so repeating the same money neither updates the user nor
        // schedules a save.
        if (mUserManager.checkUserLogin()
                && mUserManager.getCurrentUser().money != money) {
            mUserManager.updateUserMoney(money);
            delaySaveUser();
        }
    }

    public void updateCurrentUserAmount(int amount, boolean sendEvent) {
        if (mUserManager.checkUserLogin() &&
                mUserManager.getCurrentUser().iyubiAmount != amount) {
            mUserManager.updateUserAmount(amount, sendEvent);
            delaySaveUser();
        }
    }

    public void updateCurrentUserMoney(int money, boolean sendEvent) {
        if (mUserManager.checkUserLogin() &&
                mUserManager.getCurrentUser().money != money) {
            mUserManager.updateUserMoney(money, sendEvent);
            delaySaveUser();
        }
    }

    public void addCurrentUserCredit(int addCredit) {
        // A zero delta is ignored; positive or negative deltas are passed on as given.
        if (mUserManager.checkUserLogin() &&
                addCredit != 0) {
            mUserManager.addUserCredit(addCredit);
            delaySaveUser();
        }
    }

    public void updateCurrentUserCredit(int credit) {
        if (mUserManager.checkUserLogin() &&
                mUserManager.getCurrentUser().credit != credit) {
            mUserManager.updateUserCredit(credit);
            delaySaveUser();
        }
    }

    public void updateCurrentUserCredit(int credit, boolean sendEvent) {
        if (mUserManager.checkUserLogin() &&
                mUserManager.getCurrentUser().credit != credit) {
            mUserManager.updateUserCredit(credit, sendEvent);
            delaySaveUser();
        }
    }

    public void updateCurrentUserName(String username) {
        if (mUserManager.checkUserLogin()
                && !mUserManager.getUsername().equals(username)) {
            mUserManager.updateUserName(username);
            delaySaveUser();
        }
    }

    public void updateCurrentUserNickname(String newNickname) {
        if (mUserManager.checkUserLogin()
                && !mUserManager.getCurrentUser().nickname.equals(newNickname)) {
            mUserManager.updateUserNickname(newNickname);
            delaySaveUser();
        }
    }

    public void updateCurrentUserNickname(String newNickname, boolean sendEvent) {
        if (mUserManager.checkUserLogin()
                && !mUserManager.getCurrentUser().nickname.equals(newNickname)) {
            mUserManager.updateUserNickname(newNickname, sendEvent);
            delaySaveUser();
        }
    }

    public void logout() {
        mUserManager.logout();
    }

    public User getSerializedUser() {
        // Reads the stored JSON without touching the in-memory user; returns null when nothing is
        // stored, else a new User parsed by Gson.
        String userJson = mInfoHelper.getSerializedUser();
        if (TextUtils.isEmpty(userJson)) {
            return null;
        } else {
            return GsonUtils.toObject(userJson, User.class);
        }
    }

    // ================================================================

    /**
     * 存储当前用户数据
     */
    private void saveCurrentUser() {
        // Only a signed-in user is written; the JSON and the save time are stored together, so
        // expiry checks measure from this write.
        if (mUserManager.checkUserLogin()) {
            mInfoHelper.putSerializedUser(GsonUtils.toJson(mUserManager.getCurrentUser(), User.class));
            mInfoHelper.putSerializeUserAt(System.currentTimeMillis());
        }
    }

    private void delaySaveUser() {
        // Clearing pending messages restarts the 5 s timer, so several updates within that window
        // collapse into one save 5 s after the last one.
        mDelayer.removeCallbacksAndMessages(null);
        mDelayer.sendEmptyMessageDelayed(0, SAVE_DELAY);
    }

    private Pair<String, String> loadSavedUP() {
        return new Pair<>(mInfoHelper.getSavedUsername(), mInfoHelper.getSavedPassword());
    }

    private boolean isUsernamePasswordLegal(String username, String password) {
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }

    private boolean isSerializedUserLegal(String serializedUser) {
        return !TextUtils.isEmpty(serializedUser);
    }

    /**
     * 是否因为过期了需要重新登陆
     */
    private boolean isSerializationExpired(long serializedTime) {
        int days = mPrefHelper.getAutoSignInValidityDate();
        Timber.i("auto sign in validity date: %s days", days);

        long now = System.currentTimeMillis();

        // Validity is in days; for example 7 days gives 7 * 86,400,000 = 604,800,000 ms, so a user
        // saved 8 days ago counts as expired.
        return now - serializedTime > days * DAY;
    }

    @Override
    public void onAutoSignInFailed() {
        logout();
    }

    @Override
    public void onAutoSignInSuccess(User user) {

        Timber.i("auto sign in from server! is temp user: %s", user.isTempUser());

        setCurrentUser(user);
        // Saves at once rather than through the delay, so the save time is recorded immediately
        // instead of 5 s later.
        saveCurrentUser();
    }

    /**
     * 自动登陆
     */
    public void autoSignIn(Pair<Double, Double> location) {

        // The location must be non-null; a null coordinate becomes the text "null" through
        // String.valueOf.
        String latStr = String.valueOf(location.first);
        String lngStr = String.valueOf(location.second);

        // 首先从本地反序列化用户
        String serializedUser = mInfoHelper.getSerializedUser();
        Timber.i("auto sign in check from user: %s", serializedUser);

        // A stored user within validity is reused locally; an expired or missing one leads to a
        // server sign-in with saved credentials, and without those the user is logged out.
        if (isSerializedUserLegal(serializedUser)) {
            // 序列化字符串合法

            long serializedTime = mInfoHelper.getSerializeUserAt();
            if (isSerializationExpired(serializedTime)) {
                // 序列化用户已经过期（再次获取）

                Pair<String, String> usernamePassword = loadSavedUP();
                // Sign-in is asynchronous; the result arrives later through onAutoSignInSuccess or
                // onAutoSignInFailed.
                if (isUsernamePasswordLegal(usernamePassword.first, usernamePassword.second)) {
                    // 用户名密码合法
                    mPresenter.signIn(usernamePassword.first, usernamePassword.second, latStr, lngStr);
                } else {
                    // 取不到用户名密码（退出）
                    logout();
                }
            } else {
                // 序列化用户未过期（直接使用）

                User user = checkVipBuild(serializedUser);
                // The stored JSON is not rewritten here, so a VIP downgrade from checkVipBuild
                // lives only in memory until the next save.
                setCurrentUser(user);
                // Refreshing the save time makes the validity window slide from each successful
                // restore, not from the last server sign-in.
                mInfoHelper.putSerializeUserAt(System.currentTimeMillis());
            }
        } else {
            // 序列化字符串不合法（获取用户名密码）

            Pair<String, String> usernamePassword = loadSavedUP();
            if (isUsernamePasswordLegal(usernamePassword.first, usernamePassword.second)) {
                // 用户名密码合法
                mPresenter.signIn(usernamePassword.first, usernamePassword.second, latStr, lngStr);
            } else {
                // 取不到用户名密码（退出）
                logout();
            }
        }
    }

    //如果过期，改为普通用户
    private User checkVipBuild(String serializedUser) {
        // Expiry is only checked for users who count as VIP; others are returned unchanged.
        User u = GsonUtils.toObject(serializedUser, User.class);
        if (u.isVip()) {//isVip，已过期仍然是vip
            // vipExpireTime holds seconds, hence the * 1000L; for example 1,700,000,000 becomes
            // 1,700,000,000,000 ms.
            Date date0 = new Date(u.vipExpireTime * 1000L);
            Date date = new Date();
            // Once now is past the expiry the status drops to "0", which UserUtil.isVip treats as
            // not VIP.
            if (date.after(date0)) {//过期了
                u.vipStatus = "0";
            }
        }
        return u;
    }

}
