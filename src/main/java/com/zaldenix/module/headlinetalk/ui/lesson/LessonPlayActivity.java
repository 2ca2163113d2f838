/*
 * Plays one headline lesson video and hosts the features around it: a difficulty rating, a
 * favourite toggle, three tabs (introduction, ranking, recommendations), a pop menu for sharing,
 * PDF export and offline download, and a dubbing entry guarded by runtime permissions. onCreate
 * reads the launch extras into mHeadline and the media paths and builds the download helper, and
 * onPostCreate then builds the player and the UI, so the helper must exist before it is used
 * there. The presenter (score, PDF, credit) and MediaDownloadHelper talk back through the
 * LessonPlayMvpView and MediaDownloadDelegate methods. checkFileExist decides whether the local
 * file or the network URL is played, and the menu is rebuilt whenever that answer may change.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.material.tabs.TabLayout;
import com.zaldenix.headlinelibrary.Constant;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.util.HeadlineNetWorkState;
import com.zaldenix.headlinelibrary.util.HeadlineTransformUtils;
import com.zaldenix.module.favor.data.local.BasicFavorDBManager;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.ui.common.MediaDownloadDelegate;
import com.zaldenix.module.headlinetalk.ui.common.MediaDownloadHelper;
import com.zaldenix.module.headlinetalk.ui.dub.DubActivity;
import com.zaldenix.module.headlinetalk.ui.dub.Share;
import com.zaldenix.module.headlinetalk.ui.widget.CommonPagerAdapter;
import com.zaldenix.module.headlinetalk.ui.widget.DownloadDialog;
import com.zaldenix.module.headlinetalk.util.HeadlineMediaUtil;
import com.zaldenix.module.headlinetalk.util.ScreenUtils;
import com.zaldenix.module.headlinetalk.util.StorageUtil;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.widget.popmenu.ActionItem;
import com.zaldenix.widget.popmenu.PopMenu;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;
import timber.log.Timber;

/**
 * The permissions.dispatcher processor generates LessonPlayActivityPermissionsDispatcher from this
 * annotation, and clickDubbing and onRequestPermissionsResult both go through it to reach
 * requestAudioSuccess or requestAudioFailed.
 */
@RuntimePermissions
public class LessonPlayActivity extends AppCompatActivity implements LessonPlayMvpView, MediaDownloadDelegate {
    /**
     * Extra keys written by buildIntent and read back in both onCreate and onNewIntent; all three
     * places must use the same keys.
     */
    private static final String KEY_HEADLINE = "headline";
    private static final String KEY_RECOMMEND_DATA = "recommend_data";

    /**
     * With FLAG_ACTIVITY_SINGLE_TOP, launching this intent while this activity is already on top
     * of the task goes to onNewIntent instead of creating a second instance. The headline must be
     * non-null because onCreate and onNewIntent read its fields straight away.
     */
    public static Intent buildIntent(Context context, Headline headline,
                                     ArrayList<Headline> recommendData) {
        Intent intent = new Intent(context, LessonPlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_HEADLINE, headline);
        intent.putParcelableArrayListExtra(KEY_RECOMMEND_DATA, recommendData);
        return intent;
    }

    /**
     * Views bound by findViewById in onCreate; they stay null until then, so nothing before
     * setContentView may touch them.
     */
    VideoView mVideoView;
    TextView mDifficultyTv;
    RatingBar mDifficultyRb;
    TextView mDubbingTv;
    View mLoadingView;
    TextView mLoadingTv;
    ImageView mMoreIv;
    ImageView mCollectIv;
    LinearLayout refreshOrig;
    TabLayout mTabLayout;
    ViewPager mViewPager;

