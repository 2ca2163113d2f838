/*
 * Hosts the study screen for one Voa item: a row of tab views switches among lazily created
 * fragments in a single container, and the toolbar menu handles download, favorites, sharing, the
 * alarm bell, content refresh and paid PDF export. The current item arrives as a sticky
 * PlayItemEvent once EventBus registration happens in onPostCreate. That event and
 * onCreateOptionsMenu can come in either order, and each brings the download and favorite menu
 * titles up to date. StudyPresenter does the network work and reports back through the
 * StudyMvpView callbacks. In portrait, a Handler loop re-checks the banner ad every minute and
 * switches among four banner kinds by the ad type that is returned.
 */
package com.zaldenix.voaseries.ui.study;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zaldenix.ad.adblocker.AdBlocker;
import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.dlex.interfaces.SimpleDListener;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.User;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.voaseries.BuildConfig;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.model.ComplexAdInfo;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaDetail;
import com.zaldenix.voaseries.data.sys.NetWorkHelper;
import com.zaldenix.voaseries.event.ABCancelEvent;
import com.zaldenix.voaseries.event.BeginEvaluateEvent;
import com.zaldenix.voaseries.event.DisplayRecordEvent;
import com.zaldenix.voaseries.event.EndEvaluateEvent;
import com.zaldenix.voaseries.event.PauseEvent;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.event.PlayerErrorStopEvent;
import com.zaldenix.voaseries.event.QueryBackStageFlagEvent;
import com.zaldenix.voaseries.event.RefreshVoaDetailEvent;
import com.zaldenix.voaseries.event.StudyAccomplishEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.common.download.VoaDownloadDelegate;
import com.zaldenix.voaseries.ui.common.download.VoaDownloadManager;
import com.zaldenix.voaseries.ui.common.user.CheckUserUtil;
import com.zaldenix.voaseries.ui.main.MainActivity;
import com.zaldenix.voaseries.ui.setting.EvaluateSettingActivity;
import com.zaldenix.voaseries.ui.setting.PlaySettingActivity;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.study.comment.CommentFragment;
import com.zaldenix.voaseries.ui.study.evaluate.ReadEvaluateFragment;
import com.zaldenix.voaseries.ui.study.info.InfoFragment2;
import com.zaldenix.voaseries.ui.study.rank.RankFragment;
import com.zaldenix.voaseries.ui.widget.dialog.ShareDialog;
import com.zaldenix.voaseries.ui.widget.dialog.SharePdfDialog;
import com.zaldenix.voaseries.util.FragmentUtil;
import com.zaldenix.voaseries.util.TheCollectHelper;
import com.zaldenix.voaseries.util.TheDownloadHelper;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.voaseries.util.ViewUtil;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;
import timber.log.Timber;

@SuppressLint("NonConstantResourceId")
@RuntimePermissions
public class StudyActivity2 extends BasicActivity implements StudyMvpView, VoaDownloadDelegate {
    /**
     * One minute in milliseconds. The banner loop reschedules by this amount, and the load-failure
     * fallback uses MINUTE / 6, that is 60000 / 6 = 10000 ms, as its refresh interval.
     */
    private static final long MINUTE = 60 * 1000;

    /**
     * Created in onCreate and attached in onPostCreate before EventBus registration, so the sticky
     * PlayItemEvent handler can already call it. Detached in onDestroy.
     */
    StudyPresenter mPresenter;
    /**
     * Root container of the layout. initBanner appends the banner row to it and the study record
     * window is anchored to it, so both steps are skipped when it is null.
     */
    LinearLayout backView;
    Toolbar mToolbar;
    /**
     * Tapping it shows the full current title in a toast at the top of the screen.
     */
    TextView mTitleTv;

    /**
     * Tab views. Any of them may be null in a layout that lacks it, which is why onCreate checks
     * each one before attaching a click listener. Each view's id selects its fragment in clickTab.
     */
    TextView mInfoTv;
    TextView mContentTv;
    TextView mEvaluateTv;
    TextView mRankTv;
    TextView mWordsTv;
    TextView mExerciseTv;
    TextView mCommentTv;
    /**
     * Id of the tab view now in front. -1 matches no view id, so the first clickTab call always
     * switches.
     */
    int mCurrentTabId = -1;

    /**
     * Each fragment is created on the first selection of its tab and afterwards only hidden or
     * shown, so its state survives tab switches. Saved fragment state is dropped on recreation, so
     * all of these start null again.
     */
    Fragment mInfoFragment;
    Fragment mContentFragment;
    ReadEvaluateFragment mEvaluateFragment;
    Fragment mRankFragment;
    Fragment mWordsFragment;
    Fragment mExerciseFragment;
    Fragment mCommentFragment;

    /**
     * Both stay null until onCreateOptionsMenu runs. Every use checks for null because download
     * callbacks and the PlayItemEvent can arrive before the menu exists.
     */
    MenuItem mDownloadMenuItem;
    MenuItem mCollectMenuItem;

    /**
     * Inflated banner row that holds all four banner views. Null means no row is attached, and
     * only initBanner and removeBanner assign it.
     */
    View mBanner;
    YouDaoBanner mYouDaoBanner;
    ZaldenixBanner mZaldenixBanner;
    AdView mGoogleBanner;
    GDTBanner mGDTBanner;

    /**
     * Favorite record for the current item. It is looked up on each PlayItemEvent and, if still
     * null when the user adds a favorite, built from the item and the user's uid.
     */
    BasicFavorPart mCollectPart;
    /**
     * Download manager for the current item, replaced on every PlayItemEvent. Until the first
     * event it is null: the download action then does nothing and menu creation skips
     * setDownloadPart.
     */
    VoaDownloadManager mVDM;

