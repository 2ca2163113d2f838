/*
 * Gates an action on account state: a signed-in regular user gets normalAction with the current
 * User, a temporary user gets tempUserAction, and someone not signed in is either sent to
 * SignInUpActivity or, in the four-argument form, given noSignInAction. The two-argument form only
 * supplies a default temporary-user action and delegates to the three-argument form. Exceptions
 * thrown by any callback are caught and logged with Timber, so they never reach the caller.
 */
package com.zaldenix.voaseries.ui.common.user;

import android.content.Context;

import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * 检测用户权限
 *
 */

public class CheckUserUtil {

    /**
     * 检测账号
     *  - 若未登录，则跳到登录页。
     *  - 若登录则查看用户类型
     *    - 若为体验用户，则显示toast提示并取消操作
     *    - 其他，则正常执行
     *
     * @param context         {@link Context}
     * @param normalAction    正式用户动作
     */
    public static void checkDo(final Context context, Consumer<User> normalAction) {
        // Default temporary-user branch: a short toast with the formal-users-only string is shown
        // instead of running the action.
        checkDo(context, normalAction, new Action() {
            @Override
            public void run() throws Exception {
                ToastFactory.showShort(context, R.string.functionality_to_formal_user_only);
            }
        });
    }

    /**
     * 检测账号
     *  - 若未登录，则跳到登录页。
     *  - 若登录则查看用户类型
     *      - 若为体验用户，执行 tempUserAction。
     *      - 其他，则正常执行
     *
     * @param context         {@link Context}
     * @param normalAction    正式用户动作
     * @param tempUserAction  体验用户操作
     */
    public static void checkDo(final Context context, Consumer<User> normalAction, Action tempUserAction) {
        //是否登录
        if (AccountManager.getInstance().checkUserSignIn()) {
            // The user is read from AccountManager after the sign-in check and is what
            // normalAction receives; the temporary-user action gets no user.
            User loginUser = AccountManager.getInstance().getCurrentUser();
            //是否为体验用户
            if (loginUser.isTempUser()) {
                // Action.run and Consumer.accept both declare Exception, so each callback sits in
                // its own try; a failure is logged and the method returns normally.
                try {
                    tempUserAction.run();
                } catch (Exception e) {
                    Timber.e(e);
                }
            } else {
                try {
                    normalAction.accept(loginUser);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        } else {
            //跳转登录界面
            context.startActivity(SignInUpActivity.buildIntent(context, SignInUpActivity.OPTION_SIGN_IN));
        }
    }

    /**
     * 检测账号
     *  - 若未登录，则执行 noSignInAction。
     *  - 若登录则查看用户类型
     *      - 若为体验用户，执行 tempUserAction。
     *      - 其他，则正常执行
     *
     * @param context         {@link Context}
     * @param normalAction    正式用户动作
     * @param tempUserAction  体验用户操作
     * @param noSignInAction  未登录时的操作
     */
    public static void checkDo(final Context context, Consumer<User> normalAction, Action tempUserAction, Action noSignInAction) {
        //是否登录
        if (AccountManager.getInstance().checkUserSignIn()) {
            User loginUser = AccountManager.getInstance().getCurrentUser();
            //是否为体验用户
            if (loginUser.isTempUser()) {
                try {
                    tempUserAction.run();
                } catch (Exception e) {
                    Timber.e(e);
                }
            } else {
                try {
                    normalAction.accept(loginUser);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        } else {
            // Unlike the three-argument form, no login screen is opened here; any navigation is
            // left to noSignInAction.
            try {
                noSignInAction.run();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

}
