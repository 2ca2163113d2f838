/*
 * Drives the SecVerify one-tap number verification used for sign-in. preVerify calls the SDK's
 * pre-verification and only logs the outcome. verify wraps the SDK flow in an RxJava Maybe. When
 * that Maybe is subscribed, on the main thread, it registers custom views, applies the portrait
 * and landscape page styles and then starts SecVerify.verify. Each SDK callback clears isVerifying
 * and hands its outcome to the stored emitter through RxUtil. The isVerifying flag and
 * verifyEmitter are shared by verify, the title-bar back button and the other-sign-in button, and
 * each of these exits clears the flag.
 */
package com.zaldenix.voaseries.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.event.GoSignInEvent;
import com.zaldenix.voaseries.ui.CompanyUtil;
import com.mob.MobSDK;
import com.mob.secverify.CustomUIRegister;
import com.mob.secverify.CustomViewClickListener;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.tools.utils.ResHelper;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SecVerifyManager {
    /**
     * Set to true as soon as verify() builds its Maybe, before anyone subscribes. It is set back
     * to false by every SDK callback in verify, by closeVerify and by the other-sign-in click.
     */
    private boolean isVerifying = false;
    /**
     * Emitter of the latest subscription to verify(), kept so closeVerify can end that Maybe from
     * the title-bar back button. It stays null until the first subscription, and each later
     * subscription overwrites it.
     */
    private MaybeEmitter<VerifyResult> verifyEmitter;

    public boolean isVerifying() {
        return isVerifying;
    }

    /**
     * Nothing waits on this call: the callback only logs, with the current thread name appended,
     * and verify() does not check whether it has finished.
     */
    public void preVerify() {
        SecVerify.preVerify(new PreVerifyCallback() {
            @Override
            public void onComplete(Void data) {
                Timber.i("SecVerify preVerify complete." + Thread.currentThread().getName());
            }

            @Override
            public void onFailure(VerifyException e) {
                Timber.w("SecVerify preVerify failed." + Thread.currentThread().getName());
                Timber.w(e);
            }
        });
    }

    /**
     * The flag is raised when this method is called, not on subscription, so a Maybe that is built
     * but never subscribed leaves isVerifying true. The SDK is not touched until subscription, and
     * subscribeOn(mainThread) runs the whole subscribe body, view construction included, on the
     * Android main thread.
     */
    public Maybe<VerifyResult> verify() {
        isVerifying = true;
        return Maybe.create(new MaybeOnSubscribe<VerifyResult>() {
            @Override
            public void subscribe(MaybeEmitter<VerifyResult> emitter) throws Exception {
                // Stored before the SDK starts so closeVerify can reach this subscription's
                // emitter.
                verifyEmitter = emitter;
                // Custom views and page styles are registered before SecVerify.verify is called,
                // so they are already set when the verification page is shown.
                addCustomView();
                customizeUi();
                SecVerify.autoFinishOAuthPage(true);
                SecVerify.verify(new VerifyCallback() {
                    @Override
                    public void onOtherLogin() {
                        Timber.i("SecVerify on other login");
                        isVerifying = false;
                        // Other-login and user-cancel both go to invokeComplete, the same call
                        // closeVerify makes. A subscriber therefore cannot tell them apart from a
                        // back-button exit.
                        RxUtil.invokeComplete(emitter);
                    }

                    @Override
                    public void onUserCanceled() {
                        Timber.i("SecVerify on user canceled");
                        isVerifying = false;
                        RxUtil.invokeComplete(emitter);
                    }

                    @Override
                    public void onComplete(VerifyResult verifyResult) {
                        Timber.i("SecVerify on complete");
                        isVerifying = false;
                        // Only this callback passes a VerifyResult to the emitter. onFailure
                        // passes the VerifyException to invokeError instead.
                        RxUtil.invokeSuccess(emitter, verifyResult);
                    }

                    @Override
                    public void onFailure(VerifyException e) {
                        Timber.e("SecVerify on failure");
                        isVerifying = false;
                        RxUtil.invokeError(emitter, e);
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private void addCustomView() {
        // Registers the views from buildCustomView with a single click listener. Only the id
        // text_other_sign_in_way is acted on, and clicks on any other id fall through the switch
        // with no effect.
        CustomUIRegister.addCustomizedUi(buildCustomView(MobSDK.getContext()), new CustomViewClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.text_other_sign_in_way:
                        // Closes the page, clears the flag and posts GoSignInEvent on the default
                        // EventBus. The Maybe's emitter is not signalled on this path, unlike in
                        // closeVerify.
                        SecVerify.finishOAuthPage();
                        isVerifying = false;
                        EventBus.getDefault().post(new GoSignInEvent());
                        break;
                }
            }
        });
        //授权页面标题栏添加返回按键
        List<View> titleCustomizeViews = new ArrayList<>();
        // Back label for the title bar, with id R.id.back, black text and size 16 in scaled
        // pixels, which is the unit TextView.setTextSize uses.
        TextView textView = new TextView(MobSDK.getContext());
        textView.setText(MobSDK.getContext().getString(R.string.back));
        textView.setId(R.id.back);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centered vertically in the title bar, with a left margin of 35 passed through
        // ResHelper.dipToPx.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = ResHelper.dipToPx(MobSDK.getContext(), 35);
        textView.setLayoutParams(layoutParams);
        titleCustomizeViews.add(textView);
        // Title-bar clicks go to closeVerify, which finishes the page, clears the flag and
        // completes the stored emitter if there is one.
        CustomUIRegister.addTitleBarCustomizedUi(titleCustomizeViews, view -> closeVerify(view));
    }

    private void closeVerify(View v) {
        SecVerify.finishOAuthPage();
        isVerifying = false;
        // The null check covers a click that comes before any subscription has stored an emitter.
        if (verifyEmitter != null) {
            RxUtil.invokeComplete(verifyEmitter);
        }
    }

    /**
     * 非控件的自定义视图构建
     *
     * @param context 上下文
     * @return "其他方式登录"按键及底部占位视图
     */
    public static List<View> buildCustomView(Context context) {
        // The listener in addCustomView matches this id, so changing it breaks the other-sign-in
        // click. The text is centered horizontally and pinned to the bottom with a bottom margin
        // of 95 passed through dipToPx.
        TextView otherSignInWayTV = new TextView(context);
        otherSignInWayTV.setId(R.id.text_other_sign_in_way);
        otherSignInWayTV.setText(R.string.sign_in_other_way);
        RelativeLayout.LayoutParams otherLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherLp.addRule(RelativeLayout.CENTER_HORIZONTAL);  // 居中显示
        otherLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        otherLp.bottomMargin = ResHelper.dipToPx(context, 95);  // 距离底端距离
        otherSignInWayTV.setLayoutParams(otherLp);

        // Placeholder of 1 by 1 pixel (RelativeLayout.LayoutParams sizes are pixels). It is also
        // bottom-centered, with a bottom margin of 50, which places it below the sign-in text.
        TextView point0 = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);  // 居中显示
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = ResHelper.dipToPx(context, 50);
        point0.setLayoutParams(params);

        // The list holds the sign-in text first and then the placeholder.
        List<View> listViews = new ArrayList<>();
        listViews.add(otherSignInWayTV);
        listViews.add(point0);

        return listViews;
    }

    /**
     * 设置竖屏与横屏授权页样式
     */
    private void customizeUi() {
        // Only the second element of the company pair is used, as the company value in the privacy
        // agreement URL. The same URL goes to both the portrait and the landscape styles.
        Pair<String, String> pair = CompanyUtil.getCompany(MobSDK.getContext());
        String url = "https://ai.vendor.example/api/protocolpri.jsp?apptype=VOA英语视频&company=" + pair.second;
        SecVerify.setUiSettings(customizeUiSettings(url));
        SecVerify.setLandUiSettings(customizeLandUiSettings(url));
    }

    /**
     * 自定义竖屏授权页面样式
     *
     * @param url 隐私协议地址
     * @return UiSettings
     */
    private UiSettings customizeUiSettings(String url) {
        // Portrait page settings. The nav bar is shown, transparent, with a close icon, and the
        // logo is 80 square from a dimen. Switch-account is hidden and the login button is 250 by
        // 45. The checkbox is shown and unchecked by default, with a hint text if left unchecked.
        // There is one custom privacy agreement linking to url, plus the three carrier terms
        // texts. The status bar is immersive with dark text, and slide animations run on open and
        // close. Some setters take resource ids and others raw numbers. The agreement X offsets
        // appear twice in the chain, first as dimen ids and later as 80.
        UiSettings uiSettings = new UiSettings.Builder()
                .setAgreementUncheckHintType(0)
                .setNavColorId(R.color.sec_verify_demo_text_color_blue)
                .setNavTransparent(true)
                .setNavHidden(false)
                .setNavCloseImgId(R.drawable.ic_back_black_personal)
                .setNavCloseImgHidden(false)
                .setLogoImgId(R.drawable.ic_launcher)
                .setLogoHidden(false)
                .setLogoWidth(R.dimen.sec_verify_demo_common_80)
                .setLogoHeight(R.dimen.sec_verify_demo_common_80)
                .setNumberColorId(R.color.sec_verify_demo_text_color_common_black)
                .setNumberSizeId(R.dimen.sec_verify_demo_text_size_m)
                .setSwitchAccColorId(R.color.sec_verify_demo_text_color_blue)
                .setSwitchAccTextSize(R.dimen.sec_verify_demo_text_size_s)
                .setSwitchAccHidden(true)
                .setSwitchAccOffsetBottomY(50)
                .setLoginBtnImgId(R.drawable.bg_sec_verify)
                .setLoginBtnTextId(R.string.one_key_sign_in)
                .setLoginBtnTextColorId(R.color.sec_verify_demo_text_color_common_white)
                .setLoginBtnTextSize(R.dimen.sec_verify_demo_text_size_s)
                .setLoginBtnWidth(250)
                .setLoginBtnHeight(45)
                /**
                 * 勾选框相关设置
                 */
                .setCheckboxHidden(false)
                .setCheckboxImgId(R.drawable.cb_privacy)
                .setCheckboxDefaultState(false)
                //授权页协议
                .setAgreementHidden(false)
                .setCusAgreementNameId1(R.string.privacy_clause)
                .setCusAgreementUrl1(url)
                .setAgreementGravityLeft(true)
                .setAgreementOffsetX(R.dimen.sec_verify_demo_common_50)
                .setAgreementOffsetRightX(R.dimen.sec_verify_demo_common_50)
                .setSloganTextSize(R.dimen.sec_verify_demo_text_size_xs)
                .setSloganOffsetY(180)
                .setSloganTextColor(R.color.lightgray)
                //沉浸式状态栏 并且黑色状态栏文字
                .setImmersiveTheme(true)
                .setImmersiveStatusTextColorBlack(true)
                .setStartActivityTransitionAnim(R.anim.translate_in, R.anim.translate_out)
                .setFinishActivityTransitionAnim(R.anim.translate_in, R.anim.translate_out)
                //隐私相关文字设置
                .setAgreementUncheckHintText("请阅读并勾选隐私协议")
                .setAgreementTextStart("同意")
                .setAgreementTextEnd("并授权VOA英语视频获取本机号码")
                .setAgreementCmccText("《移动统一认证服务条款》")
                .setAgreementCuccText("《联通统一认证服务条款》")
                .setAgreementCtccText("《电信统一认证服务条款》")
                .setAgreementColorId(R.color.colorPrimary)
                .setAgreementOffsetX(80)
                .setAgreementOffsetRightX(80)
                .build();
        return uiSettings;
    }

    /**
     * 自定义横屏授权页面样式
     *
     * @param url 隐私协议地址
     * @return LandUiSettings
     */
    private LandUiSettings customizeLandUiSettings(String url) {
        // Landscape page settings. The logo is 45 square, with vertical offsets of 10, 60, 90 and
        // 120 for the logo, number, slogan and login button. Switch-account is hidden. The
        // checkbox is shown and checked by default, whereas the portrait page starts unchecked.
        // The agreement sits 20 from the bottom with the same custom privacy link and carrier
        // terms. The page uses the same slide animations.
        LandUiSettings landUiSettings = new LandUiSettings.Builder()
                .setImmersiveTheme(true)
                .setImmersiveStatusTextColorBlack(true)
                .setNavCloseImgId(R.drawable.ic_back_black_personal)
                .setLogoImgId(R.drawable.ic_launcher)
                .setLogoWidth(45)
                .setLogoHeight(45)
                .setLogoOffsetY(10)
                .setNumberOffsetY(60)
                .setNumberSizeId(R.dimen.sec_verify_demo_text_size_m)
                .setSloganOffsetY(90)
                .setLoginBtnOffsetY(120)
                .setLoginBtnImgId(R.drawable.bg_sec_verify)
                .setLoginBtnTextId(R.string.one_key_sign_in)
                .setSwitchAccHidden(true)
                .setCheckboxHidden(false)
                .setCheckboxDefaultState(true)
                .setCheckboxImgId(R.drawable.cb_privacy)
                .setAgreementOffsetBottomY(20)
                .setAgreementColorId(R.color.colorPrimary)
                .setCusAgreementNameId1(R.string.privacy_clause)
                .setCusAgreementUrl1(url)
                .setAgreementTextStart("同意")
                .setAgreementTextEnd("并授权VOA英语视频获取本机号码")
                .setAgreementCmccText("《移动统一认证服务条款》")
                .setAgreementCuccText("《联通统一认证服务条款》")
                .setAgreementCtccText("《电信统一认证服务条款》")
                .setStartActivityTransitionAnim(R.anim.translate_in, R.anim.translate_out)
                .setFinishActivityTransitionAnim(R.anim.translate_in, R.anim.translate_out)
                .build();
        return landUiSettings;
    }
}
