/*
 * Holds the logged-in User for the whole process in one singleton that is created eagerly, and
 * answers queries about that user. Every change follows one shape: it first replaces mCurrentUser
 * or edits one of its fields, and then, unless sendEvent is false, posts an event on the default
 * EventBus. The events are LoginEvent for set, UserChangedEvent for change, UserInfoUpdateEvent
 * flagging the changed fields for updates, and LogoutEvent for logout. The update methods do
 * nothing while nobody is logged in, so setCurrentUser or changeCurrentUser must run first. Field
 * updates edit the stored User object in place, so any reference taken from getCurrentUser sees
 * them.
 */
package com.zaldenix.module.user;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户信息管理
 *
 */
public class IyuUserManager {

    /**
     * Created when the class loads, so getInstance needs no null check or locking.
     */
    private static final IyuUserManager sInstance = new IyuUserManager();
    /**
     * Null is the logged-out state, and every query below checks for it before reading fields.
     */
    private User mCurrentUser;

    public static IyuUserManager getInstance() {
        return sInstance;
    }

    private IyuUserManager() {
    }

    /**
     * 判断当前登录用户是否为VIP
     *
     * @return
     */
    public boolean isVip() {
        // When logged out this gives false without calling User.isVip; otherwise it uses the same
        // tier rules as User.
        return mCurrentUser != null && mCurrentUser.isVip();
    }

    /**
     * 获取当前登录用户的VIP状态
     *
     * @return <ul>
     * <li>"0" 非VIP</li>
     * <li>"1" 普通VIP</li>
     * <li>其他 黄金VIP</li>
     * </ul>
     */
    public String getVipStatus() {
        // When logged out this returns "0", the same code as a non-VIP; when logged in it returns
        // the stored string as is.
        return mCurrentUser != null ? mCurrentUser.vipStatus : "0";
    }

    /**
     * 检查当前是否有用户登陆
     *
     * @return
     */
    public boolean checkUserLogin() {
        return mCurrentUser != null;
    }

    /**
     * 获取当前登录用户
     *
     * @return
     */
    public User getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * 获取当前登陆的用户ID, 如果无用户登陆，返回0
     *
     * @return
     */
    public int getUserId() {
        return getUserIdWithDefault(0);
    }

    /**
     * 获取当前登陆的用户ID, 如果无用户登陆，返回default值
     *
     * @param defaultId
     * @return
     */
    public int getUserIdWithDefault(int defaultId) {
        // For example, with nobody logged in getUserIdWithDefault(-1) returns -1, and getUserId()
        // returns 0 because it passes 0.
        return checkUserLogin() ? mCurrentUser.uid : defaultId;
    }

    /**
     * 获取当前登陆的用户名,如果无用户登陆，返回空字符串
     *
     * @return
     */
    public String getUsername() {
        // When logged out this returns an empty string.
        return checkUserLogin() ? mCurrentUser.name : "";
    }

    /**
     * 设置当前用户
     *
     * @param currentUser
     */
    public void setCurrentUser(User currentUser) {
        setCurrentUser(currentUser, true);
    }

    /**
     * 设置当前用户
     *
     * @param currentUser
     * @param sendEvent   是否发送{@link com.zaldenix.module.user.LoginEvent}
     */
    public void setCurrentUser(User currentUser, boolean sendEvent) {
        // Null is accepted here, and with sendEvent true a LoginEvent is still posted, carrying
        // null.
        this.mCurrentUser = currentUser;
        if (sendEvent) {
            // The event carries the same User reference that is now stored, not a snapshot of it.
            EventBus.getDefault().post(new LoginEvent(this.mCurrentUser));
        }
    }

    /**
     * 改变了当前用户(如切换用户).
     *
     * @param currentUser
     */
    public void changeCurrentUser(User currentUser) {
        changeCurrentUser(currentUser, true);
    }

    /**
     * 改变了当前用户(如切换用户).
     *
     * @param currentUser
     * @param sendEvent   是否发送{@link UserChangedEvent}
     */
    public void changeCurrentUser(User currentUser, boolean sendEvent) {
        // The assignment is the same as in setCurrentUser; only the event type differs, so
        // subscribers can tell a switch from a login.
        this.mCurrentUser = currentUser;
        if (sendEvent) {
            EventBus.getDefault().post(new UserChangedEvent(this.mCurrentUser));
        }
    }

