/*
 * Shows the read-aloud evaluation list for the article carried by the sticky PlayItemEvent, and
 * lets the user merge recorded sentences into one audio, publish it, share it and then check in.
 * Sentence items come from EvaluateDataCache when present; otherwise the presenter loads them and
 * hands them back through onEvaluateItemsLoaded, which caches them before filling the adapter.
 * AudioMergerView drives merging, publishing and sharing through mMergeActionListener, and the
 * presenter answers through the ReadEvaluateMvpView callbacks further down. Runtime permissions
 * pass through the generated ReadEvaluateFragmentPermissionsDispatcher, which calls the annotated
 * methods once permission is granted.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.mem.PathHelper;
import com.zaldenix.voaseries.data.model.CheckInBonusInfo;
import com.zaldenix.voaseries.data.model.StudyRecord;
import com.zaldenix.voaseries.data.model.StudyTimeStuff;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.sys.NetWorkHelper;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.event.RefreshVoaDetailEvent;
import com.zaldenix.voaseries.event.config.ChangeEvaluatePlayLoopEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.evaluate.IyuIseManager;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateUtil;
import com.zaldenix.voaseries.ui.common.evaluate.OnEvaluatedListener;
import com.zaldenix.voaseries.ui.common.evaluate.OutsidePlayStopper;
import com.zaldenix.voaseries.ui.common.evaluate.PermissionRequester;
import com.zaldenix.voaseries.ui.common.evaluate.ReadEvaluateRecordManager;
import com.zaldenix.voaseries.ui.common.evaluate.RecordPlayer;
import com.zaldenix.voaseries.ui.common.evaluate.ShareReporter;
import com.zaldenix.voaseries.ui.common.user.CheckUserUtil;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.widget.dialog.ShareDialog;
import com.zaldenix.voaseries.ui.widget.window.DailyBonusWindow;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.wd.WaitDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;
import timber.log.Timber;

/**
 * 朗读评测界面。
 */
@RuntimePermissions
public class ReadEvaluateFragment extends Fragment implements ReadEvaluateMvpView {
    /**
     * Page name reported to MobclickAgent, with onPageStart in onResume and onPageEnd in onPause.
     */
    private final static String TAG = ReadEvaluateFragment.class.getSimpleName();
    private static final String MERGE_NAME = "merge_audio";

    /**
     * Views bound in onCreateView; mContainer is also the anchor for the check-in window.
     */
    FrameLayout mContainer;
    RelativeLayout mLoadingContainer;
    TextView mErrorTv;
    LinearLayout mContentContainer;
    RecyclerView mRecyclerView;
    AudioMergerView mAudioMergerView;

    // MVP
    ReadEvaluatePresenter mPresenter;

    /**
     * Becomes true only after the check-in window reports a completed share; while false,
     * publishing fully evaluated audio opens the check-in flow instead of sharing. It is not
     * saved, so a new fragment instance starts at false.
     */
    private boolean mCheckedIn = false;

    private InfoHelper mInfoHelper;
    private NetWorkHelper mNetWorkHelper;
    private PathHelper mPathHelper;

    // 声音
    RecordPlayer mRecordPlayer;

    // 适配
    ReadEvaluateAdapter mAdapter;

    /**
     * Set by the sticky PlayItemEvent and reused by retry; it stays null until the first event
     * arrives.
     */
    private Voa mCurrentVoa;

    /**
     * Lets adapter holders request permissions through the generated dispatcher, which calls
     * requestEvaluate or requestShare once permission is granted and the Denied method otherwise.
     */
    private PermissionRequester mRequester = new PermissionRequester() {
        @Override
        public void requestEvaluate(EvaluateHolder holder) {
            ReadEvaluateFragmentPermissionsDispatcher.requestEvaluateWithPermissionCheck(ReadEvaluateFragment.this, holder);
        }

        @Override
        public void requestShare(EvaluateHolder holder) {
            ReadEvaluateFragmentPermissionsDispatcher.requestShareWithPermissionCheck(ReadEvaluateFragment.this, holder);
        }
    };

