/*
 * Shows a user's profile page: a collapsing header with avatar, name, gender, VIP badge, bio and
 * counts, above five tabbed pages of that user's content. The activity is the view of
 * PersonalHomePresenter: onPostCreate attaches it and requests basic info, and the presenter
 * answers through onUserBasicInfoLoaded, which fills the header and rebuilds the pager. Two ids
 * drive the branches: mUserId is the logged-in user from PersonalManager, and currentUserId is the
 * profile being viewed, taken from the Intent that buildIntent makes. On one's own page the
 * floating publish menu and bio editing appear; on other pages the follow and message bar appears
 * instead. EventBus events, registered in onCreate and dropped in onDestroy, trigger header
 * reloads.
 */
package personal.iyuba.personalhomelibrary.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.widget.popmenu.ActionItem;
import com.zaldenix.widget.popmenu.PopMenu;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import personal.zaldenix.personalhomelibrary.data.local.HLDBManager;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.zaldenix.personalhomelibrary.data.model.UserBasicInfo;
import personal.zaldenix.personalhomelibrary.event.PersonChangeEvent;
import personal.zaldenix.personalhomelibrary.event.UserCreditIncreaseEvent;
import personal.zaldenix.personalhomelibrary.event.UserNameChangeEvent;
import personal.zaldenix.personalhomelibrary.event.UserPhotoChangeEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.album.AlbumFragment;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.info.InfoFullFillActivity;
import personal.iyuba.personalhomelibrary.ui.list.FollowItem;
import personal.iyuba.personalhomelibrary.ui.list.SimpleListActivity;
import personal.iyuba.personalhomelibrary.ui.message.ChattingActivity;
import personal.iyuba.personalhomelibrary.ui.my.CommonPagerAdapter;
import personal.iyuba.personalhomelibrary.ui.my.MyActionFragment;
import personal.iyuba.personalhomelibrary.ui.my.MyCommentFragment;
import personal.iyuba.personalhomelibrary.ui.my.MySpeechFragment;
import personal.iyuba.personalhomelibrary.ui.publish.PublishDoingActivity;
import personal.iyuba.personalhomelibrary.utils.StatusBarUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.EditDialogCallBack;
import personal.iyuba.personalhomelibrary.widget.dialog.EditViewDialog;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

/*
 * 个人主页
 * */
public class PersonalHomeActivity extends BasicActivity implements PersonalHomeMvpView {

    /**
     * Intent extra keys: buildIntent writes them, and checkUser and onPostCreate read them back.
     */
    private static final String CURRENT_UID_KEY = "current_uid";
    private static final String NAME_KEY = "name";
    private static final String IS_FORMAL = "formal";
    private static final String INTO_TYPE = "type";

    CoordinatorLayout coordinatorLayout;
    ImageView person_pic;
    TextView person_name;
    TextView fix;

    TextView mTvFansAttention;
    TextView mTvFansFans;
    TextView mTvPublish;
    ImageView person_sex;
    LinearLayout mLlBottom;
    ViewPager mViewPage;
    TextView mTvIntroduce;
    ImageView mIvFloatAdd;
    ImageView backIv;
    TabLayout mTabs;
    TextView mTvLooks;
    ImageView mIvVip;
    AppBarLayout appBar;
    ImageView mIvEdit;
    CollapsingToolbarLayout toolbarLayout;
    Toolbar toolbar;

    private Context mContext;

    /**
     * Id of the logged-in user, read from PersonalManager in onPostCreate; the message and follow
     * buttons treat 0 as not logged in.
     */
    private int mUserId;
    /**
     * Id of the profile shown, from the CURRENT_UID_KEY extra; comparing it with mUserId decides
     * whether the page is the viewer's own.
     */
    private int currentUserId;
    /**
     * Starts as the name passed in the Intent. Once basic info loads it is replaced by the
     * nickname, or by the user name when the nickname is empty.
     */
    private String username;
    MyActionFragment myActionFragment;
    /**
     * Null until the first initView. That null check lets the first build open the page chosen by
     * intoType while later rebuilds keep the current page.
     */
    FragmentPagerAdapter mPagerAdapter;
    private PopMenu menu;
    private WaitDialog waiting;

