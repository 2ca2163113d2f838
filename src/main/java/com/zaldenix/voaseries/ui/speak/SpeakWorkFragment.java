/*
 * Shows one user's speaking works for a topic, with score summary, VIP badge and round avatar, and
 * lets the viewer refresh, play works through a shared Player, share them and open a chat with the
 * user. All identifying data and scores arrive in the bundle from buildArguments: onCreate copies
 * them into fields, onCreateView binds views, and onViewCreated attaches the SpeakWorkPresenter,
 * wires the WorkAdapter and starts the first load. The presenter answers through SpeakWorkMvpView.
 * Sharing flows from the adapter through mPermissionRequester and the permissions dispatcher back
 * to requestShare on the holder, and a finished share goes through mShareReporter so the presenter
 * can add credit.
 */
package com.zaldenix.voaseries.ui.speak;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.play.Player;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.SpeakRankWork;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.user.chat.ChattingActivity;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.ListRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import timber.log.Timber;

public class SpeakWorkFragment extends Fragment implements SpeakWorkMvpView {

    /**
     * Page name given to the analytics start and end calls in onResume and onPause.
     */
    private static final String TAG = SpeakWorkFragment.class.getSimpleName();

    /**
     * Argument keys: buildArguments writes them and onCreate reads them back.
     */
    public static final String UID_KEY = "uid_key";
    public static final String UNAME_KEY = "uname_key";
    public static final String TOPICID_KEY = "topic_id_key";
    public static final String TYPE_KEY = "type_key";
    public static final String TOTAL_SCORE_KEY = "total_score";
    public static final String AVERAGE_SCORE_KEY = "average_score";
    public static final String SENTENCE_COUNT_KEY = "sentence_count";
    public static final String VIP_KEY = "vip";

    public static Bundle buildArguments(int uid, String uname, int topicId, String type, int totalScore, int averageScore, int sentenceCount, boolean isVip) {
        Bundle b = new Bundle();
        b.putInt(UID_KEY, uid);
        b.putString(UNAME_KEY, uname);
        b.putInt(TOPICID_KEY, topicId);
        b.putString(TYPE_KEY, type);
        b.putInt(TOTAL_SCORE_KEY, totalScore);
        b.putInt(AVERAGE_SCORE_KEY, averageScore);
        b.putInt(SENTENCE_COUNT_KEY, sentenceCount);
        b.putBoolean(VIP_KEY, isVip);
        return b;
    }

    public static SpeakWorkFragment newInstance(Bundle bundle) {
        SpeakWorkFragment fragment = new SpeakWorkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    SwipeRefreshLayout mContainer;
    TextView mTotalScoreTv;
    TextView mAverageScoreTv;
    TextView mSentenceCountTv;
    ImageView mUserIv;
    ImageView mVIPIv;
    ListRecyclerView mWorksRecyclerView;

    /**
     * A single Player is created in onCreate and handed to the adapter, so all list items play
     * through it. It is released in onDestroy.
     */
    Player mPlayer;

    private int mUserid;
    private String mUsername;
    private int mTopicId;
    private String mType;
    private int mTotalScore;
    private int mAverageScore;
    private int mSentenceCount;
    private boolean mIsvip;

    WorkAdapter mAdapter;
    SpeakWorkPresenter mPresenter;

    public SpeakWorkFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Player and adapter are made here rather than in onCreateView, so the same instances are
        // reused if the view is recreated.
        mPlayer = new Player();
        mAdapter = new WorkAdapter();
        Bundle args = getArguments();
        // With no arguments every field keeps its default (0, null, false), and the first load is
        // still issued with those values.
        if (args != null) {
            mUserid = args.getInt(UID_KEY);
            mUsername = args.getString(UNAME_KEY);
            mTopicId = args.getInt(TOPICID_KEY);
            mType = args.getString(TYPE_KEY);
            mTotalScore = args.getInt(TOTAL_SCORE_KEY);
            mAverageScore = args.getInt(AVERAGE_SCORE_KEY);
            mSentenceCount = args.getInt(SENTENCE_COUNT_KEY);
            mIsvip = args.getBoolean(VIP_KEY);
        }
        mPresenter = new SpeakWorkPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speak_work, container, false);
        mContainer = view.findViewById(R.id.swipe_refresh_container);
        mTotalScoreTv = view.findViewById(R.id.text_total_score);
        mAverageScoreTv = view.findViewById(R.id.text_average_score);
        mSentenceCountTv = view.findViewById(R.id.text_sentence_count);
        mUserIv = view.findViewById(R.id.image_user);
        mVIPIv = view.findViewById(R.id.image_vip);
        mWorksRecyclerView = view.findViewById(R.id.recycler);
        mUserIv.setOnClickListener(this::clickUser);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching before the getUserWorks call below gives its results a view to reach.
        mPresenter.attachView(this);