    /**
     * Forwards a share report to the presenter for credit; shareMerge uses it too after a
     * merged-audio share.
     */
    private ShareReporter mReporter = new ShareReporter() {
        @Override
        public void report(int userId, int voaId, int srId) {
            mPresenter.addCredit(userId, voaId, srId);
        }
    };

    /**
     * Main-looper handler whose pending callbacks and messages are all removed in onDestroy.
     */
    private Handler mDelivery;
    private DailyBonusWindow mCheckInWindow;
    private WaitDialog mMergeDialog, mPublishDialog;
    private AudioMergerView.ActionListener mMergeActionListener = new AudioMergerView.ActionListener() {

        // 停止其他正在进行的播放和评测
        @Override
        public void stopOtherJob() {
            EvaluateUtil.stopAllRunningJob(PlayManagerHelper.getPlayManager(), mRecordPlayer, IyuIseManager.getInstance());
        }

        // 逗号分隔
        private String buildAudios(List<ReadEvaluateItem> items) {
            // Joins the item URLs with commas and no leading separator, so URLs a, b, c become
            // "a,b,c"; an empty list gives an empty string.
            StringBuilder sb = new StringBuilder();
            for (ReadEvaluateItem i : items) {
                if (sb.length() == 0) {
                    sb.append(i.url);
                } else {
                    sb.append(",");
                    sb.append(i.url);
                }
            }
            return sb.toString();
        }

        // 如果服务器可以合并，则发送给服务器合并，否则本地合并！
        @Override
        public void onMerge() {
            // Sorts every item into two groups: those with a local PCM recording and those with a
            // server URL. One item can fall in both groups, or in neither.
            List<ReadEvaluateItem> items = mAdapter.getData();     // 所有的Item，包含未录音和录音的
            List<ReadEvaluateItem> urlReadyItems = new ArrayList<>(items.size());   // 所有已在服务器生成URL的项
            List<File> pcmFiles = new ArrayList<>(items.size());    // 所有本地存在录音文件的项
            final MergeAudioMeta meta = new MergeAudioMeta();
            final Voa voa = mAdapter.getItemsVoa();
            meta.voaId = voa.voaid;
            meta.imgUrl = voa.getPic();
            meta.title = voa.title;
            meta.titleCn = voa.title_cn;
            meta.description = voa.desccn;

            // Scores are summed as ints so each group's average can be taken below.
            int totalScoreByPCM = 0, totalScoreByUrl = 0;

            for (ReadEvaluateItem item : items) {
                File pcmFile = new File(item.getSavingPCMPath());
                if (pcmFile.exists()) {     // 取决于本地存储
                    pcmFiles.add(pcmFile);
                    totalScoreByPCM += item.readScore;
                }

                if (!TextUtils.isEmpty(item.url)) {     // 取决于服务器合成结果
                    urlReadyItems.add(item);
                    totalScoreByUrl += item.readScore;
                }
            }

            Timber.i("total item size: %s, pcm file size: %s, url ready item size: %s", items.size(), pcmFiles.size(), urlReadyItems.size());

            // 结果上本地条目总数大于url条目总数，则必须使用本地合成
            boolean isServerMergeOK = urlReadyItems.size() >= pcmFiles.size();
            if (isServerMergeOK) {
                Timber.i("server merge is able to be done.");
                // Fewer than two usable items means there is nothing to merge, so the method stops
                // before any division by the group size.
                if (urlReadyItems.size() < 2) {
                    showToast(R.string.merge_at_least_two);
                    return;
                }

                meta.isAllDone = (items.size() == urlReadyItems.size());        // 是否全部评测完毕
                // Integer division drops the fraction: scores 80, 75 and 90 give 245 / 3 = 81. The
                // size is at least 2 here, so the divisor is never zero.
                meta.score = totalScoreByUrl / urlReadyItems.size();
                mPresenter.serverMerge(buildAudios(urlReadyItems), meta);       // 使用服务器合成
            } else {
                Timber.i("iflytek made item exist, only the local merge could be adopted.");
                if (pcmFiles.size() < 2) {
                    showToast(R.string.merge_at_least_two);
                    return;
                }

                meta.isAllDone = items.size() == pcmFiles.size();
                meta.score = totalScoreByPCM / pcmFiles.size();

                // The local merge writes under a folder per user: the record path followed by the
                // user id and a slash.
                int userId = IyuUserManager.getInstance().getUserId();
                String path = mPathHelper.getRecordPath() + userId + "/";
                mPresenter.localMerge(path, meta, pcmFiles);     // 使用本地合成
            }
        }

        @Override
        public void onPublish(final File audioFile, final MergeAudioMeta metaData) {
            // Publishing runs inside the Consumer handed to CheckUserUtil.checkDo, which supplies
            // the uid and name sent with the audio.
            CheckUserUtil.checkDo(getContext(), new Consumer<User>() {
                @Override
                public void accept(User user) throws Exception {
                    mPresenter.publishMergeAudio(audioFile, metaData, user.uid, user.name);
                }
            });
        }

        @Override
        public void onShare(final MergeAudioResponse response) {
            // Sharing first goes through PrivacyCheckUtil's runnable and then through the storage
            // permission check before shareMerge runs.
            PrivacyCheckUtil.checkThenDo(getContext(), new Runnable() {
                @Override
                public void run() {
                    ReadEvaluateFragmentPermissionsDispatcher.shareMergeWithPermissionCheck(ReadEvaluateFragment.this, response);
                }
            });
        }
    };
    /**
     * Each change reported by the adapter resets the merger view, because any merged audio was
     * built from the earlier recordings.
     */
    private OnEvaluatedListener mEvaluatedListener = new OnEvaluatedListener() {
        @Override
        public void onChanged() {
            mAudioMergerView.reset();
        }
    };