    private InfoHelper mInfoHelper;
    private DLManager mDLManager;
    private NetWorkHelper mNetWorkHelper;

    private Voa mCurrentVoa;
    /**
     * Which banner kind is showing, as one of the AdState constants. The setTo methods compare
     * against it so that a repeat of the same type does not reload, and removeBanner resets it to
     * NONE.
     */
    private int mBannerAdState = AdState.NONE;
    /**
     * Loads the native ad shown inside the study record window for non-VIP users. It is created in
     * onPostCreate, loaded on every banner check and destroyed in onDestroy.
     */
    StudyRecordWindow.WindowAdLoader mWindowAdLoader;


    /**
     * Drives the banner check loop on the main thread. The first message is sent from onPostCreate
     * in portrait only. Each message runs checkAd and queues the next one a minute later, and
     * onDestroy removes every queued message to end the loop.
     */
    private Handler mAdChanger = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            checkAd();
            // loop
            mAdChanger.sendEmptyMessageDelayed(0, MINUTE);
            return true;
        }
    });

    /**
     * 移除保存的fragment状态，避免重建时Fragment状态不正确的问题，
     * 因为该工程中不需要保存fragment的状态数据
     */
    private static Bundle createBundleNoFragmentRestore(Bundle bundle) {
        // A null bundle, as on a first launch, passes through unchanged. Otherwise the same bundle
        // is edited in place and returned.
        if (bundle != null) {
            bundle.remove("android:support:fragments");
            // androidx keeps the fragments' state inside the saved state registry's bundle
            Bundle registry = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (registry != null) {
                registry.remove("android:support:fragments");
            }
        }
        return bundle;
    }

    /**
     * Creates an Intent to this Activity. Caller's context must NOT be NULL.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, StudyActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is stripped before super.onCreate so the fragment manager restores
        // no fragments. clickTab then rebuilds them into the null fields.
        super.onCreate(createBundleNoFragmentRestore(savedInstanceState));
        // These shared instances back the network check, the alarm bell path and the download task
        // lookup in the menu handlers.
        mNetWorkHelper = NetWorkHelper.getInstance();
        mInfoHelper = InfoHelper.getInstance();
        mDLManager = DLManager.getInstance();
        int orientation = getResources().getConfiguration().orientation;
        // Landscape with full-screen support gets a full-screen window with the navigation bar
        // hidden and a separate layout. Views missing from that layout come back null from
        // findViewById, hence the null checks below.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && StudyLayoutHelper.supportFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            setContentView(R.layout.activity_study_full_screen);
        } else {
            setContentView(R.layout.activity_study);
        }
        // The hardware volume keys then adjust the music stream instead of the ringer while this
        // screen is open.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Keeps the display awake only when the user preference asks for it.
        if (mPrefHelper.getKeepScreenOn()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        backView = (LinearLayout) findViewById(R.id.container);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleTv = (TextView) findViewById(R.id.text_article_title);
        mInfoTv = (TextView) findViewById(R.id.text_info);
        mContentTv = (TextView) findViewById(R.id.text_content);
        mEvaluateTv = (TextView) findViewById(R.id.text_evaluate);
        mRankTv = (TextView) findViewById(R.id.text_rank);
        mWordsTv = (TextView) findViewById(R.id.text_words);
        mExerciseTv = (TextView) findViewById(R.id.text_exercise);
        mCommentTv = (TextView) findViewById(R.id.text_comment);

        if (mTitleTv != null) {
            mTitleTv.setOnClickListener(view -> clickTitle(view));
        }
        if (mInfoTv != null) {
            mInfoTv.setOnClickListener(view -> clickTab(view));
        }
        if (mContentTv != null) {
            mContentTv.setOnClickListener(view -> clickTab(view));
        }
        if (mEvaluateTv != null) {
            mEvaluateTv.setOnClickListener(view -> clickTab(view));
        }
        if (mRankTv != null) {
            mRankTv.setOnClickListener(view -> clickTab(view));
        }
        if (mWordsTv != null) {
            mWordsTv.setOnClickListener(view -> clickTab(view));
        }
        if (mExerciseTv != null) {
            mExerciseTv.setOnClickListener(view -> clickTab(view));
        }
        if (mCommentTv != null) {
            mCommentTv.setOnClickListener(view -> clickTab(view));
        }

        mPresenter = new StudyPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.attachView(this);
        int orientation = getResources().getConfiguration().orientation;
        // The toolbar becomes the action bar, and so hosts the options menu, only outside the
        // non-portrait full-screen mode.
        if (orientation != Configuration.ORIENTATION_PORTRAIT &&
                StudyLayoutHelper.supportFullScreen()) {
            Timber.i("landscape orientation full screen mode");
        } else {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The window ad loader has to exist before the first banner check runs, because checkAd
        // calls loadAd on it for non-VIP users.
        mWindowAdLoader = new StudyRecordWindow.WindowAdLoader(this);
        // Registering delivers the sticky PlayItemEvent at once, so the presenter attached above
        // must already be ready for increaseReadCount.
        EventBus.getDefault().register(this);
        // Only portrait starts the banner loop and opens the content tab. In landscape this method
        // adds no banner and selects no tab.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Timber.i("check then load banner ad per minute.");
            mAdChanger.sendEmptyMessage(0);
            clickTab(mContentTv);
        } else {
            Timber.i("landscape orientation, do not load banner ad at all.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        if (mVDM != null) {
            mVDM.clearListener();
        }
        // Removing every message stops the once-a-minute loop, so checkAd cannot run after the
        // activity is destroyed.
        mAdChanger.removeCallbacksAndMessages(null);
        if (mYouDaoBanner != null) {
            mYouDaoBanner.destroy();
        }
        if (mGDTBanner != null) {
            mGDTBanner.destroy();
        }
        if (mWindowAdLoader != null){
            mWindowAdLoader.destroy();
        }
        // EndEvaluateEvent is posted before unregistering, so subscribers get the same signal as
        // when the user leaves the evaluate tab, even if the screen is closed straight from that
        // tab.
        EventBus.getDefault().post(new EndEvaluateEvent());
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        int resid = R.menu.menu_study;
        getMenuInflater().inflate(resid, menu);
        // The menu may be created before or after the PlayItemEvent. Titles are set here from
        // whatever is already known, and set again by the event handler if the item comes later.
        mCollectMenuItem = menu.findItem(R.id.action_collect);
        mCollectMenuItem.setTitle(TheCollectHelper.isCollected(mCollectPart) ?
                R.string.collected : R.string.uncollected);
        mDownloadMenuItem = menu.findItem(R.id.action_download);
        if (mVDM != null) {
            Timber.i("when create options menu vdm is not null");
            setDownloadPart();
        } else {
            Timber.i("when create options menu vdm is null");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            tofinish();
        } else if (id == R.id.action_download) {
            // Goes through the generated dispatcher, so requestDownload runs only once storage
            // permission is granted; otherwise requestDownloadDenied shows a message.
            StudyActivity2PermissionsDispatcher.requestDownloadWithPermissionCheck(this);
        } else if (id == R.id.action_collect) {
            if (mCurrentVoa != null) {
                // CheckUserUtil hands a User to the consumer. Inside it, the favorite state is
                // toggled and then read back, so the toast and the menu title show the actual
                // result rather than the intended change.
                CheckUserUtil.checkDo(this, new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        if (TheCollectHelper.isCollected(mCollectPart)) {
                            TheCollectHelper.cancel(mCollectPart);
                        } else {
                            if (mCollectPart == null) {
                                // A record is built only when none was found for this item, using
                                // the uid of the User just passed in.
                                mCollectPart = TheCollectHelper.from(mCurrentVoa, user.uid);
                            }
                            TheCollectHelper.add(mCollectPart);
                        }
                        boolean collected = TheCollectHelper.isCollected(mCollectPart);
                        ToastFactory.showShort(StudyActivity2.this,
                                collected ? R.string.collection_already_added :
                                        R.string.collection_already_cancel);
                        mCollectMenuItem.setTitle(collected ? R.string.collected :
                                R.string.uncollected);
                    }
                });
            }
        } else if (id == R.id.action_share) {
            if (!mNetWorkHelper.isConnectingToInternet()) {
                ToastFactory.showShort(this, R.string.category_check_network);
            } else {
                // The privacy check runs first and then the permission request. requestShare opens
                // the share dialog only after both permissions are granted.
                PrivacyCheckUtil.checkThenDo(this,new Runnable() {
                    @Override
                    public void run() {
                        StudyActivity2PermissionsDispatcher.requestShareWithPermissionCheck(StudyActivity2.this);
                    }
                });
            }
        } else if (id == R.id.action_play_setting) {
            startActivity(PlaySettingActivity.buildIntent(this));
        } else if (id == R.id.action_evaluate_setting) {
            startActivity(EvaluateSettingActivity.buildIntent(this));
        } else if (id == R.id.action_update_content) {
            if (mCurrentVoa != null) {
                // The presenter reloads the item's detail, and onRefreshDetailLoaded rebroadcasts
                // it as a RefreshVoaDetailEvent for the fragments.
                mPresenter.refreshDetail(mCurrentVoa.voaid);
            }
        } else if (id == R.id.action_set_alarm) {  //设为闹钟铃声
            if (mCurrentVoa != null) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.setting_wakeup_set)
                        .setPositiveButton(R.string.alert_btn_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only a completed download task whose file still exists can
                                // become the alarm bell, and its absolute path is stored through
                                // InfoHelper. A missing or unfinished task shows the
                                // not-downloaded message, and a completed task with a lost file
                                // shows a separate toast.
                                String tag = mCurrentVoa.getDownloadTag();
                                DLTaskInfo task = mDLManager.getDLTaskInfo(tag);
                                if (task != null && task.isCompleted()) {
                                    if (task.isFileExist()) {
                                        mInfoHelper.putAlarmBellFileLocation(task.getDownloadFile()
                                                .getAbsolutePath());
                                        ToastFactory.showShort(StudyActivity2.this,
                                                R.string.setting_wakeup_bellok);
                                    } else {
                                        ToastFactory.showShort(StudyActivity2.this, "文件已丢失");
                                    }
                                } else {
                                    ToastFactory.showShort(StudyActivity2.this,
                                            R.string.setting_wakeup_notdownload);
                                }
                            }
                        })
                        .setNegativeButton(R.string.alert_btn_cancel, null)
                        .show();
            }
        } else if (id == R.id.action_export_pdf) {
            // Sign-in is required first. VIP users fetch the PDF path directly. Others pay with
            // credit through reducePdfCredit, and its success path in onPdfCreditDeducted then
            // fetches the same path.
            if (AccountManager.getInstance().checkUserSignIn()) {
                if (mCurrentVoa != null) {
                    if (AccountManager.getInstance().isVip()) {
                        new PdfOptionDialog(this)
                                .setOnSelectListener(new PdfOptionDialog.OnSelectListener() {
                                    @Override
                                    public void onSelect(int languageOption) {
                                        mPresenter.getPdfPath(mCurrentVoa, languageOption);
                                    }
                                })
                                .show();
                    } else {
                        new PdfOptionDialog(this)
                                .setOnSelectListener(new PdfOptionDialog.OnSelectListener() {
                                    @Override
                                    public void onSelect(int languageOption) {
                                        mPresenter.reducePdfCredit(AccountManager.getInstance()
                                                        .getUserId(),
                                                mCurrentVoa, languageOption);
                                    }
                                })
                                .show();
                    }
                }
            } else {
                startActivity(SignInUpActivity.buildIntent(this, 1));
            }
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the generated dispatcher call the annotated methods once the
        // user answers the permission prompt.
        StudyActivity2PermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that share targets return through other activities are handed to ShareExecutor.
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void requestDownload() {
        // The task state picks the action. -1 and 4 resume the task with a fresh listener, 0 and 1
        // only show a toast, 2 and 3 stop the task, 5 hands the finished task to
        // handleTaskCompleted, and other values do nothing. With no task yet, a new one is checked
        // and started.
        if (mVDM != null) {
            DLTaskInfo task = mVDM.getTask();
            if (task != null) {
                switch (task.state) {
                    case -1:
                    case 4:
                        // A new DListener bound to the current item is passed so the menu title
                        // follows this task.
                        mVDM.resumeTask(new DListener(mCurrentVoa));
                        break;
                    case 0:
                        ToastFactory.showShort(this, "正在初始化");
                        break;
                    case 1:
                        ToastFactory.showShort(getContext(), "下载任务正在等待");
                        break;
                    case 2:
                    case 3:
                        mVDM.stopTask();
                        break;
                    case 5:
                        mVDM.handleTaskCompleted();
                        break;
                    default:
                        break;
                }
            } else {
                mVDM.checkAndStartNewTask(new DListener(mCurrentVoa));
            }
        }
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void requestDownloadDenied() {
        showMessage(R.string.download_no_permission);
    }

    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void requestShare() {
        // Nothing happens before an item has arrived, even with permissions granted.
        if (mCurrentVoa != null) {
            showShareDialog(mCurrentVoa);
        }
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE})
    public void requestShareDenied() {
        ToastFactory.showShort(this, "权限获取失败,无法分享");
    }

    @SuppressLint("NewApi")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayItemEvent<Voa> event) {
        // Sticky delivery replays the latest item on every registration. Each item replaces the
        // title, favorite record and download manager, and counts a read, so a recreated activity
        // counts the same item again.
        mCurrentVoa = event.item;
        if (mTitleTv != null) {
            mTitleTv.setText(mCurrentVoa.title);
        }

        int uid = AccountManager.getInstance().getUserId();
        // The favorite record is looked up by item id and the signed-in user's id. The menu title
        // is refreshed only if the menu already exists.
        mCollectPart = TheCollectHelper.getCollectPart(mCurrentVoa.voaid, uid);
        if (mCollectMenuItem != null) {
            mCollectMenuItem.setTitle(TheCollectHelper.isCollected(mCollectPart) ?
                    R.string.collected : R.string.uncollected);
        }

        // A fresh manager is built per item, with this activity as its VoaDownloadDelegate.
        mVDM = new VoaDownloadManager(this);
        if (mDownloadMenuItem != null) {
            Timber.i("when receive play item event download menu item is not null");
            setDownloadPart();
        } else {
            Timber.i("when receive play item event download menu item is null");
        }

        mPresenter.increaseReadCount(uid, event.item.voaid);
    }

    /**
     * Precondition: mVDM and mDownloadMenuItem are both non-null, and both callers check this.
     * States -1, 4 and 5 only set the title. States 0, 1, 2 and 3 also swap in a new DListener, so
     * progress from a running or queued task reaches this menu. No task means the item is shown as
     * not downloaded.
     */
    private void setDownloadPart() {
        DLTaskInfo task = mVDM.getTask();
        if (task != null) {
            switch (task.state) {
                case -1:
                    mDownloadMenuItem.setTitle(R.string.download_error);
                    break;
                case 0:
                case 2:
                case 3:
                    mDownloadMenuItem.setTitle(R.string.downloading);
                    mVDM.resetListener(new DListener(mCurrentVoa));
                    break;
                case 1:
                    mDownloadMenuItem.setTitle(R.string.download_wait);
                    mVDM.resetListener(new DListener(mCurrentVoa));
                    break;
                case 5:
                    mDownloadMenuItem.setTitle(R.string.downloaded);
                    break;
                case 4:
                    mDownloadMenuItem.setTitle(R.string.download_pause);
                    break;
                default:
                    break;
            }
        } else {
            mDownloadMenuItem.setTitle(R.string.undownload);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Voa getVoa() {
        return mCurrentVoa;
    }

    @Override
    public void onCompletedTaskFileMissed() {
        // A finished task whose file is gone is shown as not downloaded. The menu may not exist
        // yet, hence the check.
        if (mDownloadMenuItem != null) {
            mDownloadMenuItem.setTitle(R.string.undownload);
        }
    }

    @Override
    public void setDownloadBtn(boolean enable) {
        if (mDownloadMenuItem != null) {
            mDownloadMenuItem.setEnabled(enable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerErrorStopEvent event) {
        // Player failures from anywhere in the app surface here as a modal dialog with a single
        // confirm button.
        new AlertDialog.Builder(this)
                .setTitle("播放器错误")
                .setMessage("播放失败，请检查网络状况或稍后再试!")
                .setNeutralButton(R.string.confirm, null)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final StudyAccomplishEvent event) {
        if (backView != null) {
            if (AccountManager.getInstance().isVip()) {
                new StudyRecordWindow(this)
                        .setInfo(event.time, event.words, event.newWords, event.credit)
                        .setNativeResponse(null)
                        .setOnDisplayListener(new StudyRecordWindow.OnDisplayListener() {
                            @Override
                            public void onShow() {
                                EventBus.getDefault().post(new DisplayRecordEvent(true,
                                        event.endFlag));
                            }

                            @Override
                            public void onDismiss() {
                                EventBus.getDefault().post(new DisplayRecordEvent(false,
                                        event.endFlag));
                            }
                        })
                        .showAtLocation(backView, Gravity.CENTER, 0, 0);
            } else {
                new StudyRecordWindow(this)
                        .setInfo(event.time, event.words, event.newWords, event.credit)
                        .setNativeResponse(mWindowAdLoader.response)
                        .setOnDisplayListener(new StudyRecordWindow.OnDisplayListener() {
                            @Override
                            public void onShow() {
                                EventBus.getDefault().post(new DisplayRecordEvent(true, event
                                        .endFlag));
                            }

                            @Override
                            public void onDismiss() {
                                EventBus.getDefault().post(new DisplayRecordEvent(false, event
                                        .endFlag));
                            }
                        })
                        .showAtLocation(backView, Gravity.CENTER, 0, 0);
            }
        }
    }

    private void tofinish() {
        // Closes with the popup exit animation instead of the default transition.
        finish();
        overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape full-screen, back only rotates the screen to portrait and keeps it open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    StudyLayoutHelper.supportFullScreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // A subscriber of QueryBackStageFlagEvent decides which callback runs. One path
                // opens MainActivity and then finishes; the other only finishes. If no subscriber
                // calls either callback, back does nothing, because the key is reported as
                // handled.
                QueryBackStageFlagEvent.OnlyBSCallback bscb = new QueryBackStageFlagEvent
                        .OnlyBSCallback() {
                    @Override
                    public void call() {
                        startActivity(MainActivity.buildIntent(StudyActivity2.this, false));
                        finish();
                    }
                };
                QueryBackStageFlagEvent.NonBSCallback nbscb = new QueryBackStageFlagEvent
                        .NonBSCallback() {
                    @Override
                    public void call() {
                        finish();
                    }
                };

                QueryBackStageFlagEvent qevent = new QueryBackStageFlagEvent();
                qevent.setNonBSCallback(nbscb);
                qevent.setOnlyBSCallback(bscb);
                EventBus.getDefault().post(qevent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void clickTitle(View view) {
        // Nothing happens before an item has arrived.
        if (mCurrentVoa != null) {
            Toast toast = Toast.makeText(this, mCurrentVoa.title, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }

    private void clickTab(View view) {
        // Tapping the tab already in front is ignored, so fragments are not touched and no events
        // are posted twice.
        if (mCurrentTabId == view.getId()) {
            Timber.i("This tab is on the front, ignore this click event");
        } else {
            int oldTabId = mCurrentTabId;
            // The assignment records the new tab before the comparison. Entering the evaluate tab
            // posts PauseEvent, ABCancelEvent and BeginEvaluateEvent. Leaving it calls stopAll on
            // the fragment and then posts ABCancelEvent and EndEvaluateEvent. Any other switch
            // posts only ABCancelEvent.
            if ((mCurrentTabId = view.getId()) == R.id.text_evaluate) {
                EventBus.getDefault().post(new PauseEvent());
                EventBus.getDefault().post(new ABCancelEvent());
                EventBus.getDefault().post(new BeginEvaluateEvent());
            } else if (oldTabId == R.id.text_evaluate) {
                if (mEvaluateFragment != null) {
                    mEvaluateFragment.stopAll();
                }
                EventBus.getDefault().post(new ABCancelEvent());
                EventBus.getDefault().post(new EndEvaluateEvent());
            } else {
                EventBus.getDefault().post(new ABCancelEvent());
            }

            // One transaction per click. The chosen fragment is added on first use and shown on
            // later uses, while the other six fragments go to hideFragments. Each tab view is
            // marked selected and the rest unselected.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (view.getId() == R.id.text_info) {
                ViewUtil.setSelected(true, mInfoTv);
                ViewUtil.setSelected(false, mContentTv, mEvaluateTv, mRankTv, mWordsTv,
                        mCommentTv, mExerciseTv);
                if (mInfoFragment == null) {
                    mInfoFragment = InfoFragment2.newInstance();
                    FragmentUtil.hideFragments(transaction, mContentFragment,
                            mEvaluateFragment, mRankFragment, mWordsFragment,
                            mCommentFragment, mExerciseFragment);
                    transaction.add(R.id.frame_container, mInfoFragment);
                } else {
                    FragmentUtil.hideFragments(transaction, mContentFragment,
                            mEvaluateFragment, mRankFragment, mWordsFragment,
                            mCommentFragment, mExerciseFragment);
                    transaction.show(mInfoFragment);
                }
            } else if (view.getId() == R.id.text_content) {
                ViewUtil.setSelected(true, mContentTv);
                ViewUtil.setSelected(false, mInfoTv, mEvaluateTv, mRankTv, mWordsTv, mCommentTv,
                        mExerciseTv);
                if (mContentFragment == null) {
                    mContentFragment = StudyFragmentsHelper.buildContentFragment();
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mEvaluateFragment, mRankFragment, mWordsFragment,
                            mCommentFragment, mExerciseFragment);
                    transaction.add(R.id.frame_container, mContentFragment);
                } else {
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mEvaluateFragment, mRankFragment, mWordsFragment,
                            mCommentFragment, mExerciseFragment);
                    transaction.show(mContentFragment);
                }
            } else if (view.getId() == R.id.text_evaluate) {
                ViewUtil.setSelected(true, mEvaluateTv);
                ViewUtil.setSelected(false, mInfoTv, mContentTv, mRankTv, mWordsTv, mCommentTv,
                        mExerciseTv);
                if (mEvaluateFragment == null) {
                    mEvaluateFragment = ReadEvaluateFragment.newInstance();
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mContentFragment, mRankFragment, mWordsFragment,
                            mCommentFragment, mExerciseFragment);
                    transaction.add(R.id.frame_container, mEvaluateFragment);
                } else {
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mContentFragment, mRankFragment, mWordsFragment,
                            mCommentFragment, mExerciseFragment);
                    transaction.show(mEvaluateFragment);
                }
            } else if (view.getId() == R.id.text_rank) {
                ViewUtil.setSelected(true, mRankTv);
                ViewUtil.setSelected(false, mInfoTv, mContentTv, mEvaluateTv, mWordsTv, mCommentTv,
                        mExerciseTv);
                if (mRankFragment == null) {
                    mRankFragment = RankFragment.newInstance();
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mContentFragment, mEvaluateFragment, mWordsFragment,
                            mCommentFragment, mExerciseFragment);
                    transaction.add(R.id.frame_container, mRankFragment);
                } else {
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mContentFragment, mEvaluateFragment, mWordsFragment,
                            mCommentFragment, mExerciseFragment);
                    transaction.show(mRankFragment);
                }
            } else if (view.getId() == R.id.text_words) {
                ViewUtil.setSelected(true, mWordsTv);
                ViewUtil.setSelected(false, mInfoTv, mContentTv, mEvaluateTv, mRankTv, mCommentTv,
                        mExerciseTv);
                if (mWordsFragment == null) {
                    mWordsFragment = StudyFragmentsHelper.buildWordsFragment();
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mContentFragment, mEvaluateFragment, mRankFragment,
                            mCommentFragment, mExerciseFragment);
                    transaction.add(R.id.frame_container, mWordsFragment);
                } else {
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mContentFragment, mEvaluateFragment, mRankFragment,
                            mCommentFragment, mExerciseFragment);
                    transaction.show(mWordsFragment);
                }
            } else if (view.getId() == R.id.text_exercise) {
                ViewUtil.setSelected(true, mExerciseTv);
                ViewUtil.setSelected(false, mInfoTv, mContentTv, mEvaluateTv, mRankTv, mCommentTv,
                        mWordsTv);
                if (mExerciseFragment == null) {
                    mExerciseFragment = StudyFragmentsHelper.buildExerciseFragment();
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mContentFragment, mEvaluateFragment, mRankFragment,
                            mCommentFragment, mWordsFragment);
                    transaction.add(R.id.frame_container, mExerciseFragment);
                } else {
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mContentFragment, mEvaluateFragment, mRankFragment,
                            mCommentFragment, mWordsFragment);
                    transaction.show(mExerciseFragment);
                }
            } else if (view.getId() == R.id.text_comment) {
                ViewUtil.setSelected(true, mCommentTv);
                ViewUtil.setSelected(false, mInfoTv, mContentTv, mEvaluateTv, mRankTv, mWordsTv,
                        mExerciseTv);
                if (mCommentFragment == null) {
                    mCommentFragment = CommentFragment.newInstance();
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mContentFragment, mEvaluateFragment, mRankFragment,
                            mWordsFragment, mExerciseFragment);
                    transaction.add(R.id.frame_container, mCommentFragment);
                } else {
                    FragmentUtil.hideFragments(transaction, mInfoFragment,
                            mContentFragment, mEvaluateFragment, mRankFragment,
                            mWordsFragment, mExerciseFragment);
                    transaction.show(mCommentFragment);
                }
            }
            // commit schedules the transaction on the main thread instead of running it at once.
            transaction.commit();
        }
    }


    @Override
    public void showMessage(int resid) {
        ToastFactory.showShort(this, resid);
    }

    @Override
    public void onLoadBannerFailed() {
        Timber.i("load banner failed!");
        switch (mBannerAdState) {
            case AdState.YOUDAO:
                Timber.i("already show youdao banner ad.");
                break;
            default:
                setToYoudao(MINUTE / 6);
                break;
        }
    }

    @Override
    public void onBannerAdInfoLoaded(ComplexAdInfo adInfo) {
        Timber.i("mBannerAdState : %s while on banner info load", mBannerAdState);
        int defaultInterval = 10 * 1000;
        try {
            defaultInterval = Integer.parseInt(adInfo.classNumber) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultInterval <= 0) defaultInterval = 10 * 1000;
        Timber.i("banner refresh interval: %s ms", defaultInterval);
        // Debug builds force the ads1 branch, so they always use the GDT banner whatever type was
        // loaded.
        if (BuildConfig.DEBUG){
            adInfo.type = "ads1";
        }
        switch (adInfo.type) {
            case "ads5":
            case "web":
                setToZaldenix(adInfo);
                break;
            case "google":
                setToGoogle();
                break;
            case "ads1":
                setToGDT(defaultInterval);
                break;
            default:
                setToYoudao(defaultInterval);
                break;
        }
    }

    @Override
    public void onShareCreditAdded(int credit, int totalCredit) {
        Timber.i("credit change : %s total : %s", credit, totalCredit);
        // Only a positive credit and a positive total show the credit hint and update the stored
        // user credit. Otherwise only the share-completed message appears.
        if (credit > 0 && totalCredit > 0) {
            String msg = getString(R.string.add_credit_hint, credit, totalCredit);
            ToastFactory.showShort(this, msg);
            AccountManager.getInstance().updateCurrentUserCredit(totalCredit);
        } else {
            ToastFactory.showShort(this, R.string.ssdk_oks_share_completed);
        }
    }

    @Override
    public void onRefreshDetailLoaded(int voaId, List<VoaDetail> details) {
        EventBus.getDefault().post(new RefreshVoaDetailEvent(voaId, details));
    }

    @Override
    public void onPdfPathLoaded(String path, Voa voa) {
        // The relative path from the presenter is appended to a fixed base address to form the PDF
        // link. That link goes to the share dialog together with title_cn and getPic().
        String realPath = "http://apps.learning.example/files" + path;
        new SharePdfDialog(this)
                .setShareStuff(realPath, voa.title_cn, voa.getPic())
                .show();
    }

    @Override
    public void onPdfPathFail() {
        ToastFactory.showShort(this, "获取PDF时出错，请稍后再试!");
    }

    @Override
    public void onPdfCreditDeductFail() {
        ToastFactory.showShort(this, "您的积分不足!");
    }

    @Override
    public void onPdfCreditDeducted(int credit, int totalCredit, final Voa voa, int languageOption) {
        // A non-positive credit means the charge went through, with the deducted amount given as a
        // negative number. For example, credit -20 and total 80 produce a toast saying 20 were
        // used and 80 remain, store 80 as the user's credit, and continue to getPdfPath with the
        // same item and language option. A positive credit is treated as insufficient.
        if (credit <= 0) {
            String msg = "使用了" + (-credit) + "积分，剩余" + totalCredit + "积分";
            ToastFactory.showShort(this, msg);
            AccountManager.getInstance().updateCurrentUserCredit(totalCredit);
            mPresenter.getPdfPath(voa, languageOption);
        } else {
            ToastFactory.showShort(this, "积分不足!");
        }
    }

    private void showShareDialog(final Voa sharedVoa) {
        // Credit for sharing is requested only after a successful share by a signed-in user.
        // Errors and cancels only show a toast.
        UMShareListener pal = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {}

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // QQ, WEIXIN and WEIXIN_FAVORITE send 41, and every other platform sends 19. The
                // second branch assigns the default value again.
                int srid = 19;
                if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_FAVORITE)
                    srid = 41;
                else if (platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.SINA)
                    srid = 19;
                if (AccountManager.getInstance().checkUserSignIn()) {
                    int uid = AccountManager.getInstance().getUserId();
                    mPresenter.addCredit(uid, sharedVoa.voaid, srid);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastFactory.showShort(StudyActivity2.this, R.string.ssdk_oks_share_failed);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Timber.i("on cancel %s", share_media.name());
                ToastFactory.showShort(StudyActivity2.this, R.string.ssdk_oks_share_canceled);
            }
        };
        new ShareDialog(this)
                .setShareStuff(sharedVoa)
                .setPlatformActionListener(pal)
                .setShareTitle(getString(R.string.share_hint))
                .setShareDescription(getString(R.string.share_hint_description))
                .show();
    }

    /**
     * Switching to any banner other than the YouDao one stops mYouDaoBanner first. The state is
     * set before initBanner and setBannerVisibility because visibility is chosen from it. The
     * interval sets the GDT banner's refresh, and the listener only logs.
     */
    private void setToGDT(int intervalInMills){
        if (mBannerAdState == AdState.GDT) {
            Timber.i("already show gdt banner ad.");
        } else {
            if (mYouDaoBanner != null) {
                mYouDaoBanner.stop();
            }
            mBannerAdState = AdState.GDT;
            if (isBannerEmpty())
                initBanner();
            setBannerVisibility();
            mGDTBanner.setRefresh(intervalInMills);
            mGDTBanner.setADListener(new BannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    Timber.i("on no ad, msg: %s", adError.getErrorMsg());
                }

                @Override
                public void onADReceiv() {
                    Timber.i("on ad receive");
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onADClicked() {
                    Timber.i("on ad clicked");
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADOpenOverlay() {

                }

                @Override
                public void onADCloseOverlay() {

                }
            });
            mGDTBanner.loadAD();
        }
    }

    /**
     * Same switch steps as setToGDT. The Google Mobile Ads view gets a listener that only logs and
     * a default AdRequest.
     */
    private void setToGoogle(){
        if (mBannerAdState == AdState.GOOGLE) {
            Timber.i("already show google banner ad.");
        } else {
            if (mYouDaoBanner != null) {
                mYouDaoBanner.stop();
            }
            mBannerAdState = AdState.GOOGLE;
            if (isBannerEmpty())
                initBanner();
            setBannerVisibility();
            mGoogleBanner.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    Timber.i("onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Timber.i("on AdFailedToLoad, errorCode: %s", i);
                }
            });
            mGoogleBanner.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Unlike the other setTo methods, the ad info is applied even when this banner is already
     * showing, so each check cycle can update its content.
     */
    private void setToZaldenix(final ComplexAdInfo adInfo) {
        if (mBannerAdState == AdState.ZALDENIX) {
            Timber.i("already show zaldenix banner ad.");
        } else {
            if (mYouDaoBanner != null) {
                mYouDaoBanner.stop();
            }
            mBannerAdState = AdState.ZALDENIX;
            if (isBannerEmpty())
                initBanner();
            setBannerVisibility();
        }
        mZaldenixBanner.setAdInfo(adInfo);
    }

    /**
     * Nothing else is stopped here; the other banner views are only hidden by setBannerVisibility.
     * The interval is 10000 ms from the failure path or the parsed ad interval otherwise.
     */
    private void setToYoudao(long refreshInterval) {
        if (mBannerAdState == AdState.YOUDAO) {
            Timber.i("already show youdao banner ad.");
        } else {
            mBannerAdState = AdState.YOUDAO;
            if (isBannerEmpty())
                initBanner();
            setBannerVisibility();
            mYouDaoBanner.loadAd(refreshInterval);
        }
    }

    /**
     * Each state makes exactly one banner view visible and the others gone; NONE hides all four.
     */
    private void setBannerVisibility() {
        switch (mBannerAdState) {
            case AdState.YOUDAO:
                ViewUtil.setVisibility(View.GONE, mGoogleBanner, mZaldenixBanner, mGDTBanner);
                ViewUtil.setVisibility(View.VISIBLE, mYouDaoBanner);
                break;
            case AdState.ZALDENIX:
                ViewUtil.setVisibility(View.GONE, mYouDaoBanner, mGoogleBanner, mGDTBanner);
                ViewUtil.setVisibility(View.VISIBLE, mZaldenixBanner);
                break;
            case AdState.GOOGLE:
                ViewUtil.setVisibility(View.GONE, mYouDaoBanner, mZaldenixBanner, mGDTBanner);
                ViewUtil.setVisibility(View.VISIBLE, mGoogleBanner);
                break;
            case AdState.GDT:
                ViewUtil.setVisibility(View.GONE, mGoogleBanner, mYouDaoBanner, mZaldenixBanner);
                ViewUtil.setVisibility(View.VISIBLE, mGDTBanner);
                break;
            case AdState.NONE:
            default:
                ViewUtil.setVisibility(View.GONE, mYouDaoBanner, mZaldenixBanner, mGoogleBanner,
                        mGDTBanner);
                break;
        }
    }

    private boolean isBannerEmpty() {
        return mBanner == null;
    }

    /**
     * Inflates the four-banner row once and appends it to the root view. Closing the YouDao,
     * Zaldenix or GDT banner removes the whole row. Nothing is inflated when backView is null.
     */
    private void initBanner() {
        if (backView != null) {
            mBanner = LayoutInflater.from(this).inflate(R.layout.partial_ad_banner,
                    backView, false);
            backView.addView(mBanner);
            mYouDaoBanner = (YouDaoBanner) mBanner.findViewById(R.id.banner_youdao);
            mZaldenixBanner = (ZaldenixBanner) mBanner.findViewById(R.id.banner_zaldenix);
            mGoogleBanner = (AdView) mBanner.findViewById(R.id.banner_admob);
            mGDTBanner = (GDTBanner) mBanner.findViewById(R.id.banner_gdt);
            ImageBanner.ActionDelegate delegate = new ImageBanner.ActionDelegate() {
                @Override
                public void closeBanner(ImageBanner banner) {
                    removeBanner();
                }
            };
            mYouDaoBanner.setActionDelegate(delegate);
            mZaldenixBanner.setActionDelegate(delegate);

            mGDTBanner.setCloseDelegate(new GDTBanner.CloseDelegate() {
                @Override
                public void close() {
                    removeBanner();
                }
            });
        }
    }

    /**
     * Resets the state to NONE even when no row exists, destroys the YouDao and GDT views and
     * drops all four references. For a non-VIP user, the next banner check re-inflates the row, so
     * a closed banner comes back on a later cycle unless ads are blocked.
     */
    private void removeBanner() {
        mBannerAdState = AdState.NONE;
        if (backView != null && mBanner != null) {
            backView.removeView(mBanner);
            mBanner = null;
            if (mYouDaoBanner != null)
                mYouDaoBanner.destroy();
            if (mGDTBanner != null)
                mGDTBanner.destroy();
            mYouDaoBanner = null;
            mZaldenixBanner = null;
            mGoogleBanner = null;
            mGDTBanner = null;
        }
    }

    /**
     * VIP users and blocked ads both remove the banner. VIP users also skip loading the
     * record-window ad, while other users load it on every cycle, even when banner ads are
     * blocked.
     */
    private void checkAd(){
        if (AccountManager.getInstance().isVip()){
            removeBanner();
        } else {
            if (AdBlocker.getInstance().shouldBlockAd()){
                removeBanner();
            } else {
                Timber.i("mBannerAdState : %s before get banner ad info", mBannerAdState);
                mPresenter.getBannerAdInfo();
            }
            mWindowAdLoader.loadAd();
        }
    }

    /**
     * Download callbacks bound to the item they were created for. The menu title changes only
     * while that item is still current, because switching items replaces mCurrentVoa; the toast
     * always appears.
     */
    private class DListener extends SimpleDListener {
        private final Voa voa;

        public DListener(Voa voa) {
            this.voa = voa;
        }

        @Override
        public void onStart(String fileName, String realUrl, int fileLength) {
            if (voa.equals(mCurrentVoa) && mDownloadMenuItem != null) {
                mDownloadMenuItem.setTitle(R.string.downloading);
            }
            showMessage(R.string.download_start);
        }

        @Override
        public void onStop(int progress) {
            if (voa.equals(mCurrentVoa) && mDownloadMenuItem != null) {
                mDownloadMenuItem.setTitle(R.string.download_pause);
            }
            showMessage(R.string.download_pause);
        }

        @Override
        public void onFinish(File file) {
            // The finished item is recorded in TheDownloadHelper whether or not it is still the
            // current item.
            TheDownloadHelper.add(voa);
            if (voa.equals(mCurrentVoa) && mDownloadMenuItem != null) {
                mDownloadMenuItem.setTitle(R.string.downloaded);
            }
            showMessage(R.string.download_finish);
        }

        @Override
        public void onError(int status, String error) {
            if (voa.equals(mCurrentVoa) && mDownloadMenuItem != null) {
                mDownloadMenuItem.setTitle(R.string.download_error);
            }
            showMessage(R.string.download_error);
        }
    }

    /**
     * Integer codes for mBannerAdState. NONE is both the starting value and the value after
     * removeBanner.
     */
    private interface AdState {
        int NONE = 0;
        int ZALDENIX = 1;
        int YOUDAO = 2;
        int GOOGLE = 3;
        int GDT = 4;
    }
}