        // The adapter calls back through these hooks to request share permission, report completed
        // shares and play audio.
        mAdapter.setPermissionRequester(mPermissionRequester);
        mAdapter.setShareReporter(mShareReporter);
        mAdapter.setPlayer(mPlayer);

        mContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mContainer.setOnRefreshListener(mRefreshListener);
        mWorksRecyclerView.setAdapter(mAdapter);

        // A non-VIP user gets GONE, so the badge takes no space in the layout.
        mVIPIv.setVisibility(mIsvip ? View.VISIBLE : View.GONE);
        mTotalScoreTv.setText(String.valueOf(mTotalScore));
        mAverageScoreTv.setText(getString(R.string.rank_top3_score_info, mAverageScore));
        mSentenceCountTv.setText(getString(R.string.rank_top3_count_info, mSentenceCount));
        // 等头像布局测量完成后再加载，圆角半径取测量宽度的一半
        mUserIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 布局完成后立即移除布局监听器
                mUserIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Glide.with(SpeakWorkFragment.this.getContext())
                        .load(UserUtil.getUserImage(mUserid))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .signature(Util.buildImageSignature(mUserid))
                        .error(R.drawable.ic_default_avatar)
                        .placeholder(R.drawable.ic_default_avatar)
                        .transform(new GlideRoundTransform(SpeakWorkFragment.this.getContext(), mUserIv.getMeasuredWidth() / 2f))
                        .into(mUserIv);
            }
        });

        // start load data
        mPresenter.getUserWorks(mUserid, mUsername, mTopicId, mType);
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
        // Detaching pairs with the attach in onViewCreated, so each recreated view attaches anew.
        mPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only when the fragment itself is destroyed, matching its creation
        // in onCreate.
        mPlayer.stopAndRelease();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to the dispatcher
        SpeakWorkFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads with the same four values as the initial load, and the
            // presenter drives the spinner through setSwipeContainer.
            mPresenter.getUserWorks(mUserid, mUsername, mTopicId, mType);
        }
    };

    private WorkAdapter.PermissionRequester mPermissionRequester = new WorkAdapter.PermissionRequester() {
        @Override
        public void requestShare(WorkAdapter.WorkViewHolder holder) {
            // Going through the dispatcher lets the share run at once when permissions are held,
            // or after the user grants them.
            SpeakWorkFragmentPermissionsDispatcher.requestShareWithPermissionCheck(SpeakWorkFragment.this, holder);
        }
    };

    private WorkAdapter.ShareReporter mShareReporter = new WorkAdapter.ShareReporter() {
        @Override
        public void report(int userId, int voaId, int srId) {
            // The adapter calls this after a share, and the presenter's answer comes back in
            // onShareCreditAdded.
            mPresenter.addCredit(userId, voaId, srId);
        }
    };

    private void clickUser(View view) {
        Intent intent;
        // Signed-in viewers open a chat with the owner of these works, and everyone else is sent
        // to the sign-in screen with argument 1.
        if (AccountManager.getInstance().checkUserSignIn()) {
            String uid = String.valueOf(mUserid);
            intent = ChattingActivity.buildIntent(getContext(), uid, mUsername);
        } else {
            intent = SignInUpActivity.buildIntent(getContext(), SignInUpActivity.OPTION_SIGN_IN);
        }
        getContext().startActivity(intent);
    }

    /**
     * Package-private so the dispatcher can call it once permissions are granted. It tells the
     * holder to continue its share.
     */
    void requestShare(WorkAdapter.WorkViewHolder holder) {
        holder.onSharePermissionGranted();
    }

    /**
     * The dispatcher calls this when any requested permission is refused.
     */
    public void requestShareDenied() {
        ToastFactory.showShort(getContext(), "申请权限失败,无法分享!");
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void setSwipeContainer(boolean isRefreshing) {
        mContainer.setRefreshing(isRefreshing);
    }

    @Override
    public void onUserWorksLoaded(List<SpeakRankWork> works) {
        mAdapter.setData(works);
    }

    @Override
    public void onShareCreditAdded(int creditChange, int totalCredit) {
        Timber.i("credit change : %s total : %s", creditChange, totalCredit);
        // For example, a change of 5 and a total of 120 show both numbers and store 120 as the
        // local credit. If either value is 0 or less, only the plain success message shows and the
        // local credit is left alone.
        if (creditChange > 0 && totalCredit > 0) {
            String msg = "分享成功，增加了" + creditChange + "积分，共有" + totalCredit + "积分";
            ToastFactory.showShort(getContext(), msg);
            // update local credit
            AccountManager.getInstance().updateCurrentUserCredit(totalCredit);
        } else {
            ToastFactory.showShort(getContext(), "分享成功");
        }
    }
}
