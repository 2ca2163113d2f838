/*
 * Lets a signed-in user pay for one order through one of four routes and reports the outcome in a
 * dialog that closes the screen. Order details arrive as Intent extras written by buildIntent and
 * read in onCreate. onPostCreate then attaches the presenter, fills the views and the pay-method
 * list, and registers for EventBus. On submit, the selected row picks in-app WeChat, a payment web
 * page, WeChat through a browser, or Alipay. The two in-app routes ask the presenter to create the
 * order; Alipay results come back through onAlipayResult and WeChat results through onEvent.
 */
package com.zaldenix.voaseries.ui.user.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.alipayresult.PayResult;
import com.alipay.sdk.app.PayTask;
import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.WeixinOrderInfo;
import com.zaldenix.voaseries.event.WXResponseEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.web.WebActivity;
import com.zaldenix.widget.wd.WaitDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 支付订单
 */

public class PayOrderActivity extends BasicActivity implements PayOrderMvpView {

    /**
     * Intent extra keys shared by buildIntent and parseIntent; changing one side alone makes
     * parseIntent read null or its defaults.
     */
    private static final String DESCRIPTION = "description";
    private static final String PRICE = "price";
    private static final String SUBJECT = "subject";
    private static final String BODY = "body";
    private static final String AMOUNT = "amount";
    private static final String PRODUCT_ID = "product_id";

    Toolbar mToolbar;
    TextView mUserNameTv;
    TextView mDescriptionTv;
    TextView mPriceTv;
    RecyclerView mRecyclerView;
    Button mSubmitBtn;
    PayOrderPresenter mPresenter;
    /**
     * WeChat app id from resources, used to create the WeChat API, as the first argument of the
     * WeChat order request and as the appid in the signed pay request.
     */
    String mWeiXinAppId;
    WaitDialog waitDialog;

    private String description;
    private String price;
    private String subject;
    private String body;
    private int amount;
    private int productId;
    private PayMethodAdapter mAdapter;

    /**
     * Created in onCreate from mWeiXinAppId; checked for an installed WeChat app before the in-app
     * route and used to send the signed pay request.
     */
    private IWXAPI mWXAPI;

