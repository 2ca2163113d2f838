/*
 * Builds the account tab: it inflates a fixed layout, wires each menu item to a click handler, and
 * shows either the user card or the signed-out panel depending on account state. Most handlers go
 * through checkUserAndGo, which sends signed-out users to sign-in, shows a hint to temporary
 * accounts, and runs the real action only for a full account. Account data is read from
 * AccountManager, and EventBus events for login, logout, profile changes and list-item taps redraw
 * the views or open study and content screens. MainMePresenter does the remote loading and answers
 * through the MainMeMvpView callbacks at the bottom, which update the views or write values back
 * into AccountManager. The presenter is attached in onViewCreated before any request is made, and
 * the EventBus subscription lasts from onViewCreated to onDestroyView.
 */
package com.zaldenix.voaseries.ui.main.me;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.zaldenix.ad.adblocker.AdBlocker;
import com.zaldenix.headlinelibrary.ui.content.AudioContentActivity;
import com.zaldenix.headlinelibrary.ui.content.VideoContentActivity;
import com.zaldenix.module.dl.BasicDLPart;
import com.zaldenix.module.dl.DLActivity;
import com.zaldenix.module.dl.DLItemEvent;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.favor.event.FavorItemEvent;
import com.zaldenix.module.headlinetalk.ui.mytalk.MyTalkActivity;
import com.zaldenix.module.intelligence.ui.LearnResultActivity;
import com.zaldenix.module.intelligence.ui.LearningGoalActivity;
import com.zaldenix.module.intelligence.ui.TestResultActivity;
import com.zaldenix.module.intelligence.ui.WordResultActivity;
import com.zaldenix.module.toolbox.DensityUtil;
import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.module.user.LoginEvent;
import com.zaldenix.module.user.LogoutEvent;
import com.zaldenix.module.user.User;
import com.zaldenix.module.user.UserInfoUpdateEvent;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.local.db.DBManager;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import com.zaldenix.voaseries.data.model.CheckInBonusInfo;
import com.zaldenix.voaseries.data.model.StudyTimeStuff;
import com.zaldenix.voaseries.data.model.UserBasicInfo;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.ChangeHoldPlayEvent;
import com.zaldenix.voaseries.event.DifferentLoginEvent;
import com.zaldenix.voaseries.event.FollowingChangeEvent;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.event.UserImageChangeEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.about.AboutActivity;
import com.zaldenix.voaseries.ui.act.BookGiftFragment;
import com.zaldenix.voaseries.ui.favor.FavorActivity;
import com.zaldenix.voaseries.ui.feedback.FeedbackActivity;
import com.zaldenix.voaseries.ui.help.HelpActivity;
import com.zaldenix.voaseries.ui.holder.FragmentHolderActivity;
import com.zaldenix.voaseries.ui.holder.LogoHolderActivity;
import com.zaldenix.voaseries.ui.main.MainItem;
import com.zaldenix.voaseries.ui.main.SynchronizeStudyDataEvent;
import com.zaldenix.voaseries.ui.rank.RankActivity;
import com.zaldenix.voaseries.ui.report.ReportActivity;
import com.zaldenix.voaseries.ui.setting.SoftwareSettingActivity;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.study.StudyActivity2;
import com.zaldenix.voaseries.ui.user.friends.FriendsActivity;
import com.zaldenix.voaseries.ui.user.info.ChangeNameFragment;
import com.zaldenix.voaseries.ui.user.info.InfoFullFillActivity;
import com.zaldenix.voaseries.ui.user.search.SearchUserActivity;
import com.zaldenix.voaseries.ui.user.shop.BuyIyubiActivity;
import com.zaldenix.voaseries.ui.user.shop.VipCenterActivity;
import com.zaldenix.voaseries.ui.vocabulary.WordNoteActivity;
import com.zaldenix.voaseries.ui.web.WebActivity;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;
import com.zaldenix.voaseries.ui.widget.window.DailyBonusOldWindow;
import com.zaldenix.voaseries.ui.widget.window.DailyBonusWindow;
import com.zaldenix.voaseries.util.AppUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.voaseries.util.ViewUtil;
import com.zaldenix.widget.itv.ImageTextView;
import com.zaldenix.widget.wd.WaitDialog;
import com.leon.channel.helper.ChannelReaderUtil;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import personal.zaldenix.personalhomelibrary.event.ArtDataSkipEvent;
import personal.zaldenix.personalhomelibrary.event.UserNameChangeEvent;
import personal.zaldenix.personalhomelibrary.event.UserPhotoChangeEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.groupChat.GroupChatManageActivity;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.ui.message.MessageActivity;
import personal.iyuba.personalhomelibrary.ui.my.MyCommentsActivity;
import personal.iyuba.personalhomelibrary.ui.my.MySpeechActivity;
import personal.iyuba.personalhomelibrary.ui.search.SearchGroupActivity;

import timber.log.Timber;