    private PopMenu menu;
    private NormalVideoControl mVideoControl;
    /**
     * Playback position in milliseconds, written only by stopPlaying; while it is non-zero, the
     * first prepared listener pauses instead of starting.
     */
    private long mCurPosition;
    /**
     * Set only by requestAudioSuccess, and nothing in this class clears it, so after that point
     * the first prepared listener never starts playback on its own.
     */
    private boolean mIsPause;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private CommonPagerAdapter mFragmentAdapter;
    private IntroductionFragment introductionFragment;
    private RankFragment rankFragment;
    private RecommendFragment recommendFragment;
    private Headline mHeadline;
    private String mDir;
    /**
     * Network video URL built from the headline type and id; it is played whenever checkFileExist
     * reports no local copy.
     */
    private String mPathMp4;
    private ArrayList<Headline> mHeadlines;

    /**
     * First and second parts of the pair returned by HeadlineMediaUtil.parseSoundUrl for the
     * headline's sound field; both are only handed to MediaDownloadHelper.
     */
    private String mBGMUrl;
    private String mSoundSuffix;

    /**
     * Created in onCreate with this activity as its delegate: isDownloadDone backs checkFileExist,
     * checkVideoAndMedia starts a download, and cancelAll runs in onDestroy.
     */
    private MediaDownloadHelper mDownloadHelper;

    private LessonPlayPresenter mPresenter;

