/*
 * Hosts the read-aloud evaluation screen for one headline. It loads per-sentence evaluation items
 * through ReadEvaluatePresenter and shows them in a RecyclerView. The user can merge the recorded
 * sentences into one audio through AudioMergerView, then publish and share it. The fragment acts
 * as the presenter's view: the presenter reports results back through the ReadEvaluateMvpView
 * callbacks. Loading is driven by a sticky PlayHeadlineEvent and by the user-visible hint. The
 * fragment registers on ContentBus only once its activity exists and it is visible, and it
 * unregisters when the view is destroyed.
 */
package com.zaldenix.headlinelibrary.ui.content.eval;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.StudyRecord;
import com.zaldenix.headlinelibrary.manager.evaluate.IyuIseManager;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.headlinelibrary.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.headlinelibrary.ui.common.evaluate.EvaluateUtil;
import com.zaldenix.headlinelibrary.ui.common.evaluate.OnEvaluatedListener;
import com.zaldenix.headlinelibrary.ui.common.evaluate.OutsidePlayStopper;
import com.zaldenix.headlinelibrary.ui.common.evaluate.PermissionRequester;
import com.zaldenix.headlinelibrary.ui.common.evaluate.ReadEvaluateRecordManager;
import com.zaldenix.headlinelibrary.ui.common.evaluate.RecordPlayer;
import com.zaldenix.headlinelibrary.ui.content.Util;
import com.zaldenix.headlinelibrary.ui.content.event.ContentBus;
import com.zaldenix.headlinelibrary.ui.content.event.PlayHeadlineEvent;
import com.zaldenix.headlinelibrary.util.PathUtil;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.share.ShareListener;
import com.zaldenix.widget.wd.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ReadEvaluateFragment extends Fragment implements ReadEvaluateMvpView {
    FrameLayout mContainer;
    RelativeLayout mLoadingContainer;
    TextView mErrorTv;
    LinearLayout mContentContainer;
    RecyclerView mRecyclerView;
    AudioMergerView mAudioMergerView;

    private Handler mDelivery;
    /**
     * True between onActivityCreated and onDestroyView; visibility changes outside that window do
     * nothing.
     */
    private boolean isPrepared = false;
    /**
     * Set when a load has been started for mHeadline; reset when a headline arrives while hidden,
     * so the next visibility change loads it.
     */
    private boolean headlineLoad = false;
    /**
     * Last headline taken from a PlayHeadlineEvent; the study-record uploader also reads its type.
     */
    private Headline mHeadline;

    ReadEvaluatePresenter mPresenter;
    RecordPlayer mRecordPlayer;
    EvaluateAdapter mAdapter;

    private WaitDialog mMergeDialog;
    private WaitDialog mPublishDialog;

    /**
     * Adapter rows request permissions through this object, which routes each request to the
     * dispatcher's permission-checked calls.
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

    private AudioMergerView.ActionListener mMergeActionListener = new AudioMergerView.ActionListener() {
        @Override
        public void stopOtherJob() {
            EvaluateUtil.stopAllRunningJob(
                    AudioPlayManager.getInstance(),
                    mRecordPlayer,
                    IyuIseManager.getInstance());
        }

        // Joins the urls with commas and no leading separator, e.g. urls a.mp3 and b.mp3 give
        // "a.mp3,b.mp3"; an empty list gives an empty string.
        private String buildAudios(List<ReadEvaluateItem> list) {
            StringBuilder builder = new StringBuilder();
            for (ReadEvaluateItem item : list) {
                if (builder.length() == 0) {
                    builder.append(item.url);
                } else {
                    builder.append(",");
                    builder.append(item.url);
                }
            }
            return builder.toString();
        }

        @Override
        public void onMerge() {
            // Only rows with a non-empty url (a recorded sentence) take part in the merge; their
            // scores are summed for the average.
            List<ReadEvaluateItem> total = mAdapter.getData();
            List<ReadEvaluateItem> filter = new ArrayList<>(total.size());
            MergeAudioMeta mergeMeta = new MergeAudioMeta();

            Headline voa = mAdapter.getItemsVoa();
            // parseInt throws NumberFormatException if the headline id is not numeric.
            mergeMeta.voaId = Integer.parseInt(voa.id);
            mergeMeta.imgUrl = voa.getPic();
            mergeMeta.title = voa.title;
            mergeMeta.titleCn = voa.titleCn;
            mergeMeta.description = voa.description;

            int score = 0;
            for (ReadEvaluateItem item : total) {
                if (!TextUtils.isEmpty(item.url)) {
                    filter.add(item);
                    score += item.readScore;
                }
            }
            // Merging needs at least two recordings; this return also keeps the average below from
            // dividing by zero.
            if (filter.size() < 2) {
                showToast(R.string.headline_merge_at_least_two);
                return;
            }
            // isAllDone is true only when every row has a recording.
            mergeMeta.isAllDone = total.size() == filter.size();
            // Integer division truncates, e.g. scores 80, 71 and 90 sum to 241, and 241 / 3 gives
            // 80.
            mergeMeta.score = score / filter.size();
            String audios = buildAudios(filter);

            mPresenter.serverMerge(HeadlineType.getTopic(voa.type), voa.type, audios, mergeMeta);
        }

        @Override
        public void onPublish(File audioFile, final MergeAudioMeta metaData) {
            // Publishing is refused without a signed-in user; the merged file argument is not read
            // here, only the metadata.
            if (!IyuUserManager.getInstance().checkUserLogin()) {
                showToast(R.string.headline_please_sign_in);
                return;
            }
            Headline voa = mAdapter.getItemsVoa();
            mPresenter.publishMergeAudio(metaData,
                    IyuUserManager.getInstance().getUserId(),
                    IyuUserManager.getInstance().getUsername(),
                    voa.type);
        }

        @Override
        public void onShare(final MergeAudioResponse response) {
            // The privacy check runs first; the permission-checked share starts only through the
            // Runnable.
            PrivacyCheckUtil.checkThenDo(getContext(), new Runnable() {
                @Override
                public void run() {
                    ReadEvaluateFragmentPermissionsDispatcher.shareMergeWithPermissionCheck(ReadEvaluateFragment.this, response);
                }
            });
        }
    };

    /**
     * Any change to an evaluation resets the merger, so a merged audio never stands for recordings
     * that have since changed.
     */
    private OnEvaluatedListener mEvaluatedListener = new OnEvaluatedListener() {
        @Override
        public void onChanged() {
            mAudioMergerView.reset();
        }
    };

    public static ReadEvaluateFragment newInstance() {
        ReadEvaluateFragment fragment = new ReadEvaluateFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ReadEvaluatePresenter();
        // The uploader lives on a singleton, so it is cleared in onDestroy. It reads mHeadline
        // when an upload happens, not when it is registered.
        ReadEvaluateRecordManager.getInstance().setUploader(new ReadEvaluateRecordManager.StudyRecordUploader() {
            @Override
            public void upload(StudyRecord studyRecord) {
                mPresenter.uploadStudyRecord(studyRecord,
                        Util.getMacAddress(getContext()),
                        mHeadline.type);
            }
        });
        mMergeDialog = new WaitDialog(getContext()).setContent("合成中请耐心等待");
        mPublishDialog = new WaitDialog(getContext()).setContent("正在发布...");
        // Main-thread handler; its pending callbacks are removed in onDestroy.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.headline_fragment_read_evaluate, container, false);
        mContainer = (FrameLayout) view.findViewById(R.id.frame_container);
        mLoadingContainer = (RelativeLayout) view.findViewById(R.id.relative_loading_container);
        mErrorTv = (TextView) view.findViewById(R.id.text_error);
        mContentContainer = (LinearLayout) view.findViewById(R.id.linear_content_container);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mAudioMergerView = (AudioMergerView) view.findViewById(R.id.audio_merger);
        // Tapping the error text retries the load; setErrorText keeps it clickable only while
        // shown.
        mErrorTv.setOnClickListener(this::retry);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);
        mAudioMergerView.setActionListener(mMergeActionListener);
        mAudioMergerView.setEnableShare(IHeadlineManager.enableShare);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment instance can outlive its view, so a player from an earlier view is released
        // before a new one is made.
        if (mRecordPlayer != null) {
            mRecordPlayer.stopAndRelease();
        }
        mRecordPlayer = new RecordPlayer();
        mAdapter = new EvaluateAdapter(
                mRecordPlayer,
                AudioPlayManager.getInstance(),
                new OutsidePlayStopper() {
                    @Override
                    public void stopOutsidePlay() {
                        if (mAudioMergerView != null)
                            mAudioMergerView.stopPlay();
                    }
                });
        mAdapter.setEvaluatedListener(mEvaluatedListener);
        mAdapter.setPermissionRequester(mRequester);
        // Share credit from individual rows goes straight to the presenter's addCredit.
        mAdapter.setShareReporter(mPresenter::addCredit);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // The bus is registered here only if the fragment is already visible; otherwise
        // setUserVisibleHint registers it later.
        if (getUserVisibleHint() && !ContentBus.BUS.isRegistered(this)) {
            ContentBus.BUS.register(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When visible and prepared, the first registration delivers any sticky PlayHeadlineEvent
        // to onEvent, which starts the load. If already registered and no load was started, the
        // load starts here.
        if (isVisibleToUser) {
            if (isPrepared) {
                if (!ContentBus.BUS.isRegistered(this)) {
                    ContentBus.BUS.register(this);
                } else if (!headlineLoad) {
                    headlineLoad = true;
                    mAudioMergerView.reset();
                    loadEvaluate();
                }
            }
        } else {
            if (mAdapter != null)
                mAdapter.stopAllRunningJob();
            if (mAudioMergerView != null)
                mAudioMergerView.stopPlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a recreated view wait for visibility and load again from
        // scratch.
        isPrepared = false;
        headlineLoad = false;
        ContentBus.BUS.unregister(this);
        mAudioMergerView.destroy();
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mRecordPlayer is created in onViewCreated, so this assumes the view was created at least
        // once.
        mRecordPlayer.stopAndRelease();
        mDelivery.removeCallbacksAndMessages(null);
        ReadEvaluateRecordManager.getInstance().setUploader(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ReadEvaluateFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called once the evaluate permission is granted; it hands control back to the row that asked.
     */
    public void requestEvaluate(EvaluateHolder holder) {
        holder.onEvaluatePermissionGranted();
    }

    public void requestEvaluateDenied() {
        showToast("申请权限失败,无法正常进行评测!");
    }

    /**
     * Called once the share permission is granted; the row then carries on with its own share.
     */
    public void requestShare(EvaluateHolder holder) {
        holder.onSharePermissionGranted();
    }

    public void requestShareDenied() {
        showToast("申请权限失败,无法分享!");
    }

    public void shareMerge(final MergeAudioResponse response) {
        ShareListener listener = new ShareListener() {
            @Override
            public void onComplete(String platform, HashMap<String, Object> extras) {
                // Platforms in the first group of three names give 45; every other platform keeps
                // 46.
                int srid = 46;
                if (!"QQ".equals(platform) && !"Wechat".equals(platform) && !"WechatFavorite".equals(platform)) {
                    if ("QZone".equals(platform) || "WechatMoments".equals(platform) || "SinaWeibo".equals(platform)) {
                        srid = 46;
                    }
                } else {
                    srid = 45;
                }
                // Credit is requested only for a signed-in user; otherwise a toast tells them to
                // sign in to gain credit.
                if (IyuUserManager.getInstance().checkUserLogin()) {
                    int uid = IyuUserManager.getInstance().getUserId();
                    mPresenter.addCredit(uid, response.voaId, srid);
                } else {
                    showToast(R.string.headline_login_share_gain_credit);
                }
            }

            @Override
            public void onError(String platform, Throwable e, HashMap<String, Object> extras) {
                showToast("分享出现错误，请稍后再试!");
            }

            @Override
            public void onCancel(String platform, HashMap<String, Object> extras) {
                showToast("分享已取消");
            }
        };
        Util.showShare(getContext(),
                response.getShareTitle(getContext()),
                response.getShareShortText(getContext()),
                response.getShareUrl(),
                response.getShareImageUrl(),
                listener);
    }

    /**
     * Sticky delivery on the main thread means registering replays the last posted headline, so a
     * fragment shown late still loads it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayHeadlineEvent event) {
        // A reload happens when nothing is loaded yet or the headline changed; the same headline
        // again is ignored once loaded.
        if (!headlineLoad || mHeadline == null || !mHeadline.equals(event.headline)) {
            mHeadline = event.headline;
            if (getUserVisibleHint()) {
                headlineLoad = true;
                mAudioMergerView.reset();
                loadEvaluate();
            } else {
                headlineLoad = false;
            }
        }
    }

    private void loadEvaluate() {
        int uid = IyuUserManager.getInstance().getUserId();
        // Recordings are kept under a folder per user, e.g. uid 1024 gives the record path
        // followed by "1024/".
        String path = PathUtil.getRecordPath(getContext()) + uid + "/";
        mPresenter.getReadEvaluateItem(mHeadline, uid, path);
    }

    private void retry(View v) {
        loadEvaluate();
    }

    @Override
    public void showToast(int stringResId) {
        Toast.makeText(getContext(), stringResId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setContents(boolean show) {
        mContentContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setWaitingContainer(boolean show) {
        mLoadingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setErrorText(boolean show) {
        mErrorTv.setVisibility(show ? View.VISIBLE : View.GONE);
        // Clickability follows visibility, so a hidden error view cannot start a retry.
        mErrorTv.setClickable(show);
    }

    @Override
    public void onEvaluateItemsLoaded(List<ReadEvaluateItem> list, Headline voa) {
        // The adapter also keeps the headline; onMerge and onPublish read it back through
        // getItemsVoa.
        mAdapter.setData(list, voa);
    }

    @Override
    public void setMergeDialog(boolean show) {
        if (show) {
            mMergeDialog.show();
        } else {
            mMergeDialog.dismiss();
        }
    }

    @Override
    public void onMergeSucceed(String audioUrl, MergeAudioMeta meta) {
        Timber.i("on merge succeed, audio url: %s", audioUrl);
        showToast(R.string.headline_merge_accomplished);
        // The merger view takes the merged url and metadata, which come back later to onPublish as
        // metaData.
        mAudioMergerView.setAudio(audioUrl, meta);
    }

    @Override
    public void onMergeFail() {
        showToast(R.string.headline_merge_error);
        // After a failed merge the merger view is reset, so the user can start again.
        mAudioMergerView.reset();
    }

    @Override
    public void setPublishDialog(boolean show) {
        if (show) {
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
        // Credit granted by publishing is shown and added to the local user's total only when
        // positive.
        if (response.credit > 0) {
            showToast(getString(R.string.headline_increase_credit_hint, response.credit));
            IyuUserManager.getInstance().addUserCredit(response.credit);
        }
        // The response is kept by the merger view so that a later share from it can reach onShare.
        mAudioMergerView.setResponse(response);
        // With sharing enabled, publishing goes straight on to the permission-checked share of the
        // merged audio.
        if (IHeadlineManager.enableShare) {
            ReadEvaluateFragmentPermissionsDispatcher.shareMergeWithPermissionCheck(this, response);
        }
    }

    @Override
    public void onShareCreditAdded(int creditChange, int totalCredit) {
        Timber.i("credit change : %s total : %s", creditChange, totalCredit);
        // The stored total is replaced only when both numbers are positive; otherwise only a plain
        // success toast is shown.
        if (creditChange > 0 && totalCredit > 0) {
            showToast(getString(R.string.headline_add_credit_hint, creditChange, totalCredit));
            IyuUserManager.getInstance().updateUserCredit(totalCredit);
        } else {
            showToast(R.string.headline_share_succeed);
        }
    }

    @Override
    public void onUploadStudyRecordSuccess(int credit) {
        // A zero or negative credit from the study-record upload is ignored without any toast.
        if (credit > 0) {
            showToast(getString(R.string.headline_increase_credit_hint, credit));
            IyuUserManager.getInstance().addUserCredit(credit);
        }
    }
}