public class MainMeFragment extends Fragment implements MainMeMvpView {
    /**
     * Study time needed before the check-in popup may open; it is compared with
     * StudyTimeStuff.totalTime, and dividing it by 60 gives the 3 shown as minutes in the
     * shortfall toast.
     */
    private static final int CHECK_IN_TIME_THRESHOLD = 180;
    /**
     * Local lookup of Voa records by numeric id, used when download and favourite taps are turned
     * into playlists.
     */
    private final DBManager mDBManager = DBManager.getInstance();
    LinearLayout mContainer;
    /**
     * Current check-in popup, kept so that a second tap does not stack another window while one is
     * showing; it is dismissed and cleared in onDestroyView.
     */
    DailyBonusWindow mCheckInWindow;
    DailyBonusOldWindow mOldCheckInWindow;
    CardView mUserContainer;
    ImageView mUserIv;
    ImageTextView mUsernameTv;
    TextView mUserInfoTv;
    LinearLayout mExamBookContainer;
    LinearLayout mMasterpieceContainer;
    LinearLayout mSyncRecordContainer;
    TextView mMoneyInfoTv;
    TextView mIyubiTv;
    LinearLayout mChangeUsernameContainer;
    ConstraintLayout mLogoutContainer;
    TextView mSignOutTv;
    MainMePresenter mPresenter;
    InfoHelper mInfoHelper;
    WaitDialog mWaitDialog;
    /**
     * Level names loaded once from resources; setCreditsView reads them at index level - 1.
     */
    String[] creditLevels;

    /**
     * Last study-time result. It stays null until the presenter reports one and is reset on login,
     * other-device login and logout, so a new account never reuses the previous total.
     */
    private StudyTimeStuff mStudyTimeStuff;
    /**
     * Group id and name start from resources in onViewCreated and are replaced by
     * onGroupInfoLoaded; clickGroup sends whichever values are current at tap time.
     */
    private int mGroupId;
    private String mGroupName;
    MainItem mGroupMi;
    MainItem mDubMi;
    View mLineDub;

    /**
     * No arguments are set; everything the fragment shows is read from singletons at runtime.
     */
    public static MainMeFragment newInstance() {
        return new MainMeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, so they outlive any view recreation; the presenter
        // is only attached to this view later, in onViewCreated.
        mInfoHelper = InfoHelper.getInstance();
        mWaitDialog = new WaitDialog(getContext());
        mPresenter = new MainMePresenter();
    }

    @SuppressLint("NonConstantResourceId")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is fixed. Lookups below that are null-checked tolerate items absent from it,
        // while the unchecked ones throw a NullPointerException if their id is not present.
        int layoutId = R.layout.fragment_main_me_gray;
        View view = inflater.inflate(layoutId, container, false);

        mContainer = view.findViewById(R.id.linear_container);
        mUserContainer = view.findViewById(R.id.user_container);
        mUserIv = view.findViewById(R.id.image_user);
        mUsernameTv = view.findViewById(R.id.text_username);
        mUserInfoTv = view.findViewById(R.id.text_user_info);
        mGroupMi = view.findViewById(R.id.mi_group);
        mExamBookContainer = view.findViewById(R.id.exam_book_container);
        mMasterpieceContainer = view.findViewById(R.id.english_masterpiece_container);
        mSyncRecordContainer = view.findViewById(R.id.sync_record_container);
        mMoneyInfoTv = view.findViewById(R.id.text_money_info);
        mIyubiTv = view.findViewById(R.id.text_iyubi);
        mChangeUsernameContainer = view.findViewById(R.id.change_username_container);
        mLogoutContainer = view.findViewById(R.id.logout_container);
        mSignOutTv = view.findViewById(R.id.text_sign_out);
        mDubMi = view.findViewById(R.id.mi_dub);
        mLineDub = view.findViewById(R.id.line_dub);

        view.findViewById(R.id.mi_daily_check).setOnClickListener(this::clickDailyCheck);
        mSignOutTv.setOnClickListener(this::clickSignOut);

        // Read here so that setCreditsView can map a level to its name without going back to
        // resources on every refresh.
        creditLevels = getResources().getStringArray(R.array.credit_levels);