    /**
     * Shown by onBackPressed while a download is in progress; continue only dismisses it, and
     * cancel finishes the activity.
     */
    private DownloadDialog mDownloadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headlinetalk_activity_lesson_play);

        mVideoView = findViewById(R.id.video_view);
        mDifficultyTv = findViewById(R.id.tv_difficulty_label);
        mDifficultyRb = findViewById(R.id.difficulty_rb);
        mCollectIv = findViewById(R.id.collect);
        mMoreIv = findViewById(R.id.ic_more);
        refreshOrig = findViewById(R.id.refresh_orig);
        mTabLayout = findViewById(R.id.detail_tabs);
        mDubbingTv = findViewById(R.id.dubbing);
        mViewPager = findViewById(R.id.viewpager);
        mLoadingTv = findViewById(R.id.loading_tv);
        mLoadingView = findViewById(R.id.loading_view);

        mDubbingTv.setOnClickListener(this::clickDubbing);
        mCollectIv.setOnClickListener(this::clickCollect);
        mMoreIv.setOnClickListener(this::clickMore);

        Intent intent = getIntent();
        // The headline extra is dereferenced on the next line, so a missing extra fails here; the
        // activity expects to be started through buildIntent.
        mHeadline = intent.getParcelableExtra(KEY_HEADLINE);
        mDir = StorageUtil.getMediaDir(this, mHeadline.type).getAbsolutePath();
        Pair<String, String> pair = HeadlineMediaUtil.parseSoundUrl(mHeadline.sound);
        mBGMUrl = pair.first;
        mSoundSuffix = pair.second;
        mHeadlines = intent.getParcelableArrayListExtra(KEY_RECOMMEND_DATA);
        mPathMp4 = HeadlineMediaUtil.getVideoUrl(mHeadline.type, mHeadline.id);

        Timber.i("mp4: %s, mDir: %s", mPathMp4, mDir);
        mPresenter = new LessonPlayPresenter();
        // Built last because it needs mDir and both sound parts; onPostCreate calls
        // checkFileExist, which depends on this helper.
        mDownloadHelper = new MediaDownloadHelper(mDir, mBGMUrl, mSoundSuffix, this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached before any presenter call made from menu actions, and detached in onDestroy.
        mPresenter.attachView(this);

        //设置视频内容
        MyOnTouchListener mMyOnTouchListener = new MyOnTouchListener(this);
        // A single tap toggles the controls. When hidden, they are shown and, only if the video is
        // playing, hidden again after 2000 ms, so paused video keeps its controls visible; when
        // visible, hideDelayed(0) hides them at once.
        mMyOnTouchListener.setSingleTapListener(new MyOnTouchListener.SingleTapListener() {
            @Override
            public void onSingleTap() {
                if (mVideoControl != null) {
                    if (mVideoControl.getControlVisibility() == View.GONE) {
                        //隐藏状态
                        mVideoControl.show();
                        if (mVideoView.isPlaying()) {
                            //播放状态
                            mVideoControl.hideDelayed(2000);
                        }
                    } else {
                        //显示状态
                        mVideoControl.hideDelayed(0);
                    }
                }
            }
        });

        mVideoControl = new NormalVideoControl(this);
        mVideoControl.setMode(BaseVideoControl.MODE_WITH_BACK);

        mVideoControl.setBackCallback(new BaseVideoControl.BackCallback() {
            @Override
            public void onBack() {
                finish();
            }
        });
        mVideoView.setControls(mVideoControl);
        mVideoControl.setOnTouchListener(mMyOnTouchListener);
        //load视频完成
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            // Decides what happens once a source is ready. A saved position (mCurPosition, for
            // example 15000 after stopPlaying) keeps the video paused; with the position at 0,
            // playback starts unless mIsPause is set.
            @Override
            public void onPrepared() {
                if (mCurPosition != 0) {
                    mVideoView.pause();
                } else if (!mIsPause) {
                    mVideoView.start();
                }
            }
        });
        //当视频播放完需要进行的操作
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // After the video ends it is restarted, and the listener set here replaces the
                // first prepared listener for the rest of this activity's life, so every later
                // preparation, including sources set by onNewIntent or setVideoAndAudio, ends
                // paused.
                mVideoView.restart();
                mVideoView.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        mVideoView.pause();
                    }
                });
            }
        });
        // Sizes the video view for the current orientation before a source is set;
        // onConfigurationChanged repeats this on rotation.
        setVideoViewParams();

        Drawable drawable = mDifficultyRb.getProgressDrawable();
        int size = (int) getResources().getDimension(R.dimen.difficulty_image_size);
        // The progress drawable's bounds are set to the difficulty_image_size dimension; the bar
        // then shows the headline difficulty on a scale of 0 to 5.
        drawable.setBounds(0, 0, size, size);
        mDifficultyRb.setMax(5);
        mDifficultyRb.setProgress(mHeadline.getDifficulty());

        // The favourite icon is selected only when a stored record exists for this headline id,
        // the current user id as a string, and the type, and that record's flag is "1"; a missing
        // record or any other flag shows it as not collected.
        BasicFavorPart basicHDsFavorPart = BasicFavorDBManager.getInstance().queryBasicHDsFavorPart(mHeadline.id,
                String.valueOf(IyuUserManager.getInstance().getUserId()), mHeadline.type);
        boolean isCollect = false;
        if (basicHDsFavorPart != null && basicHDsFavorPart.getFlag().equals("1")) {
            isCollect = true;
        }
        mCollectIv.setSelected(isCollect);

        // Titles pair by index with the three fragments added below in the same order, and
        // CommonPagerAdapter receives both lists.
        String[] mTitles = {"简介", "排行", "推荐"};
        introductionFragment = IntroductionFragment.newInstance(mHeadline.description);
        rankFragment = RankFragment.newInstance(mHeadline);
        recommendFragment = RecommendFragment.newInstance(mHeadlines, mHeadline.id);

        mFragmentList.add(introductionFragment);
        mFragmentList.add(rankFragment);
        mFragmentList.add(recommendFragment);
        mFragmentAdapter = new CommonPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitles);
        // A limit of 2 with three pages keeps every page alive while the user swipes between tabs,
        // so the fragment fields stay attached to live pages when onNewIntent updates them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setCurrentItem(0);
        mTabLayout.setupWithViewPager(mViewPager);

        mDownloadDialog = new DownloadDialog(this);
        mDownloadDialog.setmOnDownloadListener(new DownloadDialog.OnDownloadListener() {
            @Override
            public void onContinue() {
                mDownloadDialog.dismiss();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        // 已下载则播放本地视频，否则播放网络视频
        boolean isDownload = checkFileExist();
        menu = buildMenu(isDownload);

        if (isDownload) {
            Timber.i("文件存在，本地播放");
            mVideoView.setVideoURI(Uri.fromFile(StorageUtil
                    .getVideoFile(this, mHeadline.type, mHeadline.id)));
        } else {
            Timber.i("文件不存在，播放网络音频");
            mVideoView.setVideoPath(mPathMp4);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Pauses the current lesson before the headline fields are replaced, so the old video does
        // not keep playing while the new source loads.
        mVideoView.pause();

        mHeadline = intent.getParcelableExtra(KEY_HEADLINE);
        mHeadlines = intent.getParcelableArrayListExtra(KEY_RECOMMEND_DATA);
        mPathMp4 = HeadlineMediaUtil.getVideoUrl(mHeadline.type, mHeadline.id);
        mDir = StorageUtil.getMediaDir(this, mHeadline.type).getAbsolutePath();
        Pair<String, String> pair = HeadlineMediaUtil.parseSoundUrl(mHeadline.sound);
        mBGMUrl = pair.first;
        mSoundSuffix = pair.second;
        mDownloadHelper.cancelAll();
        mDownloadHelper = new MediaDownloadHelper(mDir, mBGMUrl, mSoundSuffix, this);

        Timber.i("mp4: %s, mDir: %s", mPathMp4, mDir);
        // Only the introduction and recommendation tabs are refreshed here, with the new
        // description, list and current id.
        if (introductionFragment != null) {
            introductionFragment.setText(mHeadline.description);
        }

        if (recommendFragment != null) {
            recommendFragment.upData(mHeadlines, mHeadline.id);
        }

        // Same local-or-network choice as in onPostCreate, with the menu rebuilt to match.
        boolean isDownload = checkFileExist();
        menu = buildMenu(isDownload);

        if (isDownload) {
            Timber.i("文件存在，本地播放");
            mVideoView.setVideoURI(Uri.fromFile(StorageUtil
                    .getVideoFile(this, mHeadline.type, mHeadline.id)));
        } else {
            Timber.i("文件不存在，播放网络音频");
            mVideoView.setVideoPath(mPathMp4);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: dismiss the dialog, detach the presenter, pause and release the player,
        // then cancel pending downloads through the helper.
        mDownloadDialog.dismiss();
        mPresenter.detachView();
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        mVideoView.release();
        mDownloadHelper.cancelAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.i("onConfigurationChanged");

        // Landscape sets the window to full screen and portrait clears that flag;
        // setVideoViewParams then resizes the player for the new orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setVideoViewParams();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order. An active download, detected through the loading
        // view, asks the user first; full-screen video leaves full screen; only otherwise does the
        // activity finish.
        if (isDownloading()) {
            mDownloadDialog.show();
        } else if (mVideoControl.isFullScreen()) {
            mVideoControl.exitFullScreen();
        } else {
            finish();
        }
    }

    /**
     * Width is always the screen width. Landscape uses the full screen height, and portrait uses a
     * 16:9 ratio: a width of 1080 gives 1080 × 0.5625 = 607.5, cast to 607.
     */
    private void setVideoViewParams() {

        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        int[] size = ScreenUtils.getScreenSize(this);
        lp.width = size[0];

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = size[1];
        } else {
            lp.height = (int) (lp.width * 0.5625d);
        }

        mVideoView.setLayoutParams(lp);
    }

    private void clickMore(View view) {
        menu.show(view);
    }

    /**
     * Needs a logged-in user. A record with flag "1" is switched off by setting both its flag and
     * its sync flag to "0" and updating it. A missing record, or one with any other flag, leads to
     * a new record built from the headline with the current time formatted by Constant.SDF.
     */
    private void clickCollect(View view) {

        if (IyuUserManager.getInstance().checkUserLogin()) {
            //收藏逻辑
            // 用户登录，检查是否已经收藏
            BasicFavorPart hDs = BasicFavorDBManager.getInstance()
                    .queryBasicHDsFavorPart(mHeadline.id, String.valueOf(IyuUserManager.getInstance()
                    .getUserId()), mHeadline.type);
            //已收藏，更新
            if (hDs != null && hDs.getFlag().equals("1")) {
                hDs.setFlag("0");
                hDs.setSynflg("0");
                BasicFavorDBManager.getInstance().updateBasicHDsFavorPart(hDs);
                mCollectIv.setSelected(false);
            } else {
                BasicFavorPart basicHDsFavorPart = HeadlineTransformUtils.toFavorPart(mHeadline, String.valueOf(IyuUserManager
                        .getInstance().getUserId()), "0", "headline_library", "1", Constant.SDF.format(new Date()));
                BasicFavorDBManager.getInstance().saveBasicHDsFavorPart(basicHDsFavorPart);
                mCollectIv.setSelected(true);
            }
        } else {
            showMessage(getString(R.string.headline_please_sign_in));
        }

    }

    /**
     * The download state is read from the loading view that downloadLesson makes visible; the
     * helper gets the same view through getLoadingView.
     */
    private boolean isDownloading() {
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * 停止播放
     */
    public void stopPlaying() {

        // Records the position only when the video is actually playing; if it is already paused,
        // mCurPosition keeps whatever value it had before.
        if (mVideoView.isPlaying()) {
            mCurPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }

    }

    //文件已下载返回true，否则返回false
    private boolean checkFileExist() {
        return mDownloadHelper.isDownloadDone();
    }

    /**
     * The listener uses positions 0, 1 and 2 for share, PDF export and download, and captures
     * isDownload at build time. The menu must therefore be rebuilt whenever the download state
     * changes, which onPostCreate, onNewIntent and finishDownload do. The field menu is assigned
     * here as well as returned.
     */
    private PopMenu buildMenu(boolean isDownload) {
        String downLoadTitle = "下载";
        if (isDownload) {
            downLoadTitle = "已下载";
        }

        List<ActionItem> actionItems = new ArrayList<>(4);
        actionItems.add(new ActionItem(this, "分享", R.drawable.headlinetalk_ic_share));
        actionItems.add(new ActionItem(this, "导出PDF", R.drawable.headlinetalk_ic_pdf));
        actionItems.add(new ActionItem(this, downLoadTitle, R.drawable.headlinetalk_ic_download));

        menu = new PopMenu(this, actionItems);

        menu.setItemClickListener(new PopMenu.PopMenuOnItemClickListener() {
            @Override
            public void setItemOnclick(ActionItem item, int p) {
                switch (p) {
                    case 0:
                        onShareClick();
                        break;
                    case 1:
                        // PDF export needs a login. VIP users go straight to the language dialog
                        // with showDialog true; other users first see the credit notice, which
                        // opens the same dialog with false so that credit is deducted before the
                        // PDF request.
                        if (IyuUserManager.getInstance().checkUserLogin()) {
                            if (IyuUserManager.getInstance().isVip()) {
                                showPDFDialog(true);
                            } else {
                                showCreditDialog();
                            }
                        } else {
                            showToast("请登录后操作");
                        }
                        break;
                    case 2:
                        // The download item needs a login, and it only shows a toast when the
                        // captured flag says the file is already present.
                        if (IyuUserManager.getInstance().checkUserLogin()) {
                            if (isDownload) {
                                showToast("已下载");
                            } else {
                                downloadLesson();
                            }
                        } else {
                            showToast("请登录后操作");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        return menu;
    }

    public void clickDubbing(View view) {
        // The generated dispatcher checks storage and audio permissions and calls
        // requestAudioSuccess only when both are granted, or requestAudioFailed when they are
        // denied.
        LessonPlayActivityPermissionsDispatcher.requestAudioSuccessWithPermissionCheck(this);
    }

    public void onShareClick() {
        // Pauses the video before the privacy check. Only after that check passes does Share
        // prepare the video message, and its callback reports the picture and share type to the
        // presenter for scoring.
        mVideoView.pause();
        PrivacyCheckUtil.checkThenDo(LessonPlayActivity.this, new Runnable() {
            @Override
            public void run() {
                Share.prepareVideoMessage(LessonPlayActivity.this, mHeadline, new BiConsumer<String, Integer>() {
                    @Override
                    public void accept(String pic, Integer shareType) throws Exception {
                        mPresenter.updateScore(pic, IyuUserManager.getInstance().getUserId(), shareType);
                    }
                });
            }
        });
    }

    /**
     * Also reached from onDeductIntegralSuccess for TYPE_DOWNLOAD. When offline it returns before
     * showing the loading view, so isDownloading stays false; otherwise the loading view is shown
     * before the helper starts, and that keeps back presses routed to the download dialog.
     */
    private void downloadLesson() {
        if (checkFileExist()) {
            showMessage("文件已存在");
        } else {
            if (!HeadlineNetWorkState.isConnectingToInternet(this)) {
                showToast("网络异常");
                return;
            }

            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingTv.setVisibility(View.VISIBLE);
            mLoadingTv.setText("正在下载~");
            mDownloadHelper.checkVideoAndMedia();
        }
    }

    /**
     * Accessors through which the presenter and MediaDownloadHelper reach this activity's context,
     * headline and loading views.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Headline getHeadline() {
        return mHeadline;
    }

    @Override
    public TextView getLoadingTv() {
        return mLoadingTv;
    }

    @Override
    public View getLoadingView() {
        return mLoadingView;
    }

    @Override
    public void showDownloadError(String error) {
        showToast(error);
    }

    /**
     * Rebuilds the menu as downloaded so the download item stops starting new downloads, then
     * switches the player to the local file.
     */
    @Override
    public void finishDownload() {
        menu = buildMenu(true);
        setVideoAndAudio();
    }


    /**
     * Saves the current position, switches to the local file, and seeks just before it: a position
     * of 12000 ms seeks to 11999. Any exception is only printed.
     */
    private void setVideoAndAudio() {
        try {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            int pos = (int) mVideoView.getCurrentPosition();
            mVideoView.setVideoURI(Uri.fromFile(StorageUtil
                    .getVideoFile(this, mHeadline.type, mHeadline.id)));

            mVideoView.seekTo(pos - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher, which then calls the annotated success
        // or denial method.
        LessonPlayActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void requestAudioSuccess() {
        // stopPlaying saves the position and pauses, and mIsPause keeps later preparations from
        // starting on their own. Login is checked only after the permissions are granted, and
        // DubActivity opens only for a logged-in user.
        stopPlaying();
        mIsPause = true;
        if (IyuUserManager.getInstance().checkUserLogin()) {
            Intent intent = DubActivity.buildIntent(this, mHeadline);
            startActivity(intent);
        } else {
            showMessage(getString(R.string.headline_please_sign_in));
        }
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void requestAudioFailed() {
        Toast.makeText(this, "请授予必要的权限", Toast.LENGTH_LONG).show();
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showCreditDialog() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("非VIP用户每篇PDF需扣除20积分")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showPDFDialog(false);
                    }
                })
                .create()
                .show();
    }

    /**
     * With showDialog true, the chosen language goes straight to getPdf; with false, deductCredit
     * runs first and onDeductIntegralSuccess then calls getPdf. English (index 0) maps to a third
     * getPdf argument of 1 and PDF_ENG, and bilingual (index 1) maps to 0 and PDF_BOTH, the same
     * mapping onDeductIntegralSuccess uses.
     */
    public void showPDFDialog(boolean showDialog) {
        String[] items = new String[]{"英文", "中英双语"};
        new AlertDialog.Builder(this).setTitle("请选择导出文件的语言")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                if (showDialog) {
                                    mPresenter.getPdf(mHeadline.type, mHeadline.
                                            id, 1
                                    );
                                } else {
                                    mPresenter.deductCredit(LessonPlayPresenter.PDF_ENG, IyuUserManager.getInstance()
                                            .getUserId(), mHeadline.getIdInt());
                                }
                                break;
                            case 1:
                                if (showDialog) {
                                    mPresenter.getPdf(mHeadline.type, mHeadline.
                                            id, 0
                                    );
                                } else {
                                    mPresenter.deductCredit(LessonPlayPresenter.PDF_BOTH, IyuUserManager.getInstance()
                                            .getUserId(), mHeadline.getIdInt());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeductIntegralSuccess(int type) {
        // Any type other than TYPE_DOWNLOAD or PDF_ENG falls through to the bilingual request with
        // argument 0.
        if (type == LessonPlayPresenter.TYPE_DOWNLOAD) {
            downloadLesson();
        } else if (type == LessonPlayPresenter.PDF_ENG) {
            mPresenter.getPdf(mHeadline.type, mHeadline.id, 1);
        } else {
            mPresenter.getPdf(mHeadline.type, mHeadline.id, 0);
        }
    }

    @Override
    public void showPdfFinishDialog(final String downloadPath) {

        // The buttons are created with null listeners, and their real listeners are attached
        // through getButton after show(). Those views exist only once the dialog is shown, and
        // listeners set this way leave the dialog open after download or send, while close keeps
        // the default dismiss.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("PDF已生成 请妥善保存。")
                .setMessage("下载链接：" + downloadPath + "\n[已复制到剪贴板]\n")
                .setNegativeButton("下载", null)
                .setPositiveButton("关闭", null)
                .setNeutralButton("发送", null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //复制到剪切板
        try {
            // Tapping the message text copies the link again; any failure while finding the view
            // is printed and the dialog still works.
            View contentView = dialog.getWindow().getDecorView().findViewById(android.R.id.message);
            if (contentView != null) {
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copy2ClipBoard(downloadPath);
                        Toast.makeText(LessonPlayActivity.this, "PDF下载链接已复制到剪贴板", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Toast.makeText(LessonPlayActivity.this,
                            "文件将会下载到iyuba/" + IHeadlineManager.appName + "/ 目录下", Toast.LENGTH_SHORT).show();
                    // Uses the Chinese title both as the download title and as the PDF file name.
                    download(mHeadline.titleCn, downloadPath, LessonPlayActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing also passes through the privacy check first; the link is sent with the
                // headline picture and the title suffixed with " PDF".
                PrivacyCheckUtil.checkThenDo(v.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        //分享
                        String pic = mHeadline.pic;
                        String title = mHeadline.title + " PDF";
                        Share.shareMessage(LessonPlayActivity.this, pic, "", downloadPath, title, null);
                    }
                });
            }
        });

        // Copies the link as soon as the dialog appears, matching the clipboard notice in the
        // dialog message.
        copy2ClipBoard(downloadPath);

        Toast.makeText(this, "PDF下载链接已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    private void copy2ClipBoard(String text) {
        // If the clipboard service is unavailable, the copy is skipped without an error, although
        // callers still show their toast.
        ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", text);
        if (mClipboardManager!=null) {
            mClipboardManager.setPrimaryClip(mClipData);
        }
    }


    /**
     * Queues the file with the system DownloadManager under the public external directory zaldenix/
     * plus the app name, named after the title with a ".pdf" suffix; the notification stays
     * visible during the download and after it completes, and the returned download id is not
     * kept.
     */
    public void download(String title, String url, Context context) {
        DownloadManager downloadManager;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDestinationInExternalPublicDir("/zaldenix/" + IHeadlineManager.appName, title + ".pdf");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}