    /**
     * Takes no arguments; the data arrives later through the sticky PlayItemEvent.
     */
    public static ReadEvaluateFragment newInstance() {
        return new ReadEvaluateFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfoHelper = InfoHelper.getInstance();
        mNetWorkHelper = NetWorkHelper.getInstance();
        mPathHelper = PathHelper.getInstance();

        mPresenter = new ReadEvaluatePresenter();
        // The uploader is set on a singleton manager and uploads each study record with this
        // device's MAC address. onDestroy sets it back to null so the singleton does not keep
        // calling this fragment.
        ReadEvaluateRecordManager.getInstance().setUploader(new ReadEvaluateRecordManager.StudyRecordUploader() {
            @Override
            public void upload(StudyRecord studyRecord) {
                String macAddress = mNetWorkHelper.getMacAddress();
                mPresenter.uploadStudyRecord(studyRecord, macAddress);
            }
        });

        // Both wait dialogs are built once, here, and are shown or dismissed by setMergeDialog and
        // setPublishDialog.
        mMergeDialog = new WaitDialog(getContext()).setContent("合成中请耐心等待");
        mPublishDialog = new WaitDialog(getContext()).setContent("正在发布...");

        mDelivery = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_read_evaluate, container, false);
        mContainer = root.findViewById(R.id.frame_container);
        mLoadingContainer = root.findViewById(R.id.relative_loading_container);
        mErrorTv = root.findViewById(R.id.text_error);
        mContentContainer = root.findViewById(R.id.linear_content_container);
        mRecyclerView = root.findViewById(R.id.recycler);
        mAudioMergerView = root.findViewById(R.id.audio_merger);

        // Tapping the error text reloads the current article; setErrorText makes it clickable only
        // while it is visible.
        mErrorTv.setOnClickListener(v -> retry(v));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached here and detached in onDestroyView, so its callbacks only
        // arrive while the views exist.
        mPresenter.attachView(this);
        // 合并
        mAudioMergerView.setActionListener(mMergeActionListener);
        mAudioMergerView.setEnableShare(true);