        View vcu = view.findViewById(R.id.mi_change_username);
        if (vcu != null) {
            vcu.setOnClickListener(this::clickChangeUsername);
        }
        View vhelp = view.findViewById(R.id.mi_help);
        if (vhelp != null) {
            vhelp.setOnClickListener(this::clickHelp);
        }
        view.findViewById(R.id.mi_about).setOnClickListener(this::clickAbout);
        view.findViewById(R.id.mi_setting).setOnClickListener(this::clickSetting);
        view.findViewById(R.id.mi_feedback).setOnClickListener(this::clickFeedback);
        if (mExamBookContainer != null) {
            mExamBookContainer.setOnClickListener(this::clickBookGift);
        }
        if (mMasterpieceContainer != null) {
            mMasterpieceContainer.setOnClickListener(this::clickBookGift);
        }
        view.findViewById(R.id.mi_sync_record).setOnClickListener(this::clickSync);
        view.findViewById(R.id.comment_container).setOnClickListener(this::clickComment);
        view.findViewById(R.id.frame_money_container).setOnClickListener(this::clickMoney);
        view.findViewById(R.id.mi_message_center).setOnClickListener(this::clickMessageCenter);
        view.findViewById(R.id.mi_search_friend).setOnClickListener(this::clickSearchFriend);
        View vsgroup = view.findViewById(R.id.mi_search_group);
        if (vsgroup != null) {
            vsgroup.setOnClickListener(this::clickSearchGroup);
        }
        if (mGroupMi != null) {
            mGroupMi.setOnClickListener(this::clickGroup);
        }
        View vfriends = view.findViewById(R.id.mi_friends);
        if (vfriends != null) {
            vfriends.setOnClickListener(this::clickFriends);
        }
        view.findViewById(R.id.mi_word_data).setOnClickListener(this::clickWordData);
        view.findViewById(R.id.mi_test_result).setOnClickListener(this::clickTestResult);
        view.findViewById(R.id.mi_learn_result).setOnClickListener(this::clickLearnResult);
        view.findViewById(R.id.mi_learn_goal).setOnClickListener(this::clickLearnGoal);
        view.findViewById(R.id.mi_ranking).setOnClickListener(this::clickRanking);
        view.findViewById(R.id.mi_report).setOnClickListener(this::clickReport);
        view.findViewById(R.id.word_note_container).setOnClickListener(this::clickWordNote);
        view.findViewById(R.id.collect_container).setOnClickListener(this::clickCollection);
        view.findViewById(R.id.download_container).setOnClickListener(this::clickDownload);
        view.findViewById(R.id.frame_iyubi_container).setOnClickListener(this::clickIyubi);
        view.findViewById(R.id.speaking_container).setOnClickListener(this::clickSpeakings);
        view.findViewById(R.id.credit_container).setOnClickListener(this::goCreditMall);
        View vcredit = view.findViewById(R.id.text_credits);
        if (vcredit != null) {
            vcredit.setOnClickListener(this::clickCredit);
        }
        view.findViewById(R.id.info_container).setOnClickListener(this::clickPerfectingPersonalInfo);
        view.findViewById(R.id.member_container).setOnClickListener(this::clickMemberCenter);
        View vfollowing = view.findViewById(R.id.text_followings);
        if (vfollowing != null) {
            vfollowing.setOnClickListener(this::clickFollowings);
        }
        View vfollower = view.findViewById(R.id.text_followers);
        if (vfollower != null) {
            vfollower.setOnClickListener(this::clickFollowers);
        }
        view.findViewById(R.id.relative_container).setOnClickListener(this::clickUserContainer);
        view.findViewById(R.id.text_check_in).setOnClickListener(this::clickCheckIn);
        view.findViewById(R.id.text_sign_in).setOnClickListener(this::clickSignIn);

        mDubMi.setOnClickListener(view1 -> clickDub(view1));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attach first, because getGroup and the setViews call below both start presenter requests
        // whose results come back through this view.
        mPresenter.attachView(this);

        ViewUtil.setVisibility(!TextUtils.isEmpty("") ? View.VISIBLE : View.GONE, mDubMi, mLineDub);

        // Defaults shown until onGroupInfoLoaded replaces them with the values requested from the
        // presenter on the following lines.
        mGroupId = getResources().getInteger(R.integer.group_number);
        mGroupName = getString(R.string.main_me_group, "VOA\u5e38\u901f\u82f1\u8bed");
        mPresenter.getGroup();
        if (mGroupMi != null) {
            mGroupMi.setTitle(mGroupName);
        }

        // Decodes the default account background and rounds its corners by 8 dp, then uses it as
        // the background of the signed-out panel.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_account_default);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bm);
        drawable.setCornerRadius(DensityUtil.dp2px(getContext(), 8));
        drawable.setAntiAlias(true);
        mLogoutContainer.setBackground(drawable);

        // All four flags are true: a full first paint of avatar, money, credit level and coin
        // amount.
        setViews(true, true, true, true);

        // Both book-gift entries are hidden for one distribution channel, or whenever the ad
        // blocker says ads should be blocked.
        final String channel = ChannelReaderUtil.getChannel(getContext());
        boolean isHuawei = "huawei".equals(channel);
        if (isHuawei || AdBlocker.getInstance().shouldBlockAd()) {
            if (mExamBookContainer != null) {
                mExamBookContainer.setVisibility(View.GONE);
            }
            if (mMasterpieceContainer != null) {
                mMasterpieceContainer.setVisibility(View.GONE);
            }
        }

        // Copies the current account id, name and VIP state into PersonalManager before any of the
        // personal-home screens can be opened from this tab.
        setPersonHomeLibShit();

        // Registered last, once every field is bound, so no handler can run against a missing
        // view; this is paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is dismissed so it cannot outlive the view it was anchored to, and the
        // reference is dropped so the next view starts without one.
        if (mCheckInWindow != null && mCheckInWindow.isShowing()) {
            mCheckInWindow.dismiss();
        }
        mCheckInWindow = null;

