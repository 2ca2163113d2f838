/*
 * Hosts one leaderboard (speaking, listening, reading, overall study or test, chosen by an int
 * argument) with a today/week/month range switch, paged loading and a share action. onCreate reads
 * the type and picks the title, onCreateView binds the widgets, and onViewCreated attaches the
 * RankPresenter and triggers the first load. The presenter answers through the RankMvpView
 * callbacks: an init result fills the header and the current-user row and replaces the adapter
 * data, while later pages are appended. Sharing with location goes through
 * RankInfoFragmentPermissionsDispatcher, which calls back into shareByLocation or shareDenied.
 */
package com.zaldenix.voaseries.ui.rank;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.toolbox.DensityUtil;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.IRankInfo;
import com.zaldenix.voaseries.data.model.ReadRankInfo;
import com.zaldenix.voaseries.data.model.SpeakRank;
import com.zaldenix.voaseries.data.model.StudyRankInfo;
import com.zaldenix.voaseries.data.model.TestRankInfo;
import com.zaldenix.voaseries.data.sys.LocationHelper;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.widget.dialog.ShareDialog;
import com.zaldenix.voaseries.util.ShareUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Rank Info Fragment
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class RankInfoFragment extends Fragment implements RankMvpView {
    /**
     * Argument key written by buildArguments and read once in onCreate; an absent bundle falls
     * back to type 0.
     */
    private static final String DATA_TYPE_KEY = "data_type";

    /**
     * Page size for both the first load and every further page; with 20 rows shown, the next
     * request starts at offset 20.
     */
    private static final int SIZE = 20;

    /**
     * Selects the leaderboard: 0 speaking, 1 listening, 2 reading, 3 overall study, 4 test. The
     * same mapping drives the title, refreshData and the endless listener.
     */
    private int mDataType;
    private int mTitleId;
    /**
     * Range code sent to the presenter: "D", "W" or "M", kept in step with mCurrentRangeTv by
     * clickRange.
     */
    String mRangeType;

    /**
     * Created in onCreate but bound to this view only between onViewCreated and onDestroyView.
     */
    RankPresenter mPresenter;
    private RankAdapter mAdapter;
    /**
     * Built in onCreate and shown or hidden only when the presenter calls setWaitingDialog.
     */
    WaitDialog mWaitingDialog;
    private LocationHelper mLocationHelper;

    /**
     * Fires when the list reaches its end while endless mode is on, and requests the next page of
     * the current type and range.
     */
    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            int uid = AccountManager.getInstance().getUserId();
            // The count of rows already held is the offset, so pages follow on without overlap as
            // long as the adapter holds only server rows in order.
            int start = mAdapter.getDataSize();
            // No default case, so a type outside 0 to 4 never loads more.
            switch (mDataType){
                case DataType.SPEAK:
                    mPresenter.loadMoreSpeakRank(uid,mRangeType,start,SIZE);
                    break;
                case DataType.LISTEN:
                    // The mode string here must match a case in onStudyRankLoaded, or the returned
                    // page is dropped.
                    mPresenter.loadMoreStudyRank(uid,mRangeType,start,SIZE,"listening");
                    break;
                case DataType.READ:
                    mPresenter.loadMoreReadRank(uid,mRangeType,start,SIZE);
                    break;
                case DataType.STUDY:
                    mPresenter.loadMoreStudyRank(uid,mRangeType,start,SIZE,"all");
                    break;
                case DataType.TEST:
                    mPresenter.loadMoreTestRank(uid,mRangeType,start,SIZE);
                    break;
            }
        }
    };

    /**
     * Bound in onCreateView; they stay null until then, so no callback may touch them earlier.
     */
    TextView mTopUsernameTv;
    ImageView mTopUserIv;
    TextView mTopUserImageTv;
    ImageView mVipIv;
    TextView mTodayTv;
    /**
     * The range label that is currently selected. It is not looked up by id but points at one of
     * the three labels, and is first set in onViewCreated.
     */
    TextView mCurrentRangeTv;
    TextView mWeekTv;
    TextView mMonthTv;
    EndlessListRecyclerView mRecyclerView;

    /**
     * Row showing the signed-in user's own rank; it is made visible only when the init result
     * reports that user as ranked.
     */
    FrameLayout mCurrentUserContainer;
    TextView mCurrentUserRankTv;
    ImageView mCurrentUserIv;
    TextView mCurrentUserImageTv;
    TextView mCurrentUsernameTv;
    TextView mCurrentUserInfoOneTv;
    TextView mCurrentUserInfoTwoTv;
    TextView mCurrentUserInfoThreeTv;

    /**
     * Pairs with newInstance, so the type reaches onCreate through the fragment arguments.
     */
    public static Bundle buildArguments(int type) {
        Bundle b = new Bundle();
        b.putInt(DATA_TYPE_KEY, type);
        return b;
    }

    public static RankInfoFragment newInstance(Bundle args) {
        RankInfoFragment fragment = new RankInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resolves the type and title before any view exists. Every type other than 1 to 4, including
     * 0, gets the speaking title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mLocationHelper = LocationHelper.getInstance();
        mWaitingDialog = new WaitDialog(getContext())
                .setContent(getString(R.string.loading));
        Bundle args = getArguments();
        if (args != null) {
            mDataType = args.getInt(DATA_TYPE_KEY);
        } else {
            mDataType = DataType.SPEAK;
        }
        switch (mDataType){
            case DataType.LISTEN:
                mTitleId = R.string.rank_type_listen;
                break;
            case DataType.READ:
                mTitleId = R.string.rank_type_read;
                break;
            case DataType.STUDY:
                mTitleId = R.string.rank_type_learn;
                break;
            case DataType.TEST:
                mTitleId = R.string.rank_type_test;
                break;
            default:
                mTitleId = R.string.rank_type_speak;
                break;
        }
        //此处初始化没有bind view
        mPresenter = new RankPresenter();
    }

    /**
     * Inflates the layout and binds all widgets. The three range labels share clickRange, which
     * tells them apart by view id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_info, container, false);
        mTopUsernameTv = view.findViewById(R.id.text_top_username);
        mTopUserIv = view.findViewById(R.id.image_top_user);
        mTopUserImageTv = view.findViewById(R.id.text_top_user_image);
        mVipIv = view.findViewById(R.id.image_vip);
        mTodayTv = view.findViewById(R.id.text_today);
        mWeekTv = view.findViewById(R.id.text_week);
        mMonthTv = view.findViewById(R.id.text_month);
        mRecyclerView = view.findViewById(R.id.recycler);
        mCurrentUserContainer = view.findViewById(R.id.current_user_container);
        mCurrentUserRankTv = view.findViewById(R.id.text_current_rank_num);
        mCurrentUserIv = view.findViewById(R.id.image_current_user);
        mCurrentUserImageTv = view.findViewById(R.id.text_current_user_image);
        mCurrentUsernameTv = view.findViewById(R.id.text_current_user_name);
        mCurrentUserInfoOneTv = view.findViewById(R.id.text_current_info_one);
        mCurrentUserInfoTwoTv = view.findViewById(R.id.text_current_info_two);
        mCurrentUserInfoThreeTv = view.findViewById(R.id.text_current_info_three);

        mTodayTv.setOnClickListener(this::clickRange);
        mWeekTv.setOnClickListener(this::clickRange);
        mMonthTv.setOnClickListener(this::clickRange);
        view.findViewById(R.id.image_current_locate).setOnClickListener(this::clickLocate);

        return view;
    }

    /**
     * The order matters: the presenter is attached and the adapter set before refreshData, because
     * the load callbacks write into mAdapter and the views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);

        // Only the speaking board highlights the first info line of the user row.
        if(mDataType == DataType.SPEAK){
            mCurrentUserInfoOneTv.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            //noinspection deprecation
            mCurrentUserInfoOneTv.setTextColor(getResources().getColor(R.color.default_text));
        }

        // Every new view starts on the daily range. The week and month labels are pushed 16dp
        // right as the unselected state, and the selected label rests at offset 0.
        mRangeType = "D";
        mCurrentRangeTv = mTodayTv;
        int move = DensityUtil.dp2px(getContext(),16);
        mWeekTv.setTranslationX(move);
        mMonthTv.setTranslationX(move);

        mAdapter = new RankAdapter();
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setAdapter(mAdapter);

        refreshData();
    }

    /**
     * The title is set on each resume, so it stays right when fragments for other types share the
     * same activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(mTitleId);
    }

    /**
     * Detaches in onDestroyView, matching the attach in onViewCreated, so late results don't reach
     * released views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_rank_info,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Share needs a signed-in user and a passed privacy check. With no ranked entry for the user,
     * the app is shared with location; otherwise a signed ranking link is shared.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_share:
                if(AccountManager.getInstance().checkUserSignIn()){
                    PrivacyCheckUtil.checkThenDo(getContext(), new Runnable() {
                        @Override
                        public void run() {
                            // Null means the adapter holds no current-user entry, so there is
                            // nothing rank-specific to share.
                            IRankInfo rankInfo = mAdapter.getCurrentRankInfo();
                            if(rankInfo == null){
                                RankInfoFragmentPermissionsDispatcher.shareByLocationWithPermissionCheck(RankInfoFragment.this);
                            } else {
                                int uid = AccountManager.getInstance().getUserId();
                                String dataTypeDescription = Util.getDataTypeDescription(mDataType);
                                // The link signature is the MD5 of the user id followed by a fixed
                                // suffix, and it changes with every uid.
                                String sign = MD5.getMD5ofStr(uid + "ranking217");
                                Pair<String, String> p = rankInfo.getDescriptionInfo();
                                String title = getString(R.string.share_rank_title);
                                // The description pair is passed in reverse order: its second
                                // value first and its first value third.
                                RankShareStuff stuff = new RankShareStuff(p.second,
                                        "http://m.zaldenix.cn/i/getRanking.jsp?uid=" + uid + "&rankingType=" + dataTypeDescription +
                                                "&topic=voa&appId=217&sign=" + sign,
                                        p.first,
                                        title);
                                new ShareDialog(getContext())
                                        .setShareTitle(title)
                                        .setShareDescription(getString(R.string.share_rank_description))
                                        .setShareStuff(stuff)
                                        .show();
                            }
                        }
                    });
                } else {
                    // Users who are not signed in are sent to sign-in instead, and no share
                    // happens.
                    startActivity(SignInUpActivity.buildIntent(getContext(),SignInUpActivity.OPTION_SIGN_IN));
                }
                break;
            // Other menu items are left to the default handling; only share returns true here.
            default:return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Results are forwarded to the dispatcher, which acts only on its own request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RankInfoFragmentPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
    }

    /**
     * 刷新数据，一般在参数变化后调用
     */
    private void refreshData(){
        // Reloads the first page for the current type and range. The presenter result arrives with
        // isInit true and replaces the list.
        int uid = AccountManager.getInstance().getUserId();
        switch (mDataType){
            case DataType.SPEAK:
                mPresenter.initSpeakRank(uid,mRangeType,SIZE);
                break;
            case DataType.LISTEN:
                mPresenter.initStudyRank(uid,mRangeType,SIZE,"listening");
                break;
            case DataType.READ:
                mPresenter.initReadRank(uid,mRangeType,SIZE);
                break;
            case DataType.STUDY:
                mPresenter.initStudyRank(uid,mRangeType,SIZE,"all");
                break;
            case DataType.TEST:
                mPresenter.initTestRank(uid,mRangeType,SIZE);
                break;
        }
    }

    /**
     * A click on the label already selected is ignored, so only a real change starts the animation
     * and the reload.
     */
    private void clickRange(View view){
        switch (view.getId()){
            case R.id.text_today:
                if(mCurrentRangeTv == mTodayTv){
                    Timber.i("same range ignore it");
                } else {
                    // moveRange runs before mCurrentRangeTv is reassigned, because it needs the
                    // old label to slide it out.
                    moveRange(mTodayTv,mCurrentRangeTv);
                    mCurrentRangeTv = mTodayTv;
                    mRangeType = "D";
                    refreshData();
                }
                break;
            case R.id.text_week:
                if(mCurrentRangeTv == mWeekTv){
                    Timber.i("same range ignore it");
                } else {
                    moveRange(mWeekTv,mCurrentRangeTv);
                    mCurrentRangeTv = mWeekTv;
                    mRangeType = "W";
                    refreshData();
                }
                break;
            case R.id.text_month:
                if(mCurrentRangeTv == mMonthTv){
                    Timber.i("same range ignore it");
                } else {
                    moveRange(mMonthTv,mCurrentRangeTv);
                    mCurrentRangeTv = mMonthTv;
                    mRangeType = "M";
                    refreshData();
                }
                break;
        }
    }

    /**
     * Scrolls the list to the user's own position when that row is already loaded. For example,
     * rank 35 with 20 rows loaded shows a toast instead.
     */
    private void clickLocate(View view){
        IRankInfo rankInfo = mAdapter.getCurrentRankInfo();
        if(rankInfo != null){
            final int currentRanking = rankInfo.getRanking();
            int total = mAdapter.getDataSize();
            // A negative ranking or one past the loaded row count can't be scrolled to.
            if(currentRanking < 0 || currentRanking > total){
                ToastFactory.showShort(getContext(),R.string.rank_too_far);
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.smoothScrollToPosition(currentRanking);
                    }
                });
            }
        }
    }

    /**
     * Slides the new label from 16dp to 0 and the old one from 0 to 16dp, together over 300ms.
     * This is the only visual sign of the selection.
     */
    private void moveRange(TextView newRangeTv,TextView oldRangeTv){
        int move = DensityUtil.dp2px(getContext(),16);
        ValueAnimator animator0 = ObjectAnimator.ofFloat(newRangeTv,"translationX",move,0);
        ValueAnimator animator1 = ObjectAnimator.ofFloat(oldRangeTv,"translationX",0,move);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator0,animator1);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Called by the presenter around each load; the dialog is a single instance reused for every
     * request.
     */
    @Override
    public void setWaitingDialog(boolean isShow) {
        if(isShow){
            mWaitingDialog.show();
        } else {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mRecyclerView.setEndless(isEndless);
    }

    @Override
    public void showLoadError() {
        ToastFactory.showShort(getContext(),"获取数据失败，请稍后再试!");
    }

    /**
     * On init with rows, the header shows the top entry and the user row is filled or hidden, then
     * the adapter is replaced. A later page is only appended. userData is expected to be non-null
     * whenever the first page has rows.
     */
    @Override
    public void onStudyRankLoaded(List<StudyRankInfo> data, StudyRankInfo userData, boolean isInit,String mode) {
        if(isInit){
            if(data.size() > 0){
                StudyRankInfo top = data.get(0);
                String fixTopName = Util.fixInfoName(top.uid,top.name);
                mTopUsernameTv.setText(fixTopName);

                // Top avatar drawing waits for layout; see loadTopUserIv.
                loadTopUserIv(fixTopName,top.imgUrl);

                if(userData.isInfoInRank()){
                    mCurrentUserContainer.setVisibility(View.VISIBLE);
                    String fixCurrentName = Util.fixInfoName(userData.uid,userData.name);
                    mCurrentUsernameTv.setText(fixCurrentName);

                    mCurrentUserRankTv.setText(String.valueOf(userData.ranking));
                    Util.setUserView(getContext(),mCurrentUserIv,mCurrentUserImageTv,fixCurrentName,
                            userData.imgUrl, DensityUtil.dp2px(getContext(),24)*1.f);
                    Util.setStudyInfo(getResources(),userData,mCurrentUserInfoOneTv,mCurrentUserInfoTwoTv,mCurrentUserInfoThreeTv);
                } else {
                    mCurrentUserContainer.setVisibility(View.GONE);
                }

                // The mode picks the adapter method, and an unknown mode leaves the list
                // unchanged.
                switch (mode){
                    case "listening":
                        mAdapter.setListenRankData(data,userData);
                        break;
                    case "all":
                        mAdapter.setStudyRankData(data,userData);
                        break;
                    default:break;
                }
            } else {
                // An empty first page ends the screen: the dialog's dismiss sends the user back.
                showNoData();
            }
        } else {
            // An appended page goes to the adapter as is; an empty page adds nothing.
            switch (mode){
                case "listening":
                    mAdapter.addListenRankData(data);
                    break;
                case "all":
                    mAdapter.addStudyRankData(data);
                    break;
                default:break;
            }
        }
    }

    /**
     * Same flow as the study callback, but the avatar comes from imgSrc and the info lines from
     * setSpeakInfo.
     */
    @Override
    public void onSpeakRankLoaded(List<SpeakRank> data, SpeakRank userData, boolean isInit) {
        if(isInit){
            if(data.size() > 0){
                SpeakRank top = data.get(0);
                String fixName = Util.fixInfoName(top.uid,top.name);
                mTopUsernameTv.setText(fixName);

                loadTopUserIv(fixName,top.imgSrc);

                if(userData.isInfoInRank()){
                    mCurrentUserContainer.setVisibility(View.VISIBLE);
                    String fixCurrentName = Util.fixInfoName(userData.uid,userData.name);
                    mCurrentUsernameTv.setText(fixCurrentName);

                    mCurrentUserRankTv.setText(String.valueOf(userData.ranking));
                    Util.setUserView(getContext(),mCurrentUserIv,mCurrentUserImageTv, fixCurrentName,
                            userData.imgSrc, DensityUtil.dp2px(getContext(),24)*1.f);
                    Util.setSpeakInfo(getResources(),userData,mCurrentUserInfoOneTv,mCurrentUserInfoTwoTv,mCurrentUserInfoThreeTv);
                } else {
                    mCurrentUserContainer.setVisibility(View.GONE);
                }

                mAdapter.setSpeakRankData(data,userData);
            } else {
                showNoData();
            }
        } else {
            mAdapter.addSpeakRankData(data);
        }

    }

    /**
     * Same flow, but reading entries carry their id in userId rather than uid.
     */
    @Override
    public void onReadRankLoaded(List<ReadRankInfo> data, ReadRankInfo userData, boolean isInit) {
        if(isInit){
            if(data.size() > 0){
                ReadRankInfo top = data.get(0);
                String fixName = Util.fixInfoName(top.userId,top.name);
                mTopUsernameTv.setText(fixName);

                loadTopUserIv(fixName,top.imgUrl);

                if(userData.isInfoInRank()){
                    mCurrentUserContainer.setVisibility(View.VISIBLE);
                    String fixCurrentName = Util.fixInfoName(userData.userId,userData.name);
                    mCurrentUsernameTv.setText(fixCurrentName);

                    mCurrentUserRankTv.setText(String.valueOf(userData.ranking));
                    Util.setUserView(getContext(),mCurrentUserIv,mCurrentUserImageTv, fixCurrentName,
                            userData.imgUrl, DensityUtil.dp2px(getContext(),24)*1.f);
                    Util.setReadInfo(getResources(),userData,mCurrentUserInfoOneTv,mCurrentUserInfoTwoTv,mCurrentUserInfoThreeTv);
                } else {
                    mCurrentUserContainer.setVisibility(View.GONE);
                }

                mAdapter.setReadRankData(data,userData);
            } else {
                showNoData();
            }
        } else {
            mAdapter.addReadRankData(data);
        }
    }

    /**
     * Same flow for the test board, with setTestInfo filling the user row.
     */
    @Override
    public void onTestRankLoaded(List<TestRankInfo> data, TestRankInfo userData, boolean isInit) {
        if(isInit){
            if(data.size() > 0){
                TestRankInfo top = data.get(0);
                String fixName = Util.fixInfoName(top.uid,top.name);
                mTopUsernameTv.setText(fixName);

                loadTopUserIv(fixName,top.imgUrl);

                if(userData.isInfoInRank()){
                    mCurrentUserContainer.setVisibility(View.VISIBLE);
                    String fixCurrentName = Util.fixInfoName(userData.uid,userData.name);
                    mCurrentUsernameTv.setText(fixCurrentName);

                    mCurrentUserRankTv.setText(String.valueOf(userData.ranking));
                    Util.setUserView(getContext(),mCurrentUserIv,mCurrentUserImageTv, fixCurrentName,
                            userData.imgUrl, DensityUtil.dp2px(getContext(),24)*1.f);
                    Util.setTestInfo(getResources(),userData,mCurrentUserInfoOneTv,mCurrentUserInfoTwoTv,mCurrentUserInfoThreeTv);
                } else {
                    mCurrentUserContainer.setVisibility(View.GONE);
                }
                mAdapter.setTestRankData(data,userData);
            } else {
                showNoData();
            }
        } else {
            mAdapter.addTestRankData(data);
        }
    }

    /**
     * Draws the top avatar once the image view has been laid out, so its measured width is known.
     */
    private void loadTopUserIv(final String fixName, final String imgUrl){
        mTopUserIv.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so each call draws just once even
                        // though layouts repeat.
                        mTopUserIv.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        // Half the measured width is passed on; a 96px-wide view gives 48.
                        Util.setUserView(getContext(),mTopUserIv,mTopUserImageTv,fixName,imgUrl,
                                mTopUserIv.getMeasuredWidth()/2.f);
                    }
                });
    }

    /**
     * Shows a plain notice. Closing it by button or otherwise posts GoBackEvent, which leaves this
     * board.
     */
    private void showNoData(){
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.hint)
                .setMessage(R.string.no_data)
                .setPositiveButton(R.string.confirm,null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EventBus.getDefault().post(new GoBackEvent());
                    }
                }).create().show();
    }

    /**
     * Called by the dispatcher only after the location permission is held or granted.
     */
    void shareByLocation(){
        ShareUtil.shareApp(getContext(),mLocationHelper.getLocation());
    }

    /**
     * Runs on denial and shares the app with a (0.0, 0.0) pair in place of a location.
     */
    void shareDenied(){
        ShareUtil.shareApp(getContext(),new Pair<>(0.0,0.0));
    }
}