        // 初始化列表显示
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecordPlayer = new RecordPlayer();
        // The adapter gets an OutsidePlayStopper so it can stop merged-audio playback when a
        // sentence starts playing; it checks the view for null first.
        mAdapter = new ReadEvaluateAdapter(mRecordPlayer, PlayManagerHelper.getPlayManager(), new OutsidePlayStopper() {
            @Override
            public void stopOutsidePlay() {
                if (mAudioMergerView != null) {
                    mAudioMergerView.stopPlay();
                }
            }
        });
        mAdapter.setEvaluatedListener(mEvaluatedListener);
        // 整理监听
        mAdapter.setPermissionRequester(mRequester);
        mAdapter.setShareReporter(mReporter);

        // 设置适配
        mRecyclerView.setAdapter(mAdapter);
        // Registration comes last because a sticky PlayItemEvent that was already posted is
        // delivered as soon as this registers, and onEvent needs mAdapter and mAudioMergerView to
        // be ready.
        EventBus.getDefault().register(this);
    }

    // 第一次评测的时候显示提示，不可见时停止所有播放
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mInfoHelper == null) {
                mInfoHelper = InfoHelper.getInstance();
            }
            if (mInfoHelper.getFirstEvaluate()) {
                Context context = getContext();
                if (context != null) {
                    new HintDialog(getContext()).show();
                }
                mInfoHelper.putFirstEvaluate(false);
            }
        } else {
            // When the page is hidden, all sentence playback and evaluation stops, along with
            // merged-audio playback.
            stopAll();
        }
    }

    /**
     * Both members are null-checked because this can run before the views exist.
     */
    public void stopAll() {
        if (mAdapter != null) {
            mAdapter.stopAllRunningJob();
        }

        if (mAudioMergerView != null) {
            mAudioMergerView.stopPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The merger view is destroyed before the presenter is detached and the EventBus
        // subscription is dropped, pairing with the setup in onViewCreated.
        mAudioMergerView.destroy();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The record player is released, queued handler work is cleared and the uploader set in
        // onCreate is removed.
        mRecordPlayer.stopAndRelease();

        mDelivery.removeCallbacksAndMessages(null);
        ReadEvaluateRecordManager.getInstance().setUploader(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed to the generated dispatcher, which then calls the matching
        // NeedsPermission or OnPermissionDenied method.
        ReadEvaluateFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher once audio recording is allowed; the holder then starts its
     * evaluation.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void requestEvaluate(EvaluateHolder holder) {
        holder.onEvaluatePermissionGranted();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void requestEvaluateDenied() {
        ToastFactory.showShort(getContext(), "申请权限失败,无法正常进行评测!");
    }

    /**
     * Called by the dispatcher once storage access is allowed; the holder then carries on with its
     * share.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void requestShare(EvaluateHolder holder) {
        holder.onSharePermissionGranted();
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void requestShareDenied() {
        ToastFactory.showShort(getContext(), "申请权限失败,无法分享!");
    }

    // region 分享
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void shareMerge(final MergeAudioResponse response) {
        // Builds the share dialog for a merged-audio response. On success it reports credit for a
        // signed-in user; otherwise it asks the user to sign in.
        ShareDialog shareDialog = new ShareDialog(getContext()).setShareTitle(getString(R.string.share_hint)).setShareDescription(getString(R.string.share_hint_description)).setShareStuff(response).setPlatformActionListener(new UMShareListener() {
            @Override
            public void onStart(com.umeng.socialize.bean.SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // 根据平台不同而映射
                int srid = 46;
                if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN
                        || platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                    srid = 45;
                }

                if (AccountManager.getInstance().checkUserSignIn()) {
                    int uid = AccountManager.getInstance().getUserId();
                    mReporter.report(uid, response.voaId, srid);
                } else {
                    ToastFactory.showShort(getContext(), "登陆后分享可获取积分!");
                    startActivity(SignInUpActivity.buildIntent(getContext(), SignInUpActivity.OPTION_SIGN_IN));
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showToast(R.string.ssdk_oks_share_failed);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                showToast(R.string.ssdk_oks_share_canceled);
            }
        });

        shareDialog.show();
    }
    // endregion

    // region 绑定事件，负责加载Item
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final PlayItemEvent<Voa> event) {
        // Runs on the main thread and also for a sticky event posted before registration. Each
        // event replaces the current article.
        mCurrentVoa = event.item;
        int userId = AccountManager.getInstance().getUserId();
        String path = mPathHelper.getRecordPath() + userId + "/";

        // 加载评测
        List<ReadEvaluateItem> cachedData = EvaluateDataCache.getInstance().get(userId, mCurrentVoa.voaid);
        if (cachedData != null) {
            mAdapter.setData(cachedData, mCurrentVoa);
        } else {
            mPresenter.getDetail(event.item, userId, path);
        }

        // 重置合成view
        mAudioMergerView.reset();
    }

    /**
     * Uses IyuUserManager for the user id, whereas onEvent uses AccountManager. It does nothing
     * until an article has arrived.
     */
    private void retry(View view) {
        int userId = IyuUserManager.getInstance().getUserId();
        String path = mPathHelper.getRecordPath() + userId + "/";
        if (mCurrentVoa != null) {
            mPresenter.getDetail(mCurrentVoa, userId, path);
        }
    }

    // 个别刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshVoaDetailEvent event) {
        // Only refreshes when the event's voaid matches the article the adapter currently shows.
        if (event.voaid == mAdapter.getItemsVoa().voaid) {

            // 没有隐藏才会停止评测
            if (getUserVisibleHint()) {
                mAdapter.stopAllRunningJob();
            }
            int uid = AccountManager.getInstance().getUserId();
            String path = mPathHelper.getRecordPath() + uid + "/";
            mPresenter.refreshDetail(mAdapter.getItemsVoa(), uid, path, event.details);
        }
    }

    // 改变循环
    @Subscribe
    public void onEvent(ChangeEvaluatePlayLoopEvent event) {
        // Only updates the loop setting on PlayManagerHelper; no thread mode is set, so it runs on
        // the posting thread.
        PlayManagerHelper.setEvaluatePlayLoop(event.playLoop);
    }
    // endregion

    // region 实现
    @Override
    public void showToast(int messageId) {
        ToastFactory.showShort(getContext(), messageId);
    }

    @Override
    public void setContents(boolean isVisible) {
        // These three setters switch between the content, loading and error states chosen by the
        // presenter.
        mContentContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setWaitingContainer(boolean isVisible) {
        mLoadingContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setErrorText(boolean isVisible) {
        mErrorTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mErrorTv.setClickable(isVisible);
    }

    @Override
    public void onEvaluateItemsLoaded(List<ReadEvaluateItem> evaluateItems, Voa voa, int userId) {
        // 缓存
        EvaluateDataCache.getInstance().put(userId, voa.voaid, evaluateItems);
        mAdapter.setData(evaluateItems, voa);
    }

    // 合成框显示
    @Override
    public void setMergeDialog(boolean visible) {
        if (visible) {
            mMergeDialog.show();
        } else {
            mMergeDialog.dismiss();
        }
    }

    @Override
    public void onMergeSucceed(final String audioPath, final MergeAudioMeta meta) {
        showToast(R.string.merge_accomplished);
        mAudioMergerView.setAudio(audioPath, meta);
    }

    @Override
    public void onMergeFail() {
        showToast(R.string.merge_error);

        // 合并失败，重置合成view
        mAudioMergerView.reset();
    }

    @Override
    public void setPublishDialog(boolean visible) {
        if (visible) {
            mPublishDialog.show();
        } else {
            mPublishDialog.dismiss();
        }
    }

    @Override
    public void setPublishEnable(boolean enable) {
        mAudioMergerView.setPublish(enable);
    }

    @Override
    public void onPublishCompleted(int uid, String username, boolean isAllDone, MergeAudioResponse response) {
        // Credit is added to the local account only when the response reports a positive amount.
        if (response.credit > 0) {
            ToastFactory.showShort(getContext(), getString(R.string.gain_credit_hint, response.credit));
            AccountManager.getInstance().addCurrentUserCredit(response.credit);
        }
        mAudioMergerView.setResponse(response);      // 更新之后显示

        // 全部评测完毕且尚未打卡时获取学习时间进行打卡，否则直接分享
        if (isAllDone && !mCheckedIn) {
            mPresenter.getStudyTime(uid, username);
        } else {
            ReadEvaluateFragmentPermissionsDispatcher.shareMergeWithPermissionCheck(ReadEvaluateFragment.this, response);
        }
    }

    @Override
    public void onShareCreditAdded(int creditChange, int totalCredit) {
        Timber.i("credit change : %s total : %s",creditChange,totalCredit);
        // The credit detail is shown only when both numbers are positive; otherwise the toast just
        // confirms the share.
        if (creditChange > 0 && totalCredit > 0) {
            String result = "分享成功，增加了" + creditChange + "积分，共有" + totalCredit + "积分";
            ToastFactory.showShort(getContext(), result);
            AccountManager.getInstance().updateCurrentUserCredit(totalCredit);
        } else {
            ToastFactory.showShort(getContext(), "分享成功");
        }
    }

    @Override
    public void onCheckInBonusLoaded(CheckInBonusInfo info) {
        // 如果有金币，则直接显示金币个数，如果没有金币，则显示积分和总积分
        if (info.moneyChange > 0) {
            // Money amounts are multiplied by 0.01f before formatting, so a moneyChange of 150 is
            // shown as 1.5. Money takes priority; credit is shown only when no money was gained.
            String message = getString(R.string.check_in_bonus_money_info, info.days, info.moneyChange * 0.01f, info.totalMoney * 0.01f);
            showHintDialog(message);
            AccountManager.getInstance().updateCurrentUserMoney(info.totalMoney);
        } else if (info.creditChange > 0 && info.totalCredit > 0) {
            String message = getString(R.string.check_in_bonus_credit_info, info.days, info.creditChange, info.totalCredit);
            showHintDialog(message);
            AccountManager.getInstance().updateCurrentUserCredit(info.totalCredit);
        } else {
            String message = getString(R.string.check_in_already);
            showHintDialog(message);
        }
    }

    @Override
    public void onUploadStudyRecordSuccess(int credit) {
        if (credit > 0) {
            ToastFactory.showShort(getContext(), getString(R.string.gain_credit_hint, credit));
            AccountManager.getInstance().addCurrentUserCredit(credit);
        }
    }

    @Override
    public void onStudyTimeLoaded(final int uid, final String username, final StudyTimeStuff stuff) {
        // 下载背景显示
        Glide.with(getContext()).load(stuff.getCheckInBackgroudImageUrl()).asBitmap().error(R.drawable.default_check_in).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // If the background image fails to load, the default drawable is decoded and
                // passed to onResourceReady, so the window still opens.
                onResourceReady(BitmapFactory.decodeResource(getResources(), R.drawable.default_check_in), null);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Timber.i("onResourceReady");

                // 显示打卡框
                if (mCheckInWindow == null || !mCheckInWindow.isShowing()) {
                    mCheckInWindow = new DailyBonusWindow(getContext()).setBackground(resource).setUserId(uid).setUsername(username).setStudyTimeStuff(stuff).setOnShareCompleteListener(new DailyBonusWindow.OnShareCompleteListener() {
                        @Override
                        public void onComplete(int userId) {
                            // 分享完毕后标记已打卡并增加积分
                            mCheckedIn = true;  // 打卡设置
                            // Marking the check-in here means later publishes in this fragment go
                            // straight to sharing.
                            mPresenter.addCredit(userId);
                        }
                    });
                    mCheckInWindow.showAtLocation(mContainer, Gravity.CENTER, 0, 0);
                }
            }
        });
    }
    // endregion

    //region Get Ready For Congratulations!
    private void showHintDialog(String message) {
        // A simple dialog whose only button closes it.
        new AlertDialog.Builder(getContext()).setTitle(R.string.hint).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    //endregion
}