        // Events posted while the view is gone are not delivered here; the next onViewCreated
        // registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter stays attached across view destruction and is released only when the
        // fragment itself is destroyed.
        mPresenter.detachView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoUpdateEvent event) {
        // The event's flags say which parts changed, so only those parts are redrawn.
        setViews(event.needRefreshImage, event.moneyChange, event.creditChange, event.amountChange);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Login, other-device login and logout all perform the same reset: forget the cached study
        // time, resync PersonalManager, and redraw everything for the new account state.
        mStudyTimeStuff = null;
        setPersonHomeLibShit(); //PersonalHomeLibrary
        setViews(true, true, true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DifferentLoginEvent event) {
        mStudyTimeStuff = null;
        setPersonHomeLibShit(); //PersonalHomeLibrary
        setViews(true, true, true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // Pending presenter work is disposed before the reset, so results for the old account are
        // dropped.
        mPresenter.disposeAll();
        mStudyTimeStuff = null;
        setPersonHomeLibShit(); //PersonalHomeLibrary
        setViews(true, true, true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserImageChangeEvent event) {
        // The stamp from UserImageStampHelper acts as the Glide cache signature, so a new stamp
        // forces a fresh load instead of reusing the cached avatar; the default avatar covers both
        // loading and failure.
        Glide.with(getContext())
                .load(UserUtil.getUserImage(AccountManager.getInstance().getUserId()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .signature(new StringSignature(UserImageStampHelper.getInstance().getCurrentUserStamp()))
                .error(R.drawable.ic_default_avatar)
                .placeholder(R.drawable.ic_default_avatar)
                .transform(new GlideRoundTransform(getContext(), 30))
                .into(mUserIv);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DLItemEvent dlEvent) {
        // The tapped item decides the path: items of type the_real_voa become a playlist in
        // StudyActivity2, and other known types open a single content screen.
        BasicDLPart dlPart = dlEvent.items.get(dlEvent.position);
        if (dlPart.getType().equals("the_real_voa")) {
            List<Voa> voas = new ArrayList<>();
            int playPosition = 0;
            // Only the_real_voa items join the playlist, in list order, and playPosition is the
            // tapped item's index within that filtered list. For example, items [bbc, the_real_voa
            // A, the_real_voa B] tapped at position 2 give voas [A, B] and playPosition 1. Ids are
            // parsed with Integer.parseInt, which throws on a non-numeric id.
            for (BasicDLPart part : dlEvent.items) {
                if (part.getType().equals("the_real_voa")) {
                    voas.add(mDBManager.findDataById(Integer.parseInt(part.getId())));
                    // A reference comparison is enough because dlPart was taken from this same
                    // list.
                    if (part == dlPart) {
                        playPosition = voas.size() - 1;
                    }
                }
            }

            Timber.i("play list size : %s, start position : %s", voas.size(), playPosition);
            PlayOneInListEvent<Voa> event = new PlayOneInListEvent<>(voas, playPosition);
            if (AppUtil.isVideo() && !TextUtils.isEmpty("")) {
                EventBus.getDefault().post(new ChangeHoldPlayEvent(!AccountManager.getInstance().isVip()));
            }
            // The study screen is started first and the playlist event is posted after it.
            Intent intent = StudyActivity2.buildIntent(getContext());
            startActivity(intent);
            EventBus.getDefault().post(event);
        } else {
            // Maps the type string to a case number. voa, csvoa, bbc and song give 0 to 3 and open
            // the audio screen; voavideo, meiyu, ted, bbcwordvideo, topvideos and japanvideos give
            // 4 to 9 and open the video screen. Any other type gives -1, matches no case, and
            // nothing opens.
            int i = dlPart.getType().equals("voa") ? 0 : dlPart.getType().equals("csvoa") ? 1 : dlPart.getType().equals("bbc") ? 2 : dlPart.getType().equals("song") ? 3 : dlPart.getType().equals("voavideo") ? 4 : dlPart.getType().equals("meiyu") ? 5 : dlPart.getType().equals("ted") ? 6 : dlPart.getType().equals("bbcwordvideo") ? 7 : dlPart.getType().equals("topvideos") ? 8 : dlPart.getType().equals("japanvideos") ? 9 : -1;
            switch (i) {
                case 0:
                case 1:
                case 2:
                case 3:
                    startActivity(AudioContentActivity.buildIntent(getContext(), dlPart.getCategoryName(), dlPart.getTitle(), dlPart.getTitleCn(), dlPart.getPic(), dlPart.getType(), dlPart.getId()));
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    startActivity(VideoContentActivity.buildIntent(getContext(), dlPart.getCategoryName(), dlPart.getTitle(), dlPart.getTitleCn(), dlPart.getPic(), dlPart.getType(), dlPart.getId()));
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FavorItemEvent favorEvent) {
        // The item is looked up by its numeric id. Only a voavideo favourite that has a local
        // record opens, as a one-item playlist starting at 0; anything else is ignored.
        BasicFavorPart favorPart = favorEvent.items.get(favorEvent.position);
        Voa voa = mDBManager.findDataById(Integer.parseInt(favorPart.getId()));
        if (favorPart.getType().equals("voavideo") && voa != null) {
            List<Voa> voas = new ArrayList<>(1);
            voas.add(voa);
            startActivity(StudyActivity2.buildIntent(getContext()));
            EventBus.getDefault().post(new PlayOneInListEvent<>(voas, 0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowingChangeEvent event) {
        // Only a signed-in full account refreshes its data here, passing false where setUserViews
        // passes true for the same request.
        if (AccountManager.getInstance().checkUserSignIn()) {
            User user = AccountManager.getInstance().getCurrentUser();
            if (!user.isTempUser()) {
                mPresenter.getUserBasicInfo(user.uid, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArtDataSkipEvent event) {
        // PHStuffUtil opens the content for the voa, type and headline carried by the event.
        PHStuffUtil.go(getContext(), event.voa, event.type, event.headline);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserPhotoChangeEvent event) {
        // Resetting the stamp first changes the Glide signature, so the reused handler below
        // reloads the avatar instead of showing the cached one.
        UserImageStampHelper.getInstance().resetCurrentUserStamp();
        onEvent(new UserImageChangeEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserNameChangeEvent event) {
        // Only the stored nickname in AccountManager changes; no view is redrawn here.
        AccountManager.getInstance().updateCurrentUserNickname(event.newName);
    }

    /**
     * The view argument is never read, which is why checkUserAndGo and the temporary-account
     * dialog call this with null.
     */
    void clickSignIn(View view) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                startActivity(SignInUpActivity.buildIntent(getContext(), SignInUpActivity.OPTION_SIGN_IN));
            }
        };

        r.run();
    }

    void clickDailyCheck(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User currentUser) throws Exception {
                Intent intent = new Intent(getContext(), FragmentHolderActivity.class);
                intent.putExtra("fragmentname", "daily_check");
                intent.putExtra("title", getString(R.string.main_me_daily_check));
                startActivity(intent);
            }
        });
    }

    /**
     * If enough study time is already cached, the popup opens at once; otherwise the presenter
     * fetches study time and onStudyTimeLoaded decides what to show.
     */
    void clickCheckIn(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User currentUser) throws Exception {
                if (isCheckInTimeEnough()) {
                    // only show check in window if study time is enough
                    showCheckInWindow(currentUser.uid, currentUser.name, mStudyTimeStuff);
                } else {
                    mPresenter.getStudyTime(currentUser.uid, currentUser.name);
                }
            }
        });
    }

    void clickUserContainer(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User currentUser) throws Exception {
                startActivity(PersonalHomeActivity.buildIntent(getContext(), currentUser.uid, currentUser.name, 0));
            }
        });
    }

    void clickFollowers(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                // FragmentHolderActivity picks its content from the fragmentname extra; fanslist
                // here and attentionlist in clickFollowings select which list it hosts.
                Intent intent = new Intent(getContext(), FragmentHolderActivity.class);
                intent.putExtra("fragmentname", "fanslist");
                startActivity(intent);
            }
        });
    }

    void clickFollowings(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                Intent intent = new Intent(getContext(), FragmentHolderActivity.class);
                intent.putExtra("fragmentname", "attentionlist");
                startActivity(intent);
            }
        });
    }

    void clickMemberCenter(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(VipCenterActivity.buildIntent(getContext()));
            }
        });
    }

    void clickPerfectingPersonalInfo(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User currentUser) throws Exception {
                // This screen receives the account's nickname, while most other screens here
                // receive name.
                startActivity(InfoFullFillActivity.buildIntent(getContext(), currentUser.uid, currentUser.nickname));
            }
        });
    }

    void clickCredit(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                // The credit record page is keyed by the uid and starts at page 0.
                String url = "http://api.service.example/credits/useractionrecordmobileList1.jsp?uid=" + user.uid + "&curPage=0";
                Intent intent = WebActivity.buildIntent(getContext(), url, getString(R.string.credit_rule));
                startActivity(intent);
            }
        });

    }

    /**
     * The mall link carries the uid, an MD5 signature over the uid wrapped in fixed strings, and
     * the username encoded by EnDecodeUtils. Temporary accounts get a short login toast instead of
     * the usual hint dialog.
     */
    void goCreditMall(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User currentUser) throws Exception {
                String sign = MD5.getMD5ofStr("SIGN_PREFIX_PLACEHOLDER" + currentUser.uid + "SIGN_KEY_PLACEHOLDER");
                int uid = currentUser.uid;
                String s = EnDecodeUtils.encode(currentUser.name);

                Intent intent = WebActivity.buildIntent(getContext(), "http://m.service.example/mall/index.jsp?uid=" + uid + "&sign=" + sign + "&username=" + s + "&appid=APP_ID_PLACEHOLDER", getString(R.string.main_discovery_credit_mall));
                startActivity(intent);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                ToastFactory.showShort(getContext(), R.string.person_login);
            }
        });
    }

    void clickSpeakings(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(MySpeechActivity.buildIntent(getContext()));
            }
        });
    }

    void clickIyubi(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(BuyIyubiActivity.buildIntent(getContext()));
            }
        });
    }

    void clickDownload(View view) {
        // Downloads open without any account check, unlike most entries on this tab.
        Intent intent = DLActivity.buildIntent(getContext());
        startActivity(intent);
    }

    void clickCollection(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                Intent intent = FavorActivity.buildIntent(getContext());
                startActivity(intent);
            }
        });
    }

    void clickWordNote(View v) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(WordNoteActivity.buildIntent(getContext()));
            }
        });
    }

    private void clickDub(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(MyTalkActivity.buildIntent(getContext(), ""));
            }
        });
    }

    void clickReport(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(ReportActivity.buildIntent(getContext()));
            }
        });
    }

    void clickRanking(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(RankActivity.buildIntent(getContext()));
            }
        });
    }

    void clickLearnGoal(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(LearningGoalActivity.buildIntent(getContext()));
            }
        });
    }

    void clickLearnResult(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(LearnResultActivity.buildIntent(getContext()));
            }
        });
    }

    void clickTestResult(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(TestResultActivity.buildIntent(getContext()));
            }
        });
    }

    void clickWordData(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(WordResultActivity.buildIntent(getContext()));
            }
        });
    }

    void clickFriends(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User currentUser) throws Exception {
                startActivity(FriendsActivity.buildIntent(getContext(), currentUser.uid, currentUser.isTemp, currentUser.name));
            }
        });
    }

    void clickGroup(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                // mGroupId and mGroupName are read at tap time, so a tap that comes before
                // onGroupInfoLoaded sends the resource defaults.
                GroupChatManageActivity.start(getContext(), mGroupId, mGroupName, true);
            }
        });
    }

    void clickSearchGroup(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(new Intent(getContext(), SearchGroupActivity.class));
            }
        });
    }

    void clickSearchFriend(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(SearchUserActivity.buildIntent(getContext()));
            }
        });
    }

    void clickMessageCenter(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(new Intent(getContext(), MessageActivity.class));
            }
        });
    }

    void clickMoney(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User currentUser) throws Exception {
                // Shows the account's money inside the congratulation text; getMoney is boxed to
                // Float so it can serve as the format argument.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.congratulate)
                        .setMessage(getString(R.string.congratulate_money_info, Float.valueOf(currentUser.getMoney())))
                        .setPositiveButton(R.string.confirm, null)
                        .create()
                        .show();
            }
        });
    }

    void clickComment(View v) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(MyCommentsActivity.buildIntent(getContext()));
            }
        });
    }

    void clickSync(View v) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                // Only the uid is posted; whichever subscriber handles SynchronizeStudyDataEvent
                // performs the sync.
                EventBus.getDefault().post(new SynchronizeStudyDataEvent(user.uid));
            }
        });
    }

    void clickBookGift(View v) {
        String title;
        int type;
        // The tapped container's id picks the book type and title; any other id returns without
        // starting anything.
        switch (v.getId()) {
            case R.id.exam_book_container:
                type = BookGiftFragment.Type.EXAM;
                title = getString(R.string.book_gift, getString(R.string.exam_book));
                break;
            case R.id.english_masterpiece_container:
                type = BookGiftFragment.Type.FAMOUS;
                title = getString(R.string.book_gift, getString(R.string.english_masterpiece));
                break;
            default:
                return;
        }
        Intent intent = new Intent(getContext(), FragmentHolderActivity.class);
        // FragmentHolderActivity receives the fragment key, its argument bundle and the title as
        // extras.
        Bundle args = BookGiftFragment.buildArguments(type);
        intent.putExtra("fragmentname", "book_gift");
        intent.putExtra("arguments", args);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Feedback, settings, about and help all open without an account check.
     */
    void clickFeedback(View view) {
        startActivity(FeedbackActivity.buildIntent(getContext()));
    }

    void clickSetting(View view) {
        startActivity(SoftwareSettingActivity.buildIntent(getContext()));
    }

    void clickAbout(View view) {
        startActivity(AboutActivity.buildIntent(getContext()));
    }

    void clickHelp(View view) {
        startActivity(HelpActivity.buildIntent(getContext()));
    }

    void clickChangeUsername(View view) {
        checkUserAndGo(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                startActivity(LogoHolderActivity.buildIntent(getContext(), getString(R.string.change_username), ChangeNameFragment.class.getName(), null));
            }
        });
    }

    void clickSignOut(View view) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.alert)
                .setMessage(R.string.sign_out_hint)
                .setPositiveButton(R.string.alert_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        // Logout runs only after the user confirms, and the success toast follows
                        // it.
                        AccountManager.getInstance().logout();

                        ToastFactory.showShort(getContext(), R.string.sign_out_succeed);
                    }
                })
                .setNegativeButton(R.string.alert_btn_cancel, null)
                .create()
                .show();
    }

    /**
     * 根据登录状态和用户信息显示View
     */
    private void setViews(boolean needRefreshImage, boolean moneyChange, boolean creditChange, boolean amountChange) {
        // A signed-in account, temporary or full, gets the user card, the sync entry and the
        // sign-out link, with the signed-out panel hidden. Signed out reverses this and also hides
        // the change-username entry.
        if (AccountManager.getInstance().checkUserSignIn()) {
            mSyncRecordContainer.setVisibility(View.VISIBLE);
            mLogoutContainer.setVisibility(View.GONE);
            mSignOutTv.setVisibility(View.VISIBLE);
            mUserContainer.setVisibility(View.VISIBLE);
            User currentUser = AccountManager.getInstance().getCurrentUser();
            setUserViews(currentUser, needRefreshImage, moneyChange, creditChange, amountChange);
        } else {
            mSyncRecordContainer.setVisibility(View.GONE);
            mUserContainer.setVisibility(View.GONE);
            mLogoutContainer.setVisibility(View.VISIBLE);
            mChangeUsernameContainer.setVisibility(View.GONE);
            mSignOutTv.setVisibility(View.GONE);
        }
    }

    /**
     * Name, VIP badge and change-username visibility are refreshed on every call, and full
     * accounts also get a new info request. The flags gate only the avatar, money, credit and coin
     * parts.
     */
    private void setUserViews(User user, boolean needRefreshImage, boolean moneyChange, boolean creditChange, boolean amountChange) {
        if (needRefreshImage) {
            Glide.with(getContext())
                    .load(UserUtil.getUserImage(user.uid))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .signature(new StringSignature(UserImageStampHelper.getInstance().getCurrentUserStamp()))
                    .transform(new GlideRoundTransform(getContext(), 30))
                    .into(mUserIv);
        }

        mUsernameTv.setText(user.name);
        if (user.isVip()) {
            mUsernameTv.setDrawable(R.drawable.ic_vip_diamond);
        } else {
            mUsernameTv.setDrawable(null);
        }

        // Temporary accounts cannot rename, so the entry is hidden for them.
        mChangeUsernameContainer.setVisibility(user.isTempUser() ? View.GONE : View.VISIBLE);

        // Each redraw for a full account starts a basic-info request, whose reply arrives in
        // onLoadSuccess or onLoadError.
        if (!user.isTempUser()) {
            // not temp user only
            mPresenter.getUserBasicInfo(user.uid, true);
        }

        if (moneyChange) {
            setMoneyView(user);
        }

        if (creditChange) {
            setCreditsView(user);
        }

        if (amountChange) {
            setAmoutView(user);
        }
    }

    private void setCreditsView(User user) {
        // level indexes creditLevels from 1: level 1 reads element 0. creditToLevel must therefore
        // return a value from 1 to the array length, or the index fails.
        int level = UserUtil.creditToLevel(user.credit);
        String levelStr = creditLevels[level - 1];
        mUserInfoTv.setText(getString(R.string.main_me_user_info, level, levelStr));
    }

    private void setAmoutView(User user) {
        mIyubiTv.setText(getString(R.string.main_me_iyubi_info, user.iyubiAmount));
    }

    private void setMoneyView(User user) {
        float money;
        // Temporary accounts always show 0, whatever money they have stored.
        if (user.isTempUser()) {
            money = 0;
        } else {
            money = user.getMoney();
        }
        String moneyInfo = getString(R.string.main_me_money_info, money);
        mMoneyInfoTv.setText(moneyInfo);
    }

    /**
     * The default action for temporary accounts is the hint dialog that offers to sign in.
     */
    private void checkUserAndGo(Consumer<User> action) {
        checkUserAndGo(action, new Action() {
            @Override
            public void run() throws Exception {
                showTempAccountHint();
            }
        });
    }

    /**
     * There are three outcomes. Not signed in opens sign-in; a temporary account runs
     * tempUserAction; a full account runs formalUserAction with the current user. Exceptions from
     * either callback are logged with Timber and not rethrown, so a failing action leaves the tap
     * with no visible effect.
     */
    private void checkUserAndGo(Consumer<User> formalUserAction, Action tempUserAction) {
        if (AccountManager.getInstance().checkUserSignIn()) {
            User currentUser = AccountManager.getInstance().getCurrentUser();
            if (currentUser.isTempUser()) {
                try {
                    tempUserAction.run();
                } catch (Exception e) {
                    Timber.e(e);
                }
            } else {
                try {
                    formalUserAction.accept(currentUser);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        } else {
            clickSignIn(null);
        }
    }

    /**
     * Go-login closes the dialog and opens sign-in; cancel only closes the dialog.
     */
    private void showTempAccountHint() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.alert)
                .setMessage(R.string.temp_account_hint)
                .setPositiveButton(R.string.main_me_go_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clickSignIn(null);
                    }
                })
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * The popup is built only once its background bitmap is ready, and a failed load falls back to
     * default_check_in.
     */
    private void showCheckInWindow(int userId, String username, StudyTimeStuff stuff) {
        Timber.i("show check in window");
        Glide.with(getContext())
                .load(stuff.getCheckInBackgroudImageUrl())
                .asBitmap()
                .error(R.drawable.default_check_in)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Timber.i("onResourceReady");
                        // Creation is skipped while a popup is already showing, so repeated taps
                        // or a late bitmap cannot stack windows.
                        if (mCheckInWindow == null || !mCheckInWindow.isShowing()) {
                            mCheckInWindow = new DailyBonusWindow(getContext())
                                    .setBackground(resource)
                                    .setUserId(userId)
                                    .setUsername(username)
                                    .setStudyTimeStuff(stuff)
                                    .setOnShareCompleteListener(new DailyBonusWindow.OnShareCompleteListener() {
                                        @Override
                                        public void onComplete(int userId) {
                                            // Completing a share from the popup asks the presenter
                                            // to add credit for that user.
                                            mPresenter.addCredit(userId);
                                        }
                                    });
                            // Shown centered over the main container with no offset.
                            mCheckInWindow.showAtLocation(mContainer, Gravity.CENTER, 0, 0);
                        }
                    }
                });
    }

    private boolean isCheckInTimeEnough() {
        // False when no study time is cached or its total is below 180; a total of exactly 180
        // passes.
        if (mStudyTimeStuff == null || (mStudyTimeStuff.totalTime < CHECK_IN_TIME_THRESHOLD)) {
            return false;
        }
        return true;
    }

    @Override
    public void showMessage(int message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void setWaitDialogContent(int strId) {
        mWaitDialog.setContent(getString(strId));
    }

    @Override
    public void setWaitDialog(boolean visible) {
        if (visible) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onStudyTimeLoaded(int userId, String username, StudyTimeStuff stuff) {
        // The result is cached so that a later check-in tap can open the popup without another
        // request.
        mStudyTimeStuff = stuff;
        if (isCheckInTimeEnough()) {
            // show check in window only if time is enough
            showCheckInWindow(userId, username, stuff);
        } else {
            // 180 / 60 = 3, which the shortfall toast shows next to the current total.
            int minute = CHECK_IN_TIME_THRESHOLD / 60;
            ToastFactory.showShort(getContext(), getString(R.string.check_in_time_not_enough, stuff.totalTime, minute));
        }
    }

    @Override
    public void onGroupInfoLoaded(int groupId, String groupTitle) {
        // These values are stored for clickGroup, and the item is retitled if it exists in the
        // layout.
        mGroupId = groupId;
        mGroupName = groupTitle;
        if (mGroupMi != null) {
            mGroupMi.setTitle(groupTitle);
        }
    }

    @Override
    public void onLoadError(boolean isInit) {
        // Failures are only logged; the views keep whatever they were showing.
        Timber.e("check user status failed.");
        if (isInit) {
            Timber.i("Even if initialization load still failed.");
        }
    }

    @Override
    public void onLoadSuccess(UserBasicInfo info) {
        // Compares credit, money, coin amount and nickname with the stored user and writes back
        // only the fields that differ; no view is redrawn directly here.
        User currentUser = AccountManager.getInstance().getCurrentUser();
        Timber.i("info credit: %s current user credit: %s", info.credit, currentUser.credit);
        Timber.i("info money: %s current user money: %s", info.money, currentUser.money);
        Timber.i("info nickname: %s current user nickname: %s", info.nickname, currentUser.nickname);
        Timber.i("info iyubi: %s current user iyubi: %s", info.amount, currentUser.iyubiAmount);

        boolean isChanged;
        boolean creditChanged = false, moneyChanged = false, amountChanged = false, nickNameChanged = false;
        if (info.credit != currentUser.credit) {
            creditChanged = true;
            AccountManager.getInstance().updateCurrentUserCredit(info.credit);
        }

        if (info.money != currentUser.money) {
            moneyChanged = true;
            AccountManager.getInstance().updateCurrentUserMoney(info.money);
        }

        if (info.amount != currentUser.iyubiAmount) {
            amountChanged = true;
            AccountManager.getInstance().updateCurrentUserAmount(info.amount, true);
        }

        // The nickname is compared with equals on the stored value, so the stored nickname must
        // not be null.
        if (!currentUser.nickname.equals(info.nickname)) {
            nickNameChanged = true;
            AccountManager.getInstance().updateCurrentUserNickname(info.nickname);
        }

        // isChanged only feeds the log line below.
        isChanged = creditChanged || moneyChanged || amountChanged || nickNameChanged;

        if (!isChanged) {
            // Important info of user not changed!
            // So, do nothing!
            Timber.i("important info of user %s was not changed.", currentUser.name);
        }
    }

    @Override
    public void onCheckInBonusLoaded(CheckInBonusInfo info) {
        // A money bonus takes priority over credit. Money values are in hundredths, so a
        // moneyChange of 150 shows as 1.5 and a totalMoney of 1200 as 12.0, while the raw total is
        // what gets stored.
        if (info.moneyChange > 0) {
            String message = getString(R.string.check_in_bonus_money_info,
                    info.days,
                    info.moneyChange * 0.01f,
                    info.totalMoney * 0.01f);
            showHintDialog(message);
            AccountManager.getInstance().updateCurrentUserMoney(info.totalMoney);
        } else if (info.creditChange > 0 && info.totalCredit > 0) {
            // Reached only when no money was given. A credit bonus needs both the change and the
            // total to be above zero; otherwise the last branch reports that the user already
            // checked in.
            String message = getString(R.string.check_in_bonus_credit_info,
                    info.days,
                    info.creditChange,
                    info.totalCredit);
            showHintDialog(message);
            AccountManager.getInstance().updateCurrentUserCredit(info.totalCredit);
        } else {
            String message = getString(R.string.check_in_already);
            showHintDialog(message);
        }
    }

    /**
     * A plain one-button dialog used by every check-in bonus outcome.
     */
    private void showHintDialog(String message) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.hint)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Pushes the current id, username and VIP status from AccountManager into PersonalManager. It
     * runs at view creation and on every login and logout event, so the two stay in step.
     */
    private void setPersonHomeLibShit() {
        PersonalManager.getInstance().setUserId(AccountManager.getInstance().getUserId()); //PersonalHomeLibrary
        PersonalManager.getInstance().setUsername(AccountManager.getInstance().getUsername()); //PersonalHomeLibrary
        PersonalManager.getInstance().setVipState(AccountManager.getInstance().getVipStatus());
    }
}