    /**
     * 对user中的全部字段进行update, 偏向于登陆过后获取用户信息的动作.
     *
     * @param user
     */
    public void updateUser(User user) {
        // When nobody is logged in the call is ignored, so this cannot be used to log a user in.
        if (mCurrentUser != null) {
            this.mCurrentUser = user;
            // Every change flag is set because the whole object was replaced and any field may
            // differ.
            UserInfoUpdateEvent event = new UserInfoUpdateEvent
                    .Builder()
                    .setNeedRefreshImage(true)
                    .setVipChange(true)
                    .setCreditChange(true)
                    .setAmountChange(true)
                    .setMoneyChange(true)
                    .build();
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 对user中的全部字段进行update, 偏向于登陆过后获取用户信息的动作.
     *
     * @param user
     * @param needRefreshImage 是否需要更新头像
     */
    public void updateUser(User user, boolean needRefreshImage) {
        // Same as the one-argument form, except that the caller decides whether the avatar needs
        // refreshing.
        if (mCurrentUser != null) {
            this.mCurrentUser = user;
            UserInfoUpdateEvent event = new UserInfoUpdateEvent
                    .Builder()
                    .setNeedRefreshImage(needRefreshImage)
                    .setVipChange(true)
                    .setCreditChange(true)
                    .setAmountChange(true)
                    .setMoneyChange(true)
                    .build();
            EventBus.getDefault().post(event);
        }
    }


    /**
     * Same as calling the three-argument form with sendEvent true.
     */
    public void updateUserVIP(String vipStatus, long vipExpireTime) {
        updateUserVIP(vipStatus, vipExpireTime, true);
    }

    /**
     * The expire time is stored unconverted; User.getVipExpireTimeInFormat reads it as seconds.
     */
    public void updateUserVIP(String vipStatus, long vipExpireTime, boolean sendEvent) {
        if (mCurrentUser != null) {
            mCurrentUser.vipStatus = vipStatus;
            mCurrentUser.vipExpireTime = vipExpireTime;
            if (sendEvent) {
                // Only vipChange is set, and the other flags keep the Builder's false defaults.
                UserInfoUpdateEvent event = new UserInfoUpdateEvent
                        .Builder()
                        .setVipChange(true)
                        .build();
                EventBus.getDefault().post(event);
            }
        }
    }

    public void updateUserAmount(int iyubiAmount) {
        updateUserAmount(iyubiAmount, true);
    }

    /**
     * Unlike money and credit, the amount is written and the event is posted even when the value
     * is unchanged.
     */
    public void updateUserAmount(int iyubiAmount, boolean sendEvent) {
        if (mCurrentUser != null) {
            mCurrentUser.iyubiAmount = iyubiAmount;
            if (sendEvent) {
                UserInfoUpdateEvent event = new UserInfoUpdateEvent
                        .Builder()
                        .setAmountChange(true)
                        .build();
                EventBus.getDefault().post(event);
            }
        }
    }

    public void updateUserMoney(int money) {
        updateUserMoney(money, true);
    }


    public void updateUserMoney(int money, boolean sendEvent) {
        // An unchanged value is skipped and no event is posted; for example, with money 500,
        // updateUserMoney(500) does nothing.
        if (mCurrentUser != null && mCurrentUser.money != money) {
            mCurrentUser.money = money;
            if (sendEvent) {
                UserInfoUpdateEvent event = new UserInfoUpdateEvent
                        .Builder()
                        .setMoneyChange(true)
                        .build();
                EventBus.getDefault().post(event);
            }
        }
    }

    public void addUserCredit(int addCredit) {
        addUserCredit(addCredit, true);
    }

    public void addUserCredit(int addCredit, boolean sendEvent) {
        // Adds a delta rather than setting the value; for example, credit 10 with
        // addUserCredit(-3) becomes 7, and a delta of 0 posts nothing.
        if (mCurrentUser != null && addCredit != 0) {
            mCurrentUser.credit = mCurrentUser.credit + addCredit;
            if (sendEvent) {
                UserInfoUpdateEvent event = new UserInfoUpdateEvent
                        .Builder()
                        .setCreditChange(true)
                        .build();
                EventBus.getDefault().post(event);
            }
        }
    }

    public void updateUserCredit(int updateCredit) {
        updateUserCredit(updateCredit, true);
    }

    public void updateUserCredit(int updateCredit, boolean sendEvent) {
        // Sets an absolute value, and skips the write and the event when it already matches.
        if (mCurrentUser != null && mCurrentUser.credit != updateCredit) {
            mCurrentUser.credit = updateCredit;
            if (sendEvent) {
                UserInfoUpdateEvent event = new UserInfoUpdateEvent
                        .Builder()
                        .setCreditChange(true)
                        .build();
                EventBus.getDefault().post(event);
            }
        }
    }

    public void updateUserName(String name) {
        updateUserName(name, true);
    }

    public void updateUserName(String name, boolean sendEvent) {
        // Name changes have no dedicated flag, so the event below carries only false flags and
        // signals only that something changed.
        if (mCurrentUser != null && !mCurrentUser.name.equals(name)) {
            mCurrentUser.name = name;
            if (sendEvent) {
                UserInfoUpdateEvent event = new UserInfoUpdateEvent
                        .Builder()
                        .build();
                EventBus.getDefault().post(event);
            }
        }
    }


    public void updateUserNickname(String nickname) {
        updateUserNickname(nickname, true);
    }

    public void updateUserNickname(String nickname, boolean sendEvent) {
        // Same pattern as updateUserName, applied to the nickname.
        if (mCurrentUser != null && !mCurrentUser.nickname.equals(nickname)) {
            mCurrentUser.nickname = nickname;
            if (sendEvent) {
                UserInfoUpdateEvent event = new UserInfoUpdateEvent
                        .Builder()
                        .build();
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * 登出
     */
    public void logout() {
        logout(true);
    }

    /**
     * 登出
     *
     * @param sendEvent
     */
    public void logout(boolean sendEvent) {
        // A second logout while logged out is a no-op, so no second LogoutEvent is posted.
        if (mCurrentUser != null) {
            // The reference is kept so that the event can still name the user after the field is
            // cleared.
            User temp = mCurrentUser;
            // The field is cleared before posting, so subscribers that query the manager already
            // see the logged-out state.
            mCurrentUser = null;
            if (sendEvent) {
                EventBus.getDefault().post(new LogoutEvent(temp));
            }
        }
    }
}
