/*
 * Shows the launch splash screen: it reads a stored JSON ad descriptor, picks one ad source, shows
 * that ad with a skip countdown, then opens MainActivity or just finishes the activity.
 * onViewCreated parses the descriptor and either starts a loader or sets mAdState to NONE.
 * onResume then starts either a 2-second no-ad delay or a 1-second countdown based on mAdState,
 * and onPause cancels whatever is pending. The async ad callbacks either start the countdown
 * themselves or fall back to the no-ad delay, checking mIsResumed first. All paths end in
 * checkThenGotoMain.
 */
package com.zaldenix.voaseries.ui.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zaldenix.ad.browser.AdWebBrowser;
import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.dlex.interfaces.SimpleDListener;
import com.zaldenix.module.privacy.PrivacyInfoHelper;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.user.User;
import com.zaldenix.sdk.data.spin.AdObject;
import com.zaldenix.sdk.data.spin.SpinNative;
import com.zaldenix.sdk.data.spin.SpinNativeAd;
import com.zaldenix.sdk.data.spin.SpinRequest;
import com.zaldenix.sdk.nativeads.NativeErrorCode;
import com.zaldenix.sdk.nativeads.NativeNetworkListener;
import com.zaldenix.voaseries.BuildConfig;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.mem.CategoryDataReseter;
import com.zaldenix.voaseries.data.mem.PathHelper;
import com.zaldenix.voaseries.data.mem.PromotionChannelHelper;
import com.zaldenix.voaseries.data.model.ComplexAdInfo;
import com.zaldenix.voaseries.data.sys.LocationHelper;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.main.MainActivity;
import com.zaldenix.voaseries.util.FileUtil;
import com.zaldenix.voaseries.util.SpinAdUtil;
import com.zaldenix.voaseries.util.WXMiniUtil;
import com.youdao.sdk.common.OAIDHelper;
import com.youdao.sdk.nativeads.ImageService;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoNative;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

/**
 * 启动页
 */

public class WelcomeFragment extends Fragment implements WelcomeMvpView {

    /**
     * Created in onCreate, attached in onViewCreated before its first call and detached in
     * onDestroy; it reports back only through onCheckBJHDResult.
     */
    WelcomePresenter mPresenter;

    /**
     * Read from the arguments; when true, leaving the splash only finishes the host activity
     * instead of opening MainActivity, and onResume skips the sign-in step.
     */
    private boolean mIsReshow = false;
    /**
     * Selects which handler onResume starts and onPause cancels; any failed ad load resets it to
     * NONE so the no-ad delay path takes over.
     */
    private int mAdState = AdState.NONE;
    /**
     * Seconds shown on the skip label, decremented once per countdown message. It is never reset,
     * so a pause followed by a resume continues from the value reached instead of restarting.
     */
    private int countDown = 4;
    private ComplexAdInfo mSplashAdInfo;
    /**
     * Set the first time onResume reaches the sign-in block, so later resumes of the same instance
     * do not sign in or log out again.
     */
    private boolean loginOnce = false;
    /**
     * Lets the async load-failure callbacks decide whether to post the no-ad delay now; if paused,
     * onResume posts it later because mAdState is already NONE.
     */
    private boolean mIsResumed;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment;
     * it carries only mNoAdAction and is cleared in onPause.
     */
    private Handler mNoAdDelayer = new Handler();

    private YouDaoNative mYDNative;
    /**
     * Set only after the bitmap is on screen; until then onResume and onPause leave the countdown
     * alone because the load callback starts it.
     */
    private boolean mIsYouDaoLoaded = false;
    /**
     * Set when the ad image is tapped, so returning to this screen goes straight to
     * checkThenGotoMain instead of resuming the countdown.
     */
    private boolean mWXMiniSplashClicked = false;
    private boolean mZaldenixSplashClicked = false;

    RelativeLayout mAdContainer;
    ImageView mAdIv;
    ImageView mBaseIv;
    TextView mSkipTv;
    private InfoHelper mInfoHelper;
    PreferencesHelper mPrefHelper;
    PathHelper mPathHelper;
    private LocationHelper mLocationHelper;
    private PrivacyInfoHelper mPrivacyHelper;
    private PromotionChannelHelper mPromotionChannelHelper;

