/*
 * Shows a user's personal home page: profile header, follower and following counts, and three tabs
 * of paged lists (activity, comments, recordings) that share one endless RecyclerView. All loading
 * goes through PersonalHomePresenter, which calls back through the PersonalHomeMvpView methods
 * here; the activity renders results and tracks a page number per tab. Whether the page belongs to
 * the signed-in account decides which button group is shown. onCreate binds views and creates the
 * presenter and player, and onPostCreate then attaches the view and starts loading.
 */
package com.zaldenix.voaseries.ui.user.person;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zaldenix.module.user.User;
import com.zaldenix.play.Player;
import com.zaldenix.voaseries.R;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import com.zaldenix.voaseries.data.model.Comment;
import com.zaldenix.voaseries.data.model.DoingsInfo;
import com.zaldenix.voaseries.data.model.OralStuff;
import com.zaldenix.voaseries.data.model.UserBasicInfo;
import com.zaldenix.voaseries.event.FollowingChangeEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.comment.CommentsAdapter;
import com.zaldenix.voaseries.ui.oral.OralAdapter;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.user.chat.ChattingActivity;
import com.zaldenix.voaseries.ui.user.image.UploadImageActivity;
import com.zaldenix.voaseries.ui.user.info.EditInfo;
import com.zaldenix.voaseries.ui.user.info.InfoFullFillActivity;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.voaseries.util.ViewUtil;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PersonalHomeActivity extends BasicActivity implements PersonalHomeMvpView {

    /**
     * Intent extra keys. buildIntent writes them and onPostCreate reads them back, with a missing
     * uid read as 0.
     */
    private static final String UID_KEY = "uid";
    private static final String NAME_KEY = "name";

    /**
     * Request codes that onActivityResult uses to tell the avatar-upload result from the
     * profile-edit result; they only need to differ.
     */
    private static final int REQUEST_UPLOAD_IMAGE = 233;
    private static final int REQUEST_EDIT_INFO = 466;
    private static final String EXTRA_EDIT_INFO = "edit_info";

    /**
     * The uid decides whose page is shown. The name is shown in the header as passed and is also
     * handed to the chat screen and the first activity load.
     */
    public static Intent buildIntent(Context context, int uid, String username) {
        Intent intent = new Intent(context, PersonalHomeActivity.class);
        intent.putExtra(UID_KEY, uid);
        intent.putExtra(NAME_KEY, username);
        return intent;
    }

    Toolbar mToolbar;
    ConstraintLayout mTopContainer;
    LinearLayout mOtherContainer;
    TextView mOtherFollowingTv;
    TextView mOtherFollowerTv;
    TextView mOtherMessageTv;
    TextView mOtherFollowTv;
    TextView mOtherUnfollowTv;
    LinearLayout mMineContainer;
    TextView mMyFollowingTv;
    TextView mMyFollowerTv;
    TextView mEditInfoTv;
    ImageView mPersonIv;
    ImageView mSexIv;
    TextView mNameTv;
    TextView mViewCountTv;
    TextView mLatestTv;
    TextView mCommentsTv;
    TextView mSpeakTv;
    EndlessListRecyclerView mRecyclerView;

    private PersonalHomePresenter mPresenter;
    private DoingAdapter mAdapter;
    private CommentsAdapter mCommentAdapter;
    private OralAdapter mOralAdapter;

    private int userId;
    private String username;

    /**
     * Last page loaded for each tab: 0 until the first load arrives, 1 after an initial load, then
     * whatever page number the presenter reports for each load-more. onEndless always requests the
     * stored value plus one.
     */
    private int currentDoingPage = 0;
    private int currentCommentPage = 0;
    private int currentOralPage = 0;

    /**
     * Layout id of the selected tab container. It starts at 0, which no generated resource id
     * equals, so the first clickLatest passes its guard. It also picks which load-more request
     * onEndless sends.
     */
    private int mCurrentTabId;
    /**
     * Shared with OralAdapter for playback and released in onDestroy.
     */
    private Player mPlayer;

    private WaitDialog waiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_home);
        mToolbar = findViewById(R.id.toolbar);
        mTopContainer = findViewById(R.id.top_container);
        mOtherContainer = findViewById(R.id.other_container);
        mOtherFollowingTv = findViewById(R.id.text_followings);
        mOtherFollowerTv = findViewById(R.id.text_followers);
        mOtherMessageTv = findViewById(R.id.text_message);
        mOtherFollowTv = findViewById(R.id.text_follow);
        mOtherUnfollowTv = findViewById(R.id.text_unfollow);
        mMineContainer = findViewById(R.id.mine_container);
        mMyFollowingTv = findViewById(R.id.text_my_followings);
        mMyFollowerTv = findViewById(R.id.text_my_followers);
        mEditInfoTv = findViewById(R.id.text_edit);
        mPersonIv = findViewById(R.id.image_person);
        mSexIv = findViewById(R.id.image_sex);
        mNameTv = findViewById(R.id.text_name);
        mViewCountTv = findViewById(R.id.text_view_count);
        mLatestTv = findViewById(R.id.text_latest);
        mCommentsTv = findViewById(R.id.text_comments);
        mSpeakTv = findViewById(R.id.text_speak);
        mRecyclerView = findViewById(R.id.recycler);

        // Method references send each click to the handlers below; the three tab containers are
        // looked up here only to attach their listeners.
        mPersonIv.setOnClickListener(this::clickPerson);
        mOtherMessageTv.setOnClickListener(this::clickSendMessage);
        mOtherFollowTv.setOnClickListener(this::clickFollow);
        mOtherUnfollowTv.setOnClickListener(this::clickUnfollow);
        mEditInfoTv.setOnClickListener(this::clickEditInfo);
        findViewById(R.id.latest_container).setOnClickListener(this::clickLatest);
        findViewById(R.id.comment_container).setOnClickListener(this::clickComment);
        findViewById(R.id.speak_container).setOnClickListener(this::clickSpeak);

        setSupportActionBar(mToolbar);
        waiting = new WaitDialog(this).setContent(getString(R.string.loading));
        // Not cancelable, so it closes only when the presenter calls setWaitingDialog(false).
        waiting.setCancelable(false);

        mPlayer = new Player();
        mPresenter = new PersonalHomePresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(R.string.personal_home);
        // The view is attached before the presenter is asked to load anything below.
        mPresenter.attachView(this);

        mMyFollowerTv.setBackground(new RightRoundDrawable());
        mMyFollowingTv.setBackground(new RightRoundDrawable());
        mEditInfoTv.setBackground(new RightRoundDrawable());
        mOtherFollowingTv.setBackground(new RightRoundDrawable());
        mOtherFollowerTv.setBackground(new RightRoundDrawable());
        mOtherFollowTv.setBackground(new RightRoundDrawable());
        mOtherUnfollowTv.setBackground(new RightRoundDrawable());
        mOtherMessageTv.setBackground(new RightRoundDrawable());

        // The three tab adapters are created once and keep their data while the user switches
        // tabs, so going back to a tab does not reload it.
        mCommentAdapter = new CommentsAdapter(AccountManager.getInstance().getUserId());
        mOralAdapter = new OralAdapter();
        mOralAdapter.setPlayer(mPlayer);
        mAdapter = new DoingAdapter();

        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setAdapter(mAdapter);

        userId = getIntent().getIntExtra(UID_KEY, 0);
        username = getIntent().getStringExtra(NAME_KEY);

        // Comparing the page owner with the signed-in account picks the button group and tab
        // labels. clickPerson and onUserBasicInfoLoaded repeat the same comparison.
        final int currentUserId = AccountManager.getInstance().getUserId();
        if (currentUserId == userId) {
            // 自己的
            mOtherContainer.setVisibility(View.GONE);
            mMineContainer.setVisibility(View.VISIBLE);
            mCommentsTv.setText(R.string.personal_my_comments);
            mSpeakTv.setText(R.string.personal_my_speak);
        } else {
            // 别人的
            mOtherContainer.setVisibility(View.VISIBLE);
            mMineContainer.setVisibility(View.GONE);
            mCommentsTv.setText(R.string.personal_sbs_comments);
            mSpeakTv.setText(R.string.personal_sbs_speak);
        }

        // Starts two loads: the profile header, and, through clickLatest, the first tab, which is
        // selected by default.
        mPresenter.getUserBasicInfo(userId, currentUserId);
        clickLatest(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        mPlayer.stopAndRelease();
    }

    /**
     * The toolbar's up arrow closes the page; every item still goes on to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_UPLOAD_IMAGE:
                // Reloads the avatar with a newly built signature. The signature is part of
                // Glide's cache key, so a changed stamp makes Glide fetch the new upload instead
                // of reusing the cached image.
                Glide.with(this)
                        .load(UserUtil.getUserImage(userId))
                        .signature(buildImageSignature(userId))
                        .into(mPersonIv);
                mAdapter.notifyDataSetChanged();
                break;
            case REQUEST_EDIT_INFO:
                EditInfo editInfo = data.getParcelableExtra(EXTRA_EDIT_INFO);
                if (editInfo != null) {
                    if ("2".equals(editInfo.gender)) {
                        mSexIv.setImageResource(R.drawable.ic_female);
                    } else {
                        mSexIv.setImageResource(R.drawable.ic_male);
                    }
                }
                break;
        }
    }

    /**
     * Picks the cache signature for an avatar: the current user's stamp for one's own picture, and
     * a shared default stamp for anyone else. Both strings come from UserImageStampHelper.
     */
    private StringSignature buildImageSignature(int userId) {
        if (userId == AccountManager.getInstance().getUserId()) {
            return new StringSignature(UserImageStampHelper.getInstance().getCurrentUserStamp());
        } else {
            return new StringSignature(UserImageStampHelper.getInstance().getDefaultUserStamp());
        }
    }

    /**
     * Tapping the avatar opens the upload screen only on one's own page; on another user's page it
     * does nothing.
     */
    void clickPerson(View view) {
        final int currentUserId = AccountManager.getInstance().getUserId();
        if (currentUserId == userId) {
            Intent intent = UploadImageActivity.buildIntent(this, false);
            startActivityForResult(intent, REQUEST_UPLOAD_IMAGE);
        }
    }

    /**
     * Each social action goes through the same gate. If no one is signed in it opens the sign-in
     * screen, a temporary account gets the hint dialog, and only a full account goes ahead. The
     * chat screen takes the uid as a string.
     */
    void clickSendMessage(View view) {
        if (AccountManager.getInstance().checkUserSignIn()) {
            User user = AccountManager.getInstance().getCurrentUser();
            if (user.isTempUser()) {
                showTempUserHint();
            } else {
                startActivity(ChattingActivity.buildIntent(this, String.valueOf(userId), username));
            }
        } else {
            startActivity(SignInUpActivity.buildIntent(this, SignInUpActivity.OPTION_SIGN_IN));
        }
    }

    /**
     * Same sign-in gate as clickSendMessage. The presenter gets the follower's id first and the
     * page owner's second. The button swap is not done here but later, in onFollowSuccess.
     */
    void clickFollow(View view) {
        if (AccountManager.getInstance().checkUserSignIn()) {
            User user = AccountManager.getInstance().getCurrentUser();
            if (user.isTempUser()) {
                showTempUserHint();
            } else {
                mPresenter.follow(AccountManager.getInstance().getUserId(), userId);
            }
        } else {
            startActivity(SignInUpActivity.buildIntent(this, SignInUpActivity.OPTION_SIGN_IN));
        }
    }

    /**
     * Mirrors clickFollow; the button swap is done in onUnfollowSuccess.
     */
    void clickUnfollow(View view) {
        if (AccountManager.getInstance().checkUserSignIn()) {
            User user = AccountManager.getInstance().getCurrentUser();
            if (user.isTempUser()) {
                showTempUserHint();
            } else {
                mPresenter.unfollow(AccountManager.getInstance().getUserId(), userId);
            }
        } else {
            startActivity(SignInUpActivity.buildIntent(this, SignInUpActivity.OPTION_SIGN_IN));
        }
    }

    /**
     * Passes the page's uid with the signed-in account's nickname; the edited gender comes back
     * under REQUEST_EDIT_INFO.
     */
    void clickEditInfo(View view) {
        String nickname = AccountManager.getInstance().getCurrentUser().nickname;
        startActivityForResult(InfoFullFillActivity.buildIntent(this, userId, nickname), REQUEST_EDIT_INFO);
    }

    /**
     * Marks this tab selected and the others not, switches the shared RecyclerView to this tab's
     * adapter and turns endless loading back on. The initial load runs only while the adapter is
     * empty, so a tab whose first load returned nothing is requested again each time the user goes
     * back to it. Clicking the tab that is already selected does nothing.
     */
    void clickLatest(View view) {
        if (mCurrentTabId != R.id.latest_container) {
            ViewUtil.setSelected(false, mCommentsTv, mSpeakTv);
            ViewUtil.setSelected(true, mLatestTv);
            mCurrentTabId = R.id.latest_container;
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setEndless(true);
            if (mAdapter.getItemCount() == 0) {
                mPresenter.initDoings(userId, username);
            }
        }
    }

    /**
     * Same pattern as clickLatest; the first comments load passes the same fixed arguments that
     * onEndless uses for later comment pages.
     */
    void clickComment(View view) {
        if (mCurrentTabId != R.id.comment_container) {
            ViewUtil.setSelected(false, mLatestTv, mSpeakTv);
            ViewUtil.setSelected(true, mCommentsTv);
            mCurrentTabId = R.id.comment_container;
            mRecyclerView.setAdapter(mCommentAdapter);
            mRecyclerView.setEndless(true);
            if (mCommentAdapter.getItemCount() == 0) {
                mPresenter.getLatestComment(userId, 10, 1);
            }
        }
    }

    /**
     * Same pattern for recordings, again with the arguments that onEndless sends for later pages.
     */
    void clickSpeak(View view) {
        if (mCurrentTabId != R.id.speak_container) {
            ViewUtil.setSelected(false, mLatestTv, mCommentsTv);
            ViewUtil.setSelected(true, mSpeakTv);
            mCurrentTabId = R.id.speak_container;
            mRecyclerView.setAdapter(mOralAdapter);
            mRecyclerView.setEndless(true);
            if (mOralAdapter.getItemCount() == 0) {
                mPresenter.getLatestOral(userId, 10, 1);
            }
        }
    }

    @Override
    public void setWaitingDialog(boolean isShow) {
        if (isShow) {
            waiting.show();
        } else {
            waiting.dismiss();
        }
    }

    /**
     * Fills the header from the loaded profile. Counts of 10000 and above are shortened through
     * makeCountStr, and smaller ones are shown in full, e.g. 9999 stays "9999". The ids passed in,
     * not the fields, decide which button group gets the counts.
     */
    @Override
    public void onUserBasicInfoLoaded(int currentUserId, int userId, UserBasicInfo info) {
        // 基本信息
        String viewCount = getString(R.string.me_view, info.views);
        mViewCountTv.setText(viewCount);
        mNameTv.setText(username);

        if (info.gender.equals("2")) {
            mSexIv.setImageResource(R.drawable.ic_female);
        } else {
            mSexIv.setImageResource(R.drawable.ic_male);
        }

        final String followerCountStr;
        if (info.follower >= 10000) {
            followerCountStr = makeCountStr(info.follower);
        } else {
            followerCountStr = String.valueOf(info.follower);
        }
        final String followerStr = getString(R.string.person_fans_count, followerCountStr);

        final String followingCountStr;
        if (info.following >= 10000) {
            followingCountStr = makeCountStr(info.following);
        } else {
            followingCountStr = String.valueOf(info.following);
        }
        final String followingStr = getString(R.string.person_attention_count, followingCountStr);

        if (currentUserId != userId) {
            // 别人的主页
            mOtherFollowerTv.setText(followerStr);
            mOtherFollowingTv.setText(followingStr);
            int relation = info.relation;
            // Follow state is read from relation divided by 100. For example, 150 / 100 is 1, so
            // the unfollow button shows; 50 / 100 is 0, so the follow button shows.
            if (relation / 100 != 0) {
                mOtherFollowTv.setVisibility(View.GONE);
                mOtherUnfollowTv.setVisibility(View.VISIBLE);
            } else {
                mOtherUnfollowTv.setVisibility(View.GONE);
                mOtherFollowTv.setVisibility(View.VISIBLE);
            }
        } else {
            // 自己的主页
            mMyFollowerTv.setText(followerStr);
            mMyFollowingTv.setText(followingStr);
        }

        // Loads the avatar with the same signature rule used after an upload and shows the default
        // picture while it loads. The transform gets half the view's measured width, e.g. 96 px
        // gives 48.
        Glide.with(this)
                .load(UserUtil.getUserImage(userId))
                .signature(buildImageSignature(userId))
                .placeholder(R.drawable.ic_default_avatar)
                .transform(new GlideRoundTransform(this, mPersonIv.getMeasuredWidth() / 2f))
                .into(mPersonIv);
    }

    /**
     * Scales a large count for display. If the locale's lower-cased country code contains "cn" it
     * divides by 10000, otherwise by 1000, and count_info formats the double. E.g. 25000 gives 2.5
     * in the first case and 25.0 in the second.
     */
    private String makeCountStr(int count) {
        String localeName = getLocale().getCountry().toLowerCase();
        Timber.i("current locale: %s", localeName);
        double c;
        if (localeName.contains("cn")) {
            c = count * 1.0d / 10000;
        } else {
            c = count * 1.0d / 1000;
        }
        return getString(R.string.count_info, c);
    }

    /**
     * API 24 and later has a locale list, and its first, most preferred entry is used; older
     * versions expose a single locale field.
     */
    private Locale getLocale() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mRecyclerView.setEndless(isEndless);
    }

    /**
     * The presenter sets whether the follow and unfollow buttons can be clicked, separately from
     * their visibility, which the success callbacks change.
     */
    @Override
    public void setFollowClickable(boolean isClickable) {
        mOtherFollowTv.setClickable(isClickable);
    }

    @Override
    public void setUnfollowClickable(boolean isClickable) {
        mOtherUnfollowTv.setClickable(isClickable);
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this, message);
    }

    @Override
    public void showMessage(int resId) {
        ToastFactory.showShort(this, resId);
    }

    /**
     * Any error ends the page. The dismiss listener finishes the activity whether the dialog
     * closes through the confirm button or is cancelled.
     */
    @Override
    public void showError(String message) {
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
                        PersonalHomeActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Switches back to the follow button and posts FollowingChangeEvent on the default EventBus
     * for other subscribers.
     */
    @Override
    public void onUnfollowSuccess(int userId, int followId) {
        mOtherUnfollowTv.setVisibility(View.GONE);
        mOtherFollowTv.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new FollowingChangeEvent());
    }

    /**
     * Shows the credit earned in a toast, adds it to the stored account credit, switches to the
     * unfollow button and posts the same FollowingChangeEvent.
     */
    @Override
    public void onFollowSuccess(int credit, int userId, int followId) {
        ToastFactory.showShort(this, getString(R.string.social_success_attention, credit));
        AccountManager.getInstance().addCurrentUserCredit(credit);
        mOtherFollowTv.setVisibility(View.GONE);
        mOtherUnfollowTv.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new FollowingChangeEvent());
    }

    /**
     * Initial loads replace an adapter's data and reset its page to 1; load-more callbacks append
     * and store the page number the presenter reports. E.g. after page 1, onEndless asks for 2,
     * and onMoreDoingsLoaded(..., 2) records 2.
     */
    @Override
    public void onInitDoingsLoaded(List<DoingsInfo> doings, int userId, String username) {
        mAdapter.setData(doings, username, userId);
        currentDoingPage = 1;
    }

    @Override
    public void onMoreDoingsLoaded(List<DoingsInfo> doings, int pageNumber) {
        mAdapter.addData(doings);
        currentDoingPage = pageNumber;
    }

    @Override
    public void onLatestOralLoaded(List<OralStuff> stuffs) {
        mOralAdapter.setData(stuffs);
        currentOralPage = 1;
    }

    @Override
    public void onMoreOralLoaded(List<OralStuff> stuffs, int pageNumber) {
        mOralAdapter.addData(stuffs);
        currentOralPage = pageNumber;
    }

    @Override
    public void onLatestCommentsLoaded(List<Comment> comments, int totalCount) {
        mCommentAdapter.setData(comments);
        currentCommentPage = 1;
    }

    @Override
    public void onMoreCommentsLoaded(List<Comment> comments, int pageNumber) {
        mCommentAdapter.addData(comments);
        currentCommentPage = pageNumber;
    }

    /**
     * Shown when a temporary account tries a social action. Confirming closes the dialog and opens
     * the sign-in screen, and cancel only closes it.
     */
    private void showTempUserHint() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage("请使用正式账号登录!")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(SignInUpActivity.buildIntent(PersonalHomeActivity.this, SignInUpActivity.OPTION_SIGN_IN));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Called when the shared list reaches its end. The selected tab decides which list gets its
     * next page, one past the stored page. Before a tab's first load arrives its page is still 0,
     * so such a request asks for page 1.
     */
    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            switch (mCurrentTabId) {
                case R.id.latest_container:
                    mPresenter.loadMoreDoings(userId, currentDoingPage + 1);
                    break;
                case R.id.comment_container:
                    mPresenter.loadMoreComments(userId, currentCommentPage + 1, 10, 1);
                    break;
                case R.id.speak_container:
                    mPresenter.loadMoreOral(userId, currentOralPage + 1, 10, 1);
                    break;
            }
        }
    };

}
