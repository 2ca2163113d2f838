/*
 * Drives the VIP center and coin purchase screens under Robolectric. Each purchase taps "buy now",
 * which starts the order screen. payTheOrder opens that order screen from the started intent,
 * picks a pay method row, submits, and waits for the dialog that answers. After both purchases the
 * test checks that neither the local account nor the server's VIP record became VIP.
 */
package com.zaldenix.voaseries.ui.user;

import static com.zaldenix.voaseries.ui.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.user.shop.BuyIyubiActivity;
import com.zaldenix.voaseries.ui.user.shop.PayOrderActivity;
import com.zaldenix.voaseries.ui.user.shop.VipCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** A VIP plan is ordered and paid by Alipay, a coin pack by WeChat; both answer unpaid and the user stays non-VIP. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs this once, before any activity in the class is built.
        StandInServer.startOnce();
    }

    /** Pays the order that the screen started by the pay method of that row, and says what the order screen
     * answered. */
    private static String payTheOrder(Activity from, int method) {
        // Robolectric removes the intent from the started-activity queue as it returns it, so each
        // call consumes exactly one start and must follow the tap that caused it.
        Intent order = shadowOf(from).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), order.getComponent().getClassName());
        // Building with the captured intent gives the order screen that order's extras; setup()
        // runs it through create, start and resume.
        Activity pay = Robolectric.buildActivity(PayOrderActivity.class, order).setup().get();
        RecyclerView methods = pay.findViewById(R.id.recycler);
        Screen.firstRow(methods);
        // getChildAt counts laid-out children, so the index matches the adapter position only
        // while the list is scrolled to its top.
        methods.getChildAt(method).findViewById(R.id.linear_container).performClick();
        tap(pay, R.id.button_submit);
        assertTrue(Screen.until(() -> Screen.dialogMessage() != null));
        // The answer is the amount label, a space, then the dialog text, as the expected strings
        // below show.
        return ((TextView) pay.findViewById(R.id.text_iyubi_amount)).getText() + " " + Screen.dialogMessage();
    }

    @Test
    public void buysAPlanAndCoinsButPaymentAnswersUnpaid() {
        User user = Screen.signedInUser("buyer");
        Activity center = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        assertTrue(Screen.shown(center, R.id.text_normal_user) != null);
        tap(center, R.id.text_buy_now);
        // Row 0 pays the plan; the dialog reports that the payment failed.
        assertEquals("购买本应用会员1个月 支付失败", payTheOrder(center, 0));

        Activity coins = Robolectric.buildActivity(BuyIyubiActivity.class).setup().get();
        tap(coins, R.id.text_buy_now);
        // Row 1 pays the coin pack; the dialog reports that WeChat isn't installed, so nothing is
        // paid.
        assertEquals("100爱语币 未安装微信，无法使用微信支付", payTheOrder(coins, 1));

        assertFalse(AccountManager.getInstance().isVip());
        // blockingGet waits for the server's answer; "0" means the user is not VIP.
        assertEquals("0", DataManager.getInstance().getUserVipInfo(user.name).blockingGet().vipStatus);
    }
}