    private static final String KEY_IS_RESHOW = "is_reshow";

    /**
     * Pair with newInstance: the bundle built here carries the reshow flag that onCreate reads
     * back under the same key.
     */
    public static Bundle buildArguments(boolean isReShow) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_RESHOW, isReShow);
        return args;
    }

    public static WelcomeFragment newInstance(Bundle args) {
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfoHelper = InfoHelper.getInstance();
        mPrefHelper = PreferencesHelper.getInstance();
        mPathHelper = PathHelper.getInstance();
        mPrivacyHelper = PrivacyInfoHelper.getInstance();
        mPromotionChannelHelper = PromotionChannelHelper.getInstance();
        mLocationHelper = LocationHelper.getInstance();
        mPresenter = new WelcomePresenter();
        // With no arguments mIsReshow keeps its default of false, which means normal launch
        // behaviour.
        Bundle args = getArguments();
        if (args != null) {
            mIsReshow = args.getBoolean(KEY_IS_RESHOW);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_welcome, container, false);
        mAdContainer = (RelativeLayout) root.findViewById(R.id.relative_ad_container);
        mAdIv = (ImageView)root.findViewById(R.id.image_ad);
        mBaseIv = (ImageView) root.findViewById(R.id.image_base);
        mSkipTv = (TextView) root.findViewById(R.id.text_skip_ad);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter needs the view attached before any request whose result it delivers back
        // through this fragment.
        mPresenter.attachView(this);
        // 渠道判断
        if ("217".equals("221")) {
            mPresenter.checkIPInBJHD();
        }
        // The channel image is set first so something is visible whether or not an ad image is
        // later drawn over it.
        mBaseIv.setImageResource(mPromotionChannelHelper.getChannelResourceId());
        // An empty stored string leaves mSplashAdInfo null, which makes the ad type "" and leads
        // to the NONE branch.
        final String json = mInfoHelper.getSplashAdInfo();
        if (!TextUtils.isEmpty(json)) {
            mSplashAdInfo = GsonUtils.toObject(json, ComplexAdInfo.class);
        }
        String splashAdType = mSplashAdInfo != null ? mSplashAdInfo.type : "";
        // Debug builds always force the "youdao" source whatever is stored; release builds drop
        // the ad entirely for a user whose VIP is still active.
        if (BuildConfig.DEBUG) {
            splashAdType = "youdao"; // for test
        } else {
            if (checkShouldBlock()) {
                splashAdType = "";
            }
        }
        // Each branch either starts a loader that sets mAdState itself or sets NONE; "ads5" and
        // "web" also need the ad image file already on disk.
        switch (splashAdType) {
            case "ads5":
                setWXMiniSplash();
                break;
            case "spin":
                setSpinSplash();
                break;
            case "web":
                setZaldenixSplash();
                break;
            case "youdao":
                // The "youdao" source is requested only after the privacy helper reports approval;
                // otherwise the screen uses the plain delay.
                if (mPrivacyHelper.getApproved()) {
                    setYouDaoSplash();
                } else {
                    mAdState = AdState.NONE;
                }
                break;
            default:
                mAdState = AdState.NONE;
                break;
        }
    }

    /**
     * Returns true only when a stored user exists, is VIP, and has an expiry still in the future.
     * The expiry is stored in seconds and multiplied by 1000L into long milliseconds, so 100
     * becomes 100000 ms without int overflow.
     */
    private boolean checkShouldBlock() {
        String json = mInfoHelper.getSerializedUser();
        if (TextUtils.isEmpty(json)) {
            return false;
        } else {
            User user = GsonUtils.toObject(json, User.class);
            if (user.isVip() && new Date(user.vipExpireTime * 1000L).after(new Date())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Kept so onDestroy can release it; it is null unless the "spin" branch ran.
     */
    private SpinNative mSpinNative;
    private boolean mIsSpinLoaded = false;
    /**
     * mAdState is set to SPIN before loading so onResume waits for the load callback instead of
     * starting the no-ad delay.
     */
    private void setSpinSplash() {
        mAdState = AdState.SPIN;
        mSpinNative = new SpinNative(
                getContext(),
                "YOUR_SPIN_ID", // spinId
                buildSpinRequest(),
                DataManager.getInstance().getClient()
        );
        mSpinNative.setNativeNetworkListener(mSpinListener);
        mSpinNative.doLoadWork();
    }

    /**
     * Like the spin path, the state is set to YOUDAO first and mYDNNListener decides later whether
     * to count down or fall back.
     */
    private void setYouDaoSplash() {
        mAdState = AdState.YOUDAO;
        mYDNative = new YouDaoNative(
                getContext(),
                "YOUR_YOUDAO_SLOT_ID", // youdao slot id
                mYDNNListener);
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        mYDNative.makeRequest(requestParameters);
    }

    // 此方法在iyuba、weixinmini类型广告中使用
    private void setUpIyuSplash(final Runnable action, int adState) {
        // The image is expected at the ad path plus the stored ad name plus ".jpg". The callers
        // guarantee mSplashAdInfo is non-null; a date that fails to parse drops to NONE.
        String adName = mInfoHelper.getSplashAdName();
        String adPicPath = mPathHelper.getAdPath() + adName + ".jpg";
        String adStart = mSplashAdInfo.startDate;
        String adEnd = mSplashAdInfo.endDate;
        Date adStartDate, adEndDate;
        try {
            adStartDate = ComplexAdInfo.SDF.parse(adStart);
            adEndDate = ComplexAdInfo.SDF.parse(adEnd);
        } catch (ParseException e) {
            Timber.e("error while parsing date.");
            Timber.e(e);
            mAdState = AdState.NONE;
            return;
        }
        Date now = new Date();
        File adPic = new File(adPicPath);
        // The ad shows only if the file exists and the current time lies strictly between the
        // start and end dates; otherwise the state becomes NONE.
        if (adPic.exists() && adStartDate.before(now) && adEndDate.after(now)) {
            Timber.i("ad pic is available.");
            // The state is set before Glide finishes, so onResume starts the countdown right away
            // for these image-file ads, even while the image is still decoding.
            mAdState = adState;
            Glide.with(getContext())
                    .load(adPic)
                    .listener(new RequestListener<File, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // A decode failure only resets the state; returning false lets Glide
                            // carry on with its normal error handling for mAdIv.
                            mAdState = AdState.NONE;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // After the image is ready, the caller's action binds the click
                            // behaviour; returning false lets Glide still put the drawable into
                            // mAdIv.
                            action.run();
                            setUpSkip();
                            return false;
                        }
                    }).into(mAdIv);
        } else {
            Timber.i("ad pic is not available.");
            mAdState = AdState.NONE;
        }
    }

    /**
     * Without a parsed descriptor there are no dates or file to check, so the screen falls back to
     * the plain delay.
     */
    private void setWXMiniSplash() {
        if (mSplashAdInfo == null) {
            mAdState = AdState.NONE;
        } else {
            setUpIyuSplash(weixinMiniAction, AdState.WXMINI);
        }
    }

    private void setZaldenixSplash() {
        if (mSplashAdInfo == null) {
            mAdState = AdState.NONE;
        } else {
            setUpIyuSplash(zaldenixAction, AdState.ZALDENIX);
        }
    }

    /**
     * Shows the current countDown value and makes the label a skip button. It does not start
     * counting; onResume or a load callback sends the first message.
     */
    private void setUpSkip() {
        // 头布局右侧显示跳过和倒计时
        mSkipTv.setVisibility(View.VISIBLE);
        mSkipTv.setText(getString(R.string.skip_ad_count_down, countDown));
        mSkipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending countdown messages are cleared first so a later tick cannot call
                // checkThenGotoMain a second time.
                mCountDownHandler.removeCallbacksAndMessages(null);
                checkThenGotoMain();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the switch so load callbacks arriving after this point post the fallback
        // delay themselves.
        mIsResumed = true;
        switch (mAdState) {
            case AdState.NONE:
                Timber.i("no ad delay start");
                // With no ad the splash waits 2000 ms and then leaves through mNoAdAction.
                mNoAdDelayer.postDelayed(mNoAdAction, 2000);
                break;
            case AdState.ZALDENIX:
                // A true flag means the user opened the ad link and has now come back, so the
                // splash is skipped instead of finishing the count.
                if (mZaldenixSplashClicked) {
                    checkThenGotoMain();
                } else {
                    Timber.i("count down start");
                    mCountDownHandler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
            case AdState.YOUDAO:
                // If the ad is still loading, nothing is started here; the load callback starts
                // the countdown or the fallback delay once it finishes.
                if (mIsYouDaoLoaded) {
                    mCountDownHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    Timber.i("youdao native is still loading, do nothing.");
                }
                break;
            case AdState.SPIN:
                if (mIsSpinLoaded) {
                    mCountDownHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    Timber.i("spin native is still loading, do nothing.");
                }
                break;
            case AdState.WXMINI:
                if (mWXMiniSplashClicked) {
                    checkThenGotoMain();
                } else {
                    mCountDownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            default:
                break;
        }
        // Runs once per instance and never on a reshow: with auto sign-in enabled it signs in,
        // otherwise it logs out.
        if (!loginOnce && !mIsReshow) {
            Timber.i("try to do the login-related job in onResume");
            loginOnce = true;
            boolean shouldAutoSignIn = mPrefHelper.getAutoSignIn();
            Timber.i("should auto sign in : %s", shouldAutoSignIn);
            if (shouldAutoSignIn) {
                Timber.i("auto sign in is enabled, try to get location then do the login job");
                // Without fine-location permission the sign-in still runs, with (0.0, 0.0) passed
                // as the location.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Timber.i("location permission granted");
                    Pair<Double, Double> location = mLocationHelper.getLocation();
                    AccountManager.getInstance().autoSignIn(location);
                } else {
                    Timber.i("location permission denied");
                    AccountManager.getInstance().autoSignIn(new Pair<>(0.0, 0.0));
                }
            } else {
                Timber.i("auto sign is disabled, just logout");
                AccountManager.getInstance().logout();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first so a load failure that arrives while paused does not post the delay;
        // onResume does it instead.
        mIsResumed = false;
        // Only pending messages are removed; countDown keeps its value, so the next onResume
        // continues counting from there.
        switch (mAdState) {
            case AdState.NONE:
                mNoAdDelayer.removeCallbacksAndMessages(null);
                break;
            case AdState.ZALDENIX:
            case AdState.WXMINI:
                mCountDownHandler.removeCallbacksAndMessages(null);
                break;
            case AdState.YOUDAO:
                if (mIsYouDaoLoaded) {
                    mCountDownHandler.removeCallbacksAndMessages(null);
                } else {
                    Timber.i("youdao native still loading, do nothing");
                }
                break;
            case AdState.SPIN:
                if (mIsSpinLoaded) {
                    mCountDownHandler.removeCallbacksAndMessages(null);
                } else {
                    Timber.i("spin native still loading, do nothing");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Releases whichever native ad loaders were created; each is null unless its branch ran in
     * onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        if (mYDNative != null) {
            mYDNative.destroy();
        }
        if (mSpinNative != null) {
            mSpinNative.destroy();
        }
    }

    @Override
    public void onCheckBJHDResult(int flag) {
        // Only a flag of 1 triggers the category data reset; any other value leaves the data
        // unchanged.
        if (flag == 1) {
            CategoryDataReseter.setCategoryData();
        }
    }

    /**
     * Returns true only when the stored last version is 0.
     */
    private boolean checkShouldGoHelp() {
        int lastVersion = mInfoHelper.getLastVersion();
        Timber.i("only show help when app is first time installed and running");
        Timber.i("check should go help, last version: %s", lastVersion);
        return lastVersion == 0;
    }

    /**
     * Integer tags for mAdState; each ad source maps to one constant that onResume and onPause
     * switch on.
     */
    private interface AdState {
        int NONE = 0;
        int ZALDENIX = 1; // iyuba通用广告
        int YOUDAO = 2; // 有道API广告
        int SPIN = 3; // spin API广告
        int WXMINI = 4; // weixin小程序广告
    }

    /**
     * Each message decrements countDown and reschedules itself. Starting from 4, the label shows
     * 4, then 3, 2, 1, 0; the fifth message takes it to -1 and leaves the screen about five
     * seconds after the first send.
     */
    private Handler mCountDownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            countDown--;
            if (countDown >= 0) {
                mSkipTv.setText(getString(R.string.skip_ad_count_down, countDown));
                mCountDownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                checkThenGotoMain();
            }
            return false;
        }
    });

    /**
     * On a native load the main image is fetched with Glide. Only a successful draw sends
     * impressions, binds clicks, shows the skip label and starts the countdown; any failure falls
     * back to the no-ad delay.
     */
    private NativeNetworkListener mSpinListener = new NativeNetworkListener() {
        @Override
        public void onNativeLoad(com.zaldenix.sdk.nativeads.NativeResponse nativeResponse) {
            Timber.i("spin native load successfully.");
            // The cast assumes the spin loader always returns a SpinNativeAd; its AdObject holds
            // every tracker set and click target used below.
            final AdObject adObject = ((SpinNativeAd)nativeResponse.getNativeAd()).getAdObject();
            Glide.with(getContext()).load(nativeResponse.getMainImageUrl()).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    mAdIv.setImageDrawable(resource);
                    // log
                    HashSet<String> urls = adObject.impressionUrls;
                    // Time placeholders in the impression URLs are filled with the current
                    // milliseconds before the trackers are called.
                    urls = SpinAdUtil.replaceTimeTrackers(urls, System.currentTimeMillis());
                    SpinAdUtil.callSpinTrackers(urls);
                    // bind click listener
                    SpinNativeAd.TouchAndClickListener tcl = new SpinNativeAd.TouchAndClickListener() {
                        // The 999 defaults stay until onTouch records a real press and release;
                        // the click trackers receive whatever values are present.
                        long begin;
                        long end;
                        float downx = 999;
                        float downy = 999;
                        float upx = 999;
                        float upy = 999;
                        @Override
                        public void onClick(View v) {
                            Timber.i("click ad object: %s", GsonUtils.toJson(adObject));
                            // Type 1 opens clickUrl in AdWebBrowser, type 2 downloads an APK, type
                            // 3 tries deeplinkUrl and falls back to the browser; other values only
                            // send click trackers.
                            switch (adObject.interactionType) {
                                case 1:
                                    startActivity(AdWebBrowser.buildIntent(getContext(), adObject.clickUrl));
                                    break;
                                case 2:
                                    // permission
                                    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        break;
                                    }
                                    // The download listener sends begin and end trackers, then
                                    // launches the package installer on the finished file and
                                    // sends install-begin trackers.
                                    SimpleDListener sdl = new SimpleDListener() {
                                        @Override
                                        public void onStart(String fileName, String realUrl, int fileLength) {
                                            HashSet<String> withtime = adObject.downloadBeginUrls;
                                            withtime = SpinAdUtil.replaceTimeTrackers(withtime, System.currentTimeMillis());
                                            SpinAdUtil.callSpinTrackers(withtime);
                                        }

                                        @Override
                                        public void onFinish(File file) {
                                            HashSet<String> withtime = adObject.downloadEndUrls;
                                            withtime = SpinAdUtil.replaceTimeTrackers(withtime, System.currentTimeMillis());
                                            SpinAdUtil.callSpinTrackers(withtime);
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                Uri fileUri = FileUtil.getFileUri(getContext(), file);
                                                String type = "application/vnd.android.package-archive";
                                                intent.setDataAndType(fileUri, type);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                // From Android N on, the file is shared as a content
                                                // URI, so the installer needs temporary read
                                                // permission.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                                                    intent.addFlags(flag);
                                                }

                                                startActivity(intent);
                                                // 安装开始
                                                withtime = adObject.installBeginUrls;
                                                withtime = SpinAdUtil.replaceTimeTrackers(withtime, System.currentTimeMillis());
                                                SpinAdUtil.callSpinTrackers(withtime);
                                            } catch (Exception e) {
                                                Timber.e(e);
                                            }

                                        }

                                        @Override
                                        public void onError(int status, String error) {
                                            Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                                        }
                                    };
                                    DLManager dlm = DLManager.getInstance();
                                    // Tasks are looked up by URL. States 0 to 3 count as running
                                    // and only show a toast; any other state is rerun with the new
                                    // listener.
                                    final DLTaskInfo taskInfo = dlm.getDLTaskInfo(adObject.clickUrl);
                                    if(taskInfo != null) {
                                        if(taskInfo.state >= 0 && taskInfo.state <= 3) {
                                            Toast.makeText(getContext(), "正在下载", Toast.LENGTH_SHORT).show();
                                        } else {
                                            taskInfo.setDListener(sdl);
                                            dlm.reExecuteTask(taskInfo);
                                        }
                                    } else {
                                        DLTaskInfo newTaskInfo = new DLTaskInfo();
                                        newTaskInfo.initalizeUrl(adObject.clickUrl);
                                        newTaskInfo.filePath = PathHelper.getInstance().getSpinApkPath();
                                        // The substring starts at the last '/', so a URL ending in
                                        // "/app.apk" gives the file name "/app.apk", slash
                                        // included.
                                        String filename = adObject.clickUrl.substring(adObject.clickUrl.lastIndexOf('/'));
                                        newTaskInfo.fileName = filename;
                                        newTaskInfo.setDListener(sdl);
                                        dlm.addDownloadTask(newTaskInfo);
                                    }
                                    break;
                                case 3:
                                    if (TextUtils.isEmpty(adObject.deeplinkUrl)) {
                                        startActivity((AdWebBrowser.buildIntent(getContext(), adObject.clickUrl)));
                                    } else {
                                        try {
                                            // If no activity can handle the deep link,
                                            // startActivity throws; the catch then sends the fail
                                            // trackers and opens clickUrl in the browser.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adObject.deeplinkUrl));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            HashSet<String> urls = adObject.deeplinkSuccessUrls;
                                            SpinAdUtil.callSpinTrackers(urls);
                                        } catch (Exception e) {
                                            Timber.e("deeplink failed.");
                                            Timber.e(e);
                                            HashSet<String> urls = adObject.deeplinkFailUrls;
                                            SpinAdUtil.callSpinTrackers(urls);
                                            startActivity(AdWebBrowser.buildIntent(getContext(), adObject.clickUrl));
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // always log.
                            HashSet<String> urls = adObject.clickUrls;
                            // Click URLs are filled with the press and release times and
                            // coordinates recorded by onTouch.
                            urls = SpinAdUtil.replaceClickTrackers(urls, begin, end, downx, downy, upx, upy);
                            SpinAdUtil.callSpinTrackers(urls);
                        }

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only down and up events are recorded; returning false leaves the
                            // event unconsumed, so the click listener still fires.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                begin = System.currentTimeMillis();
                                downx = event.getX();
                                downy = event.getY();
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                end = System.currentTimeMillis();
                                upx = event.getX();
                                upy = event.getY();
                            }
                            return false;
                        }
                    };
                    mAdIv.setOnTouchListener(tcl);
                    mAdIv.setOnClickListener(tcl);
                    // set up other work
                    mIsSpinLoaded = true;
                    setUpSkip();
                    mCountDownHandler.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // image load fail
                    Timber.e(e);
                    // After an image failure the delay is posted only if resumed; otherwise
                    // onResume posts it because the state is now NONE.
                    mAdState = AdState.NONE;
                    if (mIsResumed) {
                        mNoAdDelayer.postDelayed(mNoAdAction, 2000);
                    }
                }
            });
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            Timber.e("spin native load fail.");
            mAdState = AdState.NONE;
            if (mIsResumed) {
                mNoAdDelayer.postDelayed(mNoAdAction, 2000);
            }
        }
    };

    /**
     * On a load with a main image URL, ImageService fetches that image. The bitmap map is keyed by
     * the same URL, and the impression is recorded only after the bitmap is shown.
     */
    private YouDaoNative.YouDaoNativeNetworkListener mYDNNListener = new YouDaoNative.YouDaoNativeNetworkListener() {
        @Override
        public void onNativeLoad(final com.youdao.sdk.nativeads.NativeResponse nativeResponse) {
            // 加载成功
            Timber.i("youdao native load successfully.");
            List<String> imageUrls = new ArrayList<>();
            if (nativeResponse.getMainImageUrl() != null) {
                imageUrls.add(nativeResponse.getMainImageUrl());
                ImageService.get(getContext(), imageUrls, new ImageService.ImageServiceListener() {
                    @Override
                    public void onSuccess(final Map<String, Bitmap> bitmaps) {
                        Bitmap bitMap = bitmaps.get(nativeResponse.getMainImageUrl());
                        if (bitMap != null) {
                            Timber.i("bitmap is loaded successfully.");
                            mAdIv.setImageBitmap(bitMap);
                            mAdIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nativeResponse.handleClick(mAdIv);
                                }
                            });
                            // The impression is recorded against mAdIv only once the bitmap is
                            // actually on screen.
                            nativeResponse.recordImpression(mAdIv);
                            mIsYouDaoLoaded = true;
                            setUpSkip();
                            mCountDownHandler.sendEmptyMessageDelayed(0, 1000);
                        } else {
                            // something wrong with bitmap
                            Timber.w("something wrong with the bitmap");
                            mAdState = AdState.NONE;
                            if (mIsResumed) {
                                mNoAdDelayer.postDelayed(mNoAdAction, 2000);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // something wrong with image loading
                        Timber.e("youdao ImageService load image onFail!");
                        mAdState = AdState.NONE;
                        if (mIsResumed) {
                            mNoAdDelayer.postDelayed(mNoAdAction, 2000);
                        }
                    }
                });
            } else {
                // A response without a main image URL is treated like a failed load.
                mAdState = AdState.NONE;
                if (mIsResumed) {
                    mNoAdDelayer.postDelayed(mNoAdAction, 2000);
                }
            }
        }

        @Override
        public void onNativeFail(com.youdao.sdk.nativeads.NativeErrorCode nativeErrorCode) {
            Timber.e("youdao native load fail.");
            mAdState = AdState.NONE;
            if (mIsResumed) {
                mNoAdDelayer.postDelayed(mNoAdAction, 2000);
            }
        }
    };

    /**
     * Shared exit for every path that ends without a shown ad, posted through mNoAdDelayer.
     */
    private Runnable mNoAdAction = new Runnable() {
        @Override
        public void run() {
            checkThenGotoMain();
        }
    };

    /**
     * The ad image becomes clickable only when checkUrl accepts linkUrl; otherwise the image shows
     * without a click action.
     */
    private Runnable zaldenixAction = new Runnable() {
        @Override
        public void run() {
            final Pair<Boolean, String> checkResult = checkUrl(mSplashAdInfo.linkUrl);
            if (checkResult.first) {
                mAdIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Timber.i("the url is : %s", checkResult.second);
                        Intent intent = AdWebBrowser.buildIntent(getContext(), checkResult.second);
                        startActivity(intent);
                        // The flag and the cleared countdown make onResume go straight to main
                        // when the user returns from the browser.
                        mZaldenixSplashClicked = true;
                        // 停止计时器
                        mCountDownHandler.removeCallbacksAndMessages(null);
                    }
                });
            }
        }
    };

    private Runnable weixinMiniAction = new Runnable() {
        @Override
        public void run() {
            mAdIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开微信小程序
                    mWXMiniSplashClicked = true;
                    mCountDownHandler.removeCallbacksAndMessages(null); // stop counting
                    // The descriptor title is parsed into the two values that launch needs; a
                    // usage count is then sent with the ad id, user id and app code.
                    Pair<String, String> pair = WXMiniUtil.parseFromTitle(mSplashAdInfo.title);
                    WXMiniUtil.launch(getContext(), pair.first, pair.second);
                    int uid = AccountManager.getInstance().getUserId();
                    String app = "217";
                    WXMiniUtil.increaseCount(mSplashAdInfo.id, uid, app);
                }
            });
        }
    };

    /**
     * A URL is valid only if it is non-empty and contains "http". The user id, or 0 without a
     * user, is appended as "?uid=5" when there is no '?' yet and as "&uid=5" otherwise. An invalid
     * URL returns false with "".
     */
    private Pair<Boolean, String> checkUrl(String toCheckUrl) {
        Timber.i("Checking url : %s", toCheckUrl);
        boolean validate = !TextUtils.isEmpty(toCheckUrl) && toCheckUrl.contains("http");
        String mergeUrl = "";
        if (validate) {
            User user = AccountManager.getInstance().getSerializedUser();
            int uid = 0;
            if (user != null) {
                uid = user.uid;
            }
            if (toCheckUrl.contains("?")) {
                mergeUrl = toCheckUrl + "&uid=" + uid;
            } else {
                mergeUrl = toCheckUrl + "?uid=" + uid;
            }
        }
        return new Pair<>(validate, mergeUrl);
    }

    private void checkThenGotoMain() {
        // On a reshow the activity below already exists, so only this activity finishes; otherwise
        // MainActivity starts with CLEAR_TOP before this one finishes.
        if (mIsReshow) {
            getActivity().finish();
        } else {
            Intent intent = MainActivity.buildIntent(getContext(), false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private SpinRequest buildSpinRequest() {
        // Gathers the request fields: a fresh UUID per request, app and package data, the WebView
        // user agent, device identifiers, screen metrics, network type, IP and location.
        String id = UUID.randomUUID().toString();
        int slotId = 1719527490;
        String appName = "VOA英语视频";
        String packagename = getContext().getPackageName();
        String appver = "2.9.4";
        // The WebView exists only to read the default user agent and is destroyed right after.
        WebView webView = new WebView(getContext());
        String ua = webView.getSettings().getUserAgentString();
        webView.destroy();

        String imei = SpinAdUtil.getIMEI(getContext());
        String oaid = OAIDHelper.getInstance().getOAID();
        oaid = TextUtils.isEmpty(oaid) ? "" : oaid;
        String anid = Settings.System.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String mac = SpinAdUtil.getMac(getContext());

        int osversion = getResources().getConfiguration().orientation;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int density = dm.densityDpi;
        double scale = dm.density;
        // height is adjusted.
        int height1 = (int) (height * 0.75);

        int connectionType = SpinAdUtil.getNetWorkConnectionType(getContext());
        String ip;
        // Connection type 1 uses the local interface address; any other type uses the mobile
        // address.
        if (connectionType == 1) {
            ip = SpinAdUtil.getLocalIpAddress(getContext());
        } else {
            ip = SpinAdUtil.getMobileIpAddress();
        }
        int ptype = SpinAdUtil.isPad(getContext()) ? 2 : 1;
        int opratortype = SpinAdUtil.getSubscriptionOperatorType(getContext());

        Pair<Double, Double> location;
        // Without fine-location permission a fixed coordinate pair is sent instead of a real
        // location.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location = LocationHelper.getInstance().getLocation();
        } else {
            location = Pair.create(39.9918, 116.3235);
        }
        double latitude = location.first;
        double longitude = location.second;
        // The arguments are positional and must match MustPart's constructor order; width is
        // passed twice, once for the ad size and once for the screen size.
        SpinRequest.MustPart mp = new SpinRequest.MustPart(
                id, slotId, width, height1, appName,
                packagename, appver, ip, ua, imei,
                oaid, anid, mac, osversion, width,
                height, density, scale, connectionType,
                ptype, opratortype, longitude, latitude
        );
        Timber.i("spin request must part: %s", mp);
        SpinRequest request = new SpinRequest(mp);
        return request;
    }
}
