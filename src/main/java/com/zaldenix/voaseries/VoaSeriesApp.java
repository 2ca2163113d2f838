/*
 * Application entry that sets up, in onCreate, the helpers and modules the screens rely on before
 * any activity starts. Debug logging is planted only when BuildConfig.DEBUG is set. Local storage
 * and path helpers start first, then system helpers. Next come the privacy pages, built with the
 * company names, and the feature modules keyed by APP_ID and APP_NAME. The SMS and share
 * implementations are set last.
 */
package com.zaldenix.voaseries;

import android.app.Application;
import android.util.Pair;

import com.zaldenix.headlinelibrary.IHeadline;
import com.zaldenix.imooclib.ImoocManager;
import com.mob.MobSDK;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youdao.sdk.common.YoudaoSDK;
import com.zaldenix.module.dictionary.IyuDic;
import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.module.dl.BasicDL;
import com.zaldenix.module.favor.BasicFavor;
import com.zaldenix.module.privacy.IPrivacy;
import com.zaldenix.module.sayings.ISaying;
import com.zaldenix.module.sms.SmsProvider;
import com.zaldenix.module.sms.mob.MobSmsProvider;
import com.zaldenix.module.wordfavor.WFManager;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.share.umeng.UmengShareExecutor;
import com.zaldenix.voaseries.data.local.FakeInfoHelper;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.mem.CategoryDataHelper;
import com.zaldenix.voaseries.data.mem.EmotionDataHelper;
import com.zaldenix.voaseries.data.mem.PathHelper;
import com.zaldenix.voaseries.data.sys.LocationHelper;
import com.zaldenix.voaseries.data.sys.NetWorkHelper;
import com.zaldenix.voaseries.data.sys.PMHelper;
import com.zaldenix.voaseries.ui.CompanyUtil;
import com.zaldenix.widget.unipicker.IUniversityPicker;

import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.zaldenix.personalhomelibrary.PersonalHome;
import timber.log.Timber;

/**
 * 应用入口：启动时初始化各个数据助手和模块。
 */
public class VoaSeriesApp extends Application {

    /**
     * App identity handed to several modules, and APP_NAME is also the apptype value in both
     * privacy page queries.
     */
    public static final String APP_ID = "217";
    public static final String APP_NAME = "VOA英语视频";

    @Override
    public void onCreate() {
        super.onCreate();
        if (BuildConfig.DEBUG) {
            Timber.plant(new Timber.DebugTree());
        }
        PreferencesHelper.init(this);
        InfoHelper.init(this);
        FakeInfoHelper.init(this);
        DBManager.init(this);
        PathHelper.init(this);
        // This check must follow both PreferencesHelper.init and PathHelper.init. Only an empty
        // saved path is replaced by the audio directory, so a path already stored is kept.
        if (PreferencesHelper.getInstance().getMediaSavingPath().isEmpty()) {
            PreferencesHelper.getInstance().putMediaSavingPath(PathHelper.getInstance().getAudioPath());
        }
        EmotionDataHelper.init(this);
        CategoryDataHelper.init(this);
        PMHelper.init(this);
        LocationHelper.init(this);
        NetWorkHelper.init(this);

        // The pair's first value goes into the first privacy page query and its second into the
        // other one.
        Pair<String, String> company = CompanyUtil.getCompany(this);
        IPrivacy.init(this,
                "https://ai.sample-site.example/api/protocoluse666.jsp?apptype=" + APP_NAME + "&company=" + company.first,
                "https://ai.sample-site.example/api/protocolpri.jsp?apptype=" + APP_NAME + "&company=" + company.second);
        PersonalHome.init(this);
        PersonalHome.setAppInfo(APP_ID, APP_NAME);
        PersonalManager.getInstance().setMainPath(com.zaldenix.voaseries.ui.main.MainActivity.class.getName());
        IHeadline.init(this, APP_ID, APP_NAME, BuildConfig.DEBUG);
        DLManager.init(this);
        BasicDL.init(this);
        BasicFavor.init(this, APP_ID);
        WFManager.init(this);
        IyuDic.init(this, APP_ID, "zaldenix/searchApiNew.jsp");
        IUniversityPicker.init(this);
        ImoocManager.init(this, APP_ID, APP_NAME);
        ISaying.init(this);
        YoudaoSDK.init(this);
        MobSDK.init(this);
        // The SMS and share singletons receive their working implementations here. Sharing offers
        // only the six listed targets.
        SmsProvider.getInstance().setRealSmsProvider(new MobSmsProvider());
        ShareExecutor.getInstance().setRealExecutor(new UmengShareExecutor().setPlatforms(SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE));
    }
}