    /**
     * Packs the order into extras keyed by the constants above; price stays a string and is shown
     * and sent as is, while amount and productId are ints.
     */
    public static Intent buildIntent(Context context, String description, String price,
                                     String subject, String body, int amount, int productId) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra(DESCRIPTION, description);
        intent.putExtra(AMOUNT, amount);
        intent.putExtra(PRICE, price);
        intent.putExtra(SUBJECT, subject);
        intent.putExtra(BODY, body);
        intent.putExtra(PRODUCT_ID, productId);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payorder);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mUserNameTv = (TextView) findViewById(R.id.text_username);
        mDescriptionTv = (TextView) findViewById(R.id.text_iyubi_amount);
        mPriceTv = (TextView) findViewById(R.id.text_rmb_amount);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSubmitBtn = (Button) findViewById(R.id.button_submit);
        mSubmitBtn.setOnClickListener(view -> clickSubmit(view));

        setSupportActionBar(mToolbar);
        waitDialog = new WaitDialog(this);
        mWeiXinAppId = getString(R.string.weixin_appid);
        // Must run before onPostCreate, which shows the description and price read here.
        parseIntent(getIntent());

        mWXAPI = WXAPIFactory.createWXAPI(this, mWeiXinAppId, false);
        // The presenter is only created here and gets its view in onPostCreate, so its callbacks
        // reach this activity only after that.
        mPresenter = new PayOrderPresenter();
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

       mPresenter.attachView(this);

        mUserNameTv.setText(AccountManager.getInstance().getUsername());
        mDescriptionTv.setText(description);
        // Appends the yuan sign to the raw price string, e.g. "30" shows as "30元".
        mPriceTv.setText(price + "元");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration
                .VERTICAL));
        // The adapter must exist before initData, which hands it the rows, and before any submit,
        // which asks it for the selected pay way.
        mAdapter = new PayMethodAdapter();
        // Tapping a row only moves the selection; nothing is paid until submit.
        mAdapter.setOnItemClickListener((position) -> mAdapter.changeSelectPosition(position));
        mRecyclerView.setAdapter(mAdapter);
        initData();

        // Needed for onEvent to receive WeChat pay responses; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    private void parseIntent(Intent intent) {
        description = intent.getStringExtra(DESCRIPTION);
        price = intent.getStringExtra(PRICE);
        subject = intent.getStringExtra(SUBJECT);
        body = intent.getStringExtra(BODY);
        // Missing numeric extras fall back to 0 for amount and -1 for productId, and those values
        // go on to every payment route.
        amount = intent.getIntExtra(AMOUNT, 0);
        productId = intent.getIntExtra(PRODUCT_ID, -1);
    }

    /**
     * 填充数据
     */
    private void initData() {
        TypedArray ta = getResources().obtainTypedArray(R.array.pay_methods_images);
        int[] payMethodImages = new int[ta.length()];
        // Parallel arrays indexed by row: the icon of each pay method and whether it starts
        // selected; only row 0 starts selected, so three icons give {true, false, false}.
        boolean [] methodSelection = new boolean[ta.length()];
        for (int i = 0; i < payMethodImages.length; i++) {
            payMethodImages[i] = ta.getResourceId(i, 0);
            methodSelection[i] = i == 0;
        }
        // Recycling releases the TypedArray once the ids are copied into the int array, so ta must
        // not be read after this.
        ta.recycle();
        String[] payMethods = getResources().getStringArray(R.array.pay_methods);
        String[] methodHints = getResources().getStringArray(R.array.pay_method_hints);

        // The icon array sets the selection length; names and hints come from separate string
        // arrays passed alongside.
        mAdapter.setData(payMethods, methodHints, payMethodImages, methodSelection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter dispose pending requests, and its attached-view checks then
        // keep late callbacks away from this finished activity.
        mPresenter.detachView();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        // Returns true for every item, so no item is passed on to the superclass.
        return true;
    }

    private void clickSubmit(View view) {

        // Subject and body are encoded here, but only the Alipay branch sends them; the WeChat
        // branch sends the raw price instead.
        int userId = AccountManager.getInstance().getUserId();
        String newSubject = EnDecodeUtils.encode(subject);
        String newbody = EnDecodeUtils.encode(body);
        // Pay way 1 is in-app WeChat, 2 opens the payment web page inside the app, 3 opens WeChat
        // payment in an external viewer, and any other value goes to Alipay.
        switch (mAdapter.getSelectedPayway()) {
            case 1:
                // Without WeChat installed no order is created; the user only sees an info dialog
                // and stays on this screen.
                if (mWXAPI.isWXAppInstalled()) {
                    // Only sets the text; the presenter shows the dialog once the request
                    // subscribes.
                    waitDialog.setContent(getString(R.string.order_submitting));
                    mPresenter.generateWeixinOrder(mWeiXinAppId, userId, price, amount,
                            productId);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.hint)
                            .setMessage(R.string.micro_msg_pay_unable_info)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
                break;
            case 2:
                payByWeb();
                break;
            case 3:
                payByWeixinWeb();
                break;
            default:
                waitDialog.setContent(getString(R.string.order_submitting));
                // The presenter fetches the order info and then calls back onAlipayOrderGenerated
                // with it.
                mPresenter.generateAlipayOrder(newSubject, price, newbody,
                        userId, amount, productId);
                break;
        }
    }

    @Override
    public void setWaitDialog(boolean isVisible) {
        if (isVisible) {
            waitDialog.show();
        } else {
            waitDialog.dismiss();
        }
    }

    @Override
    public void setSubmitClickable(boolean isClickable) {
        // Disabled while an order request runs; the presenter turns it back on only when an order
        // request fails.
        mSubmitBtn.setClickable(isClickable);
    }

    @Override
    public void showError(String message) {
        // Every error closes the screen: dismissing the dialog, by button or otherwise, calls
        // finish without setting a result.
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXResponseEvent event) {
        // 5: pay response type
        if (event.response.getType() == 5) {
            Timber.i("WXResponseEvent errcode: %s", event.response.errCode);
            // Error codes other than -1, -2 and 0 are only logged, so no dialog appears and the
            // screen stays open.
            switch (event.response.errCode) {
                case -1:         //支付失败
                    showError("支付失败!");
                    break;
                case -2:         //支付取消
                    showHint("支付已取消!");
                    break;
                case 0:          //支付成功
                    showSuccessHint(buildSuccessMessage(productId));
                    break;
            }
        }
    }

    @Override
    public void onAlipayOrderGenerated(String orderInfo) {
        Timber.i("orderInfo: %s", orderInfo);
        // The PayTask is built on this activity; the presenter runs the payment with it and
        // replies through onAlipayResult.
        PayTask payTask = new PayTask(this);
        mPresenter.alipay(payTask, orderInfo);
    }

    @Override
    public void onAlipayResult(PayResult payResult) {
        Timber.i("on alipay result: %s", payResult);
        payResult.getResult();
        // Each branch below opens a dialog that finishes the screen, and only the success dialog
        // sets RESULT_OK.
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            showSuccessHint(buildSuccessMessage(productId));
        } else {
            // 判断resultStatus 为非9000则代表可能支付失败
            // 8000,代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
            if (TextUtils.equals(resultStatus, "8000")) {
                showHint("支付结果确认中");

            } else if (TextUtils.equals(resultStatus, "6001")) {
                // 用户中途取消
                showHint("您已取消支付");
            } else if (TextUtils.equals(resultStatus, "6002")) {
                // 网络连接出错
                showError("网络连接出错");
            } else {
                // 其他值就可以判断为支付失败，包括用户点击返回按钮
                showError("支付失败");
            }
        }
    }

    @Override
    public void onWeixinOrderGenerated(WeixinOrderInfo info) {
        // Fields are filled before signing because buildWeixinSign reads them back from the
        // request; a field set after signing would not match the signature.
        PayReq req = new PayReq();
        req.appId = mWeiXinAppId;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepayId;
        req.nonceStr = info.nonceStr;
        req.timeStamp = info.timeStamp;
        // Fixed package value, also part of the signed string.
        req.packageValue = "Sign=WXPay";
        req.sign = buildWeixinSign(req, info.mchkey);
        mWXAPI.sendReq(req);
    }

    /**
     * Appends "&key=" and the given key to the parameter string, takes its MD5 and upper-cases it,
     * e.g. "appid=A&...&timestamp=T&key=K" is hashed as one string.
     */
    private String buildWeixinSign(PayReq request, String mchId) {
        StringBuilder sign = new StringBuilder();
        sign.append(buildWeixinStringA(request));
        sign.append("&key=");
        sign.append(mchId);
        // Logs the parameter string without the key part.
        Timber.i("weixin sign : %s", buildWeixinStringA(request));
        return MD5.getMD5ofStr(sign.toString()).toUpperCase();
    }

    /**
     * Keys are written in ascending alphabetical order, appid, noncestr, package, partnerid,
     * prepayid, timestamp, and values are appended without URL encoding.
     */
    private String buildWeixinStringA(PayReq request) {
        StringBuilder sb = new StringBuilder();
        sb.append("appid=").append(request.appId);
        sb.append("&noncestr=").append(request.nonceStr);
        sb.append("&package=").append(request.packageValue);
        sb.append("&partnerid=").append(request.partnerId);
        sb.append("&prepayid=").append(request.prepayId);
        sb.append("&timestamp=").append(request.timeStamp);
        return sb.toString();
    }

    /**
     * Opens WeChat payment as a web page in whichever app handles ACTION_VIEW, then finishes, so
     * this route's result never returns to this screen.
     */
    private void payByWeixinWeb() {
        int uid = AccountManager.getInstance().getUserId();

        String payUrl = "http://m.pay.example/weixinPay/appWeiXinPay.html";
        payUrl += "?uid=" + uid;
        payUrl += "&money=" + price;
        payUrl += "&amount=" + amount;
        payUrl += "&appid=APP_ID";
        payUrl += "&productid=" + productId;
        payUrl += "&weichatId=" + getPackageName();
        // The sign covers price, amount, productId, the day number and the user id, so it only
        // matches when these equal the query values above.
        payUrl += "&sign=" + buildWeixinWebSign();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri payUri = Uri.parse(payUrl);
        intent.setData(payUri);
        startActivity(intent);
        finish();
    }

    private String buildWeixinWebSign() {
        // Values are joined with no separators, e.g. price "6", amount 60 and productId 1 give
        // "6601" after the fixed prefix, followed by the day number and user id; unlike
        // buildWeixinSign the digest is not upper-cased.
        String temp = "PAY_SIGN_SALT" + price + amount + productId
                + buildDay() + AccountManager.getInstance().getUserId();
        return MD5.getMD5ofStr(temp);
    }

    /**
     * 东八区（UTC+8）自纪元起的天数
     */
    private int buildDay() {
        // Eight hours of seconds are added before dividing by 86400, so the day changes at
        // midnight in UTC+8: 16:00 UTC on the epoch's first day gives 57600 + 28800 = 86400
        // seconds, which is day 1.
        long seconds = (new Date().getTime() / 1000) + (3600 * 8);
        int day = (int) (seconds / (3600 * 24));
        return day;
    }

    /**
     * Sends only the user id, app id and amount to the page in WebActivity; price and productId
     * are not passed, and this screen finishes right away.
     */
    private void payByWeb() {
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append("http://app.pay.example/wap/servlet/paychannellist?");
        urlStringBuilder.append("out_user=").append(AccountManager.getInstance().getUserId());
        urlStringBuilder.append("&appid=").append("APP_ID");
        urlStringBuilder.append("&amount=").append(amount);
        startActivity(WebActivity.buildIntent(this, urlStringBuilder.toString(), "订单支付"));
        finish();
    }

    private String buildSuccessMessage(int productId) {
        String message;

        // Product 9 adds a second line to the message; every other product gets the plain success
        // text.
        if (productId == 9) {
            message = "支付成功!\n";
            message += "您已获赠免费微信课程，请关注微信公众号exampleclass选取课程!";
        } else {
            message = "支付成功!";
        }
        return message;
    }

    /**
     * Like showError but titled as a hint; dismissal still finishes the screen without setting a
     * result.
     */
    private void showHint(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * The only path that reports RESULT_OK, set just before finish so the caller receives it.
     */
    private void showSuccessHint(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .create().show();
    }
}