    private HLDBManager mDBManager;

    private PersonalHomePresenter mPresenter;

    /**
     * Index of the tab to open first, from the INTO_TYPE extra and 0 when absent; it indexes the
     * five pages built in initView.
     */
    private int intoType;

    /**
     * Packs the viewed user's id, name and starting tab, and derives IS_FORMAL from the id. For
     * example, 50000000 gives false and 49999999 gives true, so the threshold value itself counts
     * as temporary.
     */
    public static Intent buildIntent(Context context, int userId, String userName, int type) {
        Intent intent = new Intent(context, PersonalHomeActivity.class);
        intent.putExtra(CURRENT_UID_KEY, userId);
        intent.putExtra(NAME_KEY, userName);
        intent.putExtra(INTO_TYPE, type);
        if (userId >= 50000000) {
            // 50000000 以上为临时账号
            intent.putExtra(IS_FORMAL, false);
        } else {
            intent.putExtra(IS_FORMAL, true);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_home_personal);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.CoordinatorLayout);
        backIv = (ImageView) findViewById(R.id.iv_back);
        person_sex = (ImageView) findViewById(R.id.name_sex);
        mIvVip = (ImageView) findViewById(R.id.iv_vip);
        person_pic = (ImageView) findViewById(R.id.personal_image);
        fix = (TextView) findViewById(R.id.personal_fix);
        person_name = (TextView) findViewById(R.id.name_text);
        mTvFansAttention = (TextView) findViewById(R.id.fans_attention);
        mTvFansFans = (TextView) findViewById(R.id.fans_fans);
        mTvIntroduce = (TextView) findViewById(R.id.personal_view);
        mViewPage = (ViewPager) findViewById(R.id.vp_personal);
        mTvPublish = (TextView) findViewById(R.id.publish_doing);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mTvLooks = (TextView) findViewById(R.id.tv_looks);
        mIvEdit = (ImageView) findViewById(R.id.iv_edit_text);
        mTabs = (TabLayout) findViewById(R.id.tab_layout);
        mIvFloatAdd = (ImageView) findViewById(R.id.iv_float);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbarDetail);
        StatusBarUtil.setTransparentForImageView(this, toolbar);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        setToolBar();
        mContext = this;

        // Built once here; the presenter shows and hides it through setWaitingDialog, and
        // setCancelable(true) lets back dismiss it during a load.
        waiting = new WaitDialog(mContext).setContent(getString(R.string.loading_personal));
        waiting.setCancelable(true);

        mPresenter = new PersonalHomePresenter();
        mDBManager = HLDBManager.getInstance();

        // Runs before onPostCreate reads the ids, so both id fields still hold 0 here. The bio
        // listeners are therefore attached, and the edit listener repeats the id check at click
        // time.
        initListener();

        // Runs before the ids are read; for a temporary account it shows a dialog, and closing
        // that dialog finishes the activity.
        checkUser();

        // Paired with unregister in onDestroy, so the three onEvent handlers only run while this
        // activity is alive.
        EventBus.getDefault().register(this);
    }

    /**
     * IS_FORMAL defaults to true, so an Intent not made by buildIntent is treated as a formal
     * account and passes.
     */
    private void checkUser() {
        if (!getIntent().getBooleanExtra(IS_FORMAL, true)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error_personal)
                    .setMessage("此用户是临时账号！\n 不可查看")
                    .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Finishing on dismiss rather than in the button also closes the page
                            // when the dialog is cancelled by back or an outside touch.
                            PersonalHomeActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.personal_home_personal);

        // Attached before getUserBasicInfo below, so the presenter has a view to call back;
        // onDestroy detaches it.
        mPresenter.attachView(this);

        mUserId = PersonalManager.getInstance().getUserId();
        currentUserId = getIntent().getIntExtra(CURRENT_UID_KEY, 0);
        username = getIntent().getStringExtra(NAME_KEY);
        intoType = getIntent().getIntExtra(INTO_TYPE, 0);

        // Own-profile layout needs equal ids and an id below the temporary range. A temporary
        // account viewing itself falls to the else branch and gets the follow and message bar.
        if (currentUserId == mUserId && currentUserId < 50000000) {
            // 50000000 以上为临时账号
            PersonalManager.getInstance().userName = username;
            PersonalManager.getInstance().setUserId(mUserId);
            mLlBottom.setVisibility(View.GONE);
            mIvFloatAdd.setVisibility(View.VISIBLE);
        } else {
            mIvFloatAdd.setVisibility(View.GONE);
            mLlBottom.setVisibility(View.VISIBLE);
        }

        // Every page starts on the follow label. mTvPublish's click handler reads this text as the
        // follow state, and onUserBasicInfoLoaded switches it from the loaded relation.
        mTvPublish.setText(R.string.person_attention_personal);
        fix.setText(getString(R.string.person_message_personal));

        menu = buildMenu();
        // Argument order is the logged-in id, then the viewed id; the answer arrives in
        // onUserBasicInfoLoaded.
        mPresenter.getUserBasicInfo(mUserId, currentUserId);
    }

    /**
     * Called on every info load, so each reload redraws the avatar and replaces the pager with
     * fresh fragments. The title text comes from the username field, which the caller has just
     * updated.
     */
    private void initView(String name, boolean isVip) {
        person_name.setText(username);
        // The signature from buildImageSignature becomes part of Glide's cache key, so a changed
        // stamp makes the same URL load fresh instead of from cache.
        Glide.with(this).load(User.getUserBigImage(currentUserId))
                .asBitmap().signature(buildImageSignature(currentUserId))
                .placeholder(R.drawable.avatar_round_personal)
                .transform(new CropCircleTransformation(this))
                .dontAnimate()
                .into(person_pic);

        List<Fragment> fragments = new ArrayList<>();
        // 动态
        if (mUserId == currentUserId) {
            // The third argument is 2 on the viewer's own page and 1 on anyone else's.
            myActionFragment = MyActionFragment.newInstance(currentUserId, username, 2);
        } else {
            myActionFragment = MyActionFragment.newInstance(currentUserId, username, 1);
        }
        fragments.add(myActionFragment);

        // 视频
        fragments.add(AlbumFragment.newInstance(currentUserId, "video", username, isVip));
        // 图片
        fragments.add(AlbumFragment.newInstance(currentUserId, "images", username, isVip));
        // 评论
        fragments.add(MyCommentFragment.newInstance(1, currentUserId));
        // 配音
        fragments.add(MySpeechFragment.newInstance(1, currentUserId));

        String iyu = getString(R.string.main_friend_personal);
        String video = getString(R.string.chat_video_personal);
        String photo = getString(R.string.main_photo_personal);
        String comment = getString(R.string.main_comment_personal);
        String speech = getString(R.string.main_speech_personal);
        // Kept in the same order as the fragments list above, because both are handed to
        // CommonPagerAdapter together: action, video, images, comment, speech.
        String[] titles = {iyu, video, photo, comment, speech};
        // On the first build intoType picks the page; for example, 3 opens the comment tab. On
        // later rebuilds the current index is kept, so a refresh does not jump back.
        int currentItem = mPagerAdapter == null ? this.intoType : mViewPage.getCurrentItem();
        mPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments, titles);

        mViewPage.setAdapter(mPagerAdapter);
        mViewPage.setCurrentItem(currentItem);
        // Keeps up to three pages on each side alive, so with five pages all of them stay loaded
        // while the middle page is shown.
        mViewPage.setOffscreenPageLimit(3);
        // Called after setAdapter, so the tabs are built from the new adapter's titles.
        mTabs.setupWithViewPager(mViewPage);
    }

    /**
     * Installs the toolbar as the action bar and turns off the collapsing layout's own title. The
     * toolbar's title and fade are then driven by the scroll listener below.
     */
    private void setToolBar() {
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbarLayout.setTitleEnabled(false);
        toolbarLayout.setExpandedTitleGravity(Gravity.CENTER); //设置沉陷式字体居中对齐
        toolbarLayout.setCollapsedTitleGravity(Gravity.CENTER); //设置收缩之后居中

        toolbarLayout.setExpandedTitleColor(Color.WHITE);
        toolbarLayout.setCollapsedTitleTextColor(Color.WHITE);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int Offset = Math.abs(verticalOffset);
                // Background alpha grows linearly with scroll. With a total range of 400 and an
                // offset of 300 the rate is 0.75, so a fully opaque colorPrimary gets alpha 191.
                toolbar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.colorPrimary), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));//修改toolbar透明度
                // Half the range uses integer division; with range 400 the split is at 200. Below
                // it the toolbar fades out toward the middle and has no title: offset 100 gives
                // (200 - 100) / 200 = 0.5. At exactly 200 neither branch runs, so title and alpha
                // keep their last values.
                if (Offset < appBarLayout.getTotalScrollRange() / 2) {
                    toolbar.setTitle("");
                    toolbar.setAlpha((((appBarLayout.getTotalScrollRange() / 2) - Offset * 1.0f) / (appBarLayout.getTotalScrollRange() / 2)));
                    toolbar.setNavigationIcon(R.drawable.ic_back_svg_personal);//白色返回箭头
                } else if (Offset > appBarLayout.getTotalScrollRange() / 2) {
                    // Past the middle the toolbar fades back in, now with a title. Offset 300
                    // gives (300 - 200) / 200 = 0.5, reaching 1 when fully collapsed.
                    float floate = Offset - appBarLayout.getTotalScrollRange() / 2;
                    float cc = floate * 1.0f / (appBarLayout.getTotalScrollRange() / 2);
                    toolbar.setAlpha(cc);
                    toolbar.setNavigationIcon(R.drawable.ic_back_svg_personal);//白色返回箭头
                    toolbar.setTitle("个人中心");
                    toolbar.setAlpha(cc);
                }
            }
        });


    }

    /**
     * Only the alpha of color1 is used, scaled by rate and truncated to int; red, green and blue
     * always come from colorPrimary. A rate of 0 gives a transparent colour, and a rate of 1 keeps
     * color1's alpha.
     */
    public int changeAlpha(int color1, float rate) {

        int a = (int) ((Color.alpha(color1) * rate));
        int r = Color.red(mContext.getResources().getColor(R.color.colorPrimary));
        int g = Color.green(mContext.getResources().getColor(R.color.colorPrimary));
        int b = Color.blue(mContext.getResources().getColor(R.color.colorPrimary));
        return Color.argb(a, r, g, b);

    }

    /**
     * Item positions 0, 1 and 2 map to the publish_text, publish_photo and publish_video modes of
     * PublishDoingActivity, so the list order and the switch must change together.
     */
    private PopMenu buildMenu() {
        List<ActionItem> items = new ArrayList<>(4);
        items.add(new ActionItem(this, "发爱语", R.drawable.ic_publish_iyu_personal));
        items.add(new ActionItem(this, "图片", R.drawable.ic_publish_photo_personal));
        items.add(new ActionItem(this, "视频", R.drawable.ic_publish_video_personal));
        menu = new PopMenu(this, items);
        menu.setItemClickListener(new PopMenu.PopMenuOnItemClickListener() {
            @Override
            public void setItemOnclick(ActionItem item, int position) {
                // Publishing needs both a login and one's own page. Any other case shows the login
                // prompt, even for a logged-in viewer on someone else's page.
                if (isLogin() && mUserId == currentUserId) {
                    switch (position) {
                        case 0: {
                            startActivity(PublishDoingActivity.getIntent(mContext, "publish_text"));
                            break;
                        }
                        case 1: {
                            startActivity(PublishDoingActivity.getIntent(mContext, "publish_photo"));
                            break;
                        }
                        case 2: {
                            startActivity(PublishDoingActivity.getIntent(mContext, "publish_video"));
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    showMessage("请先登录！");
                }
            }
        });
        return menu;
    }

    /**
     * Login state comes from PersonalManager, not from whether mUserId is 0.
     */
    private boolean isLogin() {
        return PersonalManager.getInstance().checkUserLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so late callbacks have no view, then drops the EventBus
        // registration made in onCreate.
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, marking it handled; only the home arrow has an effect.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ShareExecutor, so share flows started from this screen receive
        // their results.
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }

    private void initListener() {
        person_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(InfoFullFillActivity.buildIntent(mContext, currentUserId, username));
            }
        });
        mTvFansAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both count lists open for the viewed user, not for the logged-in one.
                startActivity(SimpleListActivity.buildIntent(mContext, 1, currentUserId));
            }
        });
        mTvFansFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SimpleListActivity.buildIntent(mContext, 0, currentUserId));
            }
        });

        fix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Messaging needs a login. VIP users chat directly; others first fetch the
                // viewer's fan list, and getFansList opens the chat only if the viewed user is in
                // it. A VIP state of 0 or below takes the fan-list path.
                if (mUserId == 0) {
                    ToastFactory.showShort(mContext, "请先登录！");
                } else {
                    if (PersonalManager.getInstance().getVipState() <= 0) {
                        mPresenter.getFansList(mUserId, 100);
                    } else {
                        startChatActivity();
                    }
                }
            }
        });
        mTvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserId == 0) {
                    ToastFactory.showShort(mContext, "请先登录！");
                } else {
                    // The label doubles as the follow state: showing the unfollow text means
                    // already following, so a click unfollows. onFollowSuccess and
                    // onUnFollowSuccess swap the label afterwards.
                    if (mTvPublish.getText().equals(getString(R.string.person_unfollow_personal))) {
                        // 取关
                        mPresenter.unFollow(PersonalManager.getInstance().getUserId(), currentUserId);
                    } else {
                        //关注
                        mPresenter.follow(PersonalManager.getInstance().getUserId(), currentUserId);
                    }
                }
            }
        });
        mIvFloatAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.show(view);
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mUserId == currentUserId) {
            mTvIntroduce.setOnClickListener(edit);
            mIvEdit.setOnClickListener(edit);
        }
    }

    /**
     * Shared by the bio text and the edit icon. The id check runs at click time, when both ids
     * have been read from PersonalManager and the Intent.
     */
    View.OnClickListener edit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mUserId == currentUserId) {
                showEditDialog(mTvIntroduce.getText().toString());
            }
        }
    };

    /**
     * Sends the edited bio for the logged-in user; a successful save comes back as onEditSucceed,
     * which reloads the header.
     */
    EditDialogCallBack callBack = new EditDialogCallBack() {
        @Override
        public void agree(String text) {
            mPresenter.edit(PersonalManager.getInstance().getUserId(), text);
        }
    };

    /**
     * The bio view holds either the empty-bio placeholder or the bio behind the three-character
     * prefix added in onUserBasicInfoLoaded, and substring(3) strips that prefix. For example,
     * prefix plus "hello" opens as "hello". An empty view or the placeholder opens with the hint
     * text itself.
     */
    private void showEditDialog(String oldName) {
        String hint = "写点什么吧！(最多40个字)";
        String s = hint;
        if (!TextUtils.isEmpty(oldName)) {
            if (!oldName.equals("这个人什么都没写")) {
                s = oldName.substring(3);
            }
        }
        new EditViewDialog.Builder(mContext, callBack)
                .setTitle("修改我的简介")
                .setEtText(s)
                .setTvAgree(getString(R.string.alert_btn_ok_personal))
                .setHint(hint)
                .setMaxEms(40)
                .create().show();
    }

    /**
     * An empty stored name means this user is not saved locally yet: the name is stored with group
     * 0 and the chat opens with group 0. Otherwise the group id for this pair of users is read
     * from the database.
     */
    private void startChatActivity() {
        String name = mDBManager.getUserName(currentUserId);
        int groupId = 0;
        if (name.isEmpty()) {
            mDBManager.setUserName(currentUserId, username, 0);
        } else {
            groupId = mDBManager.getGroupId(currentUserId, PersonalManager.getInstance().getUserId());
            Timber.e("userId" + currentUserId + "groupId" + groupId);
        }
        startActivity(ChattingActivity.buildIntent(mContext, currentUserId, groupId, username, "", "two"));
    }

    @Override
    public void setWaitingDialog(boolean isShow) {
        if (isShow) {
            waiting.show();
        } else {
            waiting.dismiss();
        }
    }

    @Override
    public void setFollowClickable(boolean isClickable) {

    }

    @Override
    public void setUnFollowClickable(boolean isClickable) {

    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this, message);
    }

    @Override
    public void showMessage(int resId) {
        ToastFactory.showShort(this, resId);
    }

    @Override
    public void showError(String message) {
        // Unlike the dialog in checkUser, dismissing this one leaves the activity open.
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_personal)
                .setMessage(message)
                .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                })
                .create()
                .show();
    }

    @Override
    public void onUnFollowSuccess(int ownerId, int userId) {
        //改变关注状态
        //更改关注总数
        mTvPublish.setText(getString(R.string.person_attention_personal));
        // This activity's own handler for this event reloads only on the viewer's own page, so on
        // another user's page it does not refresh the counts here.
        EventBus.getDefault().post(new PersonChangeEvent());
    }

    @Override
    public void onFollowSuccess(int credit, int ownerId, int userId) {
        // 改变关注状态
        // 更改关注总数
        ToastFactory.showShort(mContext, getString(R.string.social_success_attention_personal));
        mTvPublish.setText(getString(R.string.person_unfollow_personal));
        EventBus.getDefault().post(new PersonChangeEvent());
        // Broadcasts the credit earned by following; this activity has no handler for this event.
        EventBus.getDefault().post(new UserCreditIncreaseEvent(credit));
    }

    @Override
    public void getFansList(List<FollowItem> items) {
        // Scans the whole list without stopping, so a user listed twice opens the chat once per
        // match. No match, including an empty list, shows the VIP prompt.
        boolean isFans = false;
        for (FollowItem item : items) {
            if (currentUserId == item.userId) {
                isFans = true;
                startChatActivity();
            }
        }
        if (!isFans) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint_personal)
                    .setMessage("您只能和您的粉丝聊天! \n开通会员可以和其他人聊天")
                    .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Inside this method the parameters currentUserId and userId hide the fields of the same
     * names. Every bare currentUserId below, and each userId check, therefore uses the values the
     * presenter passes back.
     */
    @Override
    public void onUserBasicInfoLoaded(int currentUserId, int userId, UserBasicInfo info) {
        if (!TextUtils.isEmpty(info.nickName)) {
            // A non-empty nickname wins; the chosen name also goes to PersonalManager and is what
            // initView shows.
            username = info.nickName;
            person_name.setText(info.nickName);
        } else {
            username = info.userName;
            person_name.setText(info.userName);
        }
        PersonalManager.getInstance().userName = username;

        // Rebuilds the avatar and pager on every load, including reloads after a bio edit or an
        // event.
        initView(info.userName, info.vipStatus > 0);
        if (currentUserId != userId) {
            int relation = info.relation;
            // Integer division: a relation of 100 or 150 gives 1 and shows the unfollow label,
            // while 0 to 99 gives 0 and shows the follow label.
            if (relation / 100 != 0) {
                mTvPublish.setText(getString(R.string.person_unfollow_personal));
            } else {
                mTvPublish.setText(getString(R.string.person_attention_personal));
            }
            mIvEdit.setVisibility(View.GONE);
        } else {
            mIvEdit.setVisibility(View.VISIBLE);
        }
        // The three-character prefix added here is what showEditDialog strips with substring(3)
        // before editing.
        if (TextUtils.isEmpty(info.bio)) {
            mTvIntroduce.setText("这个人什么都没写");
        } else {
            mTvIntroduce.setText("简介：" + info.getBio());
        }
        String viewCount = getString(R.string.person_agree_count_personal, info.allThumbUp);
        mTvLooks.setText(viewCount);
        String followerStr = getString(R.string.person_fans_count_personal, info.follower);
        mTvFansFans.setText(followerStr);
        String followingStr = getString(R.string.person_attention_count_personal, info.following);
        mTvFansAttention.setText(followingStr);
        // Compares the parameter with the field mUserId. Only other users' names are cached, and
        // an existing cached name is never overwritten.
        if (currentUserId != mUserId) {
            // 将用户名保存到本地
            String name = mDBManager.getUserName(currentUserId);
            if (!info.userName.isEmpty() && name.isEmpty()) {
                mDBManager.setUserName(currentUserId, info.userName, 0);
            }
        }
        // Only the exact string "2" selects ic_sex_gril_personal; any other value, including an
        // empty string, gets ic_sex_boy_personal.
        if (info.gender.equals("2")) {
            person_sex.setImageResource(R.drawable.ic_sex_gril_personal);
        } else {
            person_sex.setImageResource(R.drawable.ic_sex_boy_personal);
        }

        // When the two passed ids match, the badge follows PersonalManager's VIP state; otherwise
        // it follows vipStatus from the loaded info.
        if (userId == currentUserId) {
            if (PersonalManager.getInstance().getVipState() > 0) {
                mIvVip.setImageResource(R.drawable.ic_mine_vip_personal);
            } else {
                mIvVip.setImageResource(R.drawable.ic_mine_vipnot_personal);
            }
        } else {
            if (info.vipStatus > 0) {
                mIvVip.setImageResource(R.drawable.ic_mine_vip_personal);
            } else {
                mIvVip.setImageResource(R.drawable.ic_mine_vipnot_personal);
            }
        }
    }

    @Override
    public void onEditSucceed() {
        // Reloads header and pager together, so the saved bio appears with its prefix.
        mPresenter.getUserBasicInfo(mUserId, currentUserId);
    }

    // 如果是自己的 而且有改动  刷新信息都会传回来一个PersonChangeEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonChangeEvent event) {
        // Only the viewer's own page reloads; on another user's page the same event is ignored.
        if (mUserId == currentUserId) {
            mPresenter.getUserBasicInfo(mUserId, currentUserId);
        }
    }

    // 头像改变 需要刷新页面头像
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserPhotoChangeEvent event) {
        // Uses buildImageSignature again, so this reload skips Glide's cached bitmap only if
        // UserImageStampHelper now returns a different stamp.
        if (mUserId == currentUserId) {
            Glide.with(this).load(User.getUserBigImage(currentUserId))
                    .asBitmap()
                    .signature(buildImageSignature(currentUserId))
                    .placeholder(R.drawable.avatar_round_personal)
                    .transform(new CropCircleTransformation(this))
                    .dontAnimate()
                    .into(person_pic);
        }
    }

    // 用户名改变 需要刷新页面用户名
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserNameChangeEvent event) {
        // Sets the text directly, without a reload and without checking which user's page is open.
        Timber.e("UserNameChangeEvent!!!");
        person_name.setText(event.newName);
    }

    /**
     * Chooses the stamp by comparing the argument with the viewed-user field: a match gets the
     * current-user stamp, and any other id gets the default stamp.
     */
    private StringSignature buildImageSignature(int userId) {
        if (userId == currentUserId) {
            return new StringSignature(UserImageStampHelper.getInstance().getCurrentUserStamp());
        } else {
            return new StringSignature(UserImageStampHelper.getInstance().getDefaultUserStamp());
        }
    }
}
