/*
 * Shows a group's detail screen and lets the logged-in user act on their membership: apply, leave,
 * open the group chat, change their group nickname or message notifications, and browse members
 * and managers. After creation it reads the group id and show flag from the intent, attaches
 * itself to GroupChatManagePresenter and requests the group info; results come back through the
 * GroupChatManageMVPView callbacks. getGroupInfo caches the returned beans and the membership
 * status in fields that the click listeners read later. It also writes 0 or 1 through
 * HLDBManager.setInfo for this user and group, which the second start overload reads back with
 * getInfo. Any RefreshGroupEvent posted while the activity is registered triggers a fresh load.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import personal.zaldenix.personalhomelibrary.data.local.HLDBManager;
import personal.zaldenix.personalhomelibrary.data.model.GroupInfo;
import personal.zaldenix.personalhomelibrary.data.model.NotifyBean;
import personal.zaldenix.personalhomelibrary.event.RefreshGroupEvent;
import personal.zaldenix.personalhomelibrary.event.RefreshLogoutEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.EditGroupActivity;
import personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.MemberList.GroupMemberActivity;
import personal.iyuba.personalhomelibrary.ui.message.ChattingActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.utils.UserUtil;
import personal.iyuba.presonalhomelibrary.R;

public class GroupChatManageActivity extends BasicActivity implements GroupChatManageMVPView {

    /**
     * View references bound by findViewById in onCreate; they stay null until then, so nothing may
     * use them earlier.
     */
    ImageView ivBack;
    ImageView ivGroupImage;
    TextView tvGroupName;
    TextView tvGroupExplain;
    TextView tvGroupMember;
    ImageView ivMemberTop1;
    ImageView ivMemberTop2;
    ImageView ivMemberTop3;
    TextView tvGroupMemberAll;
    ImageView ivManagerTop1;
    ImageView ivManagerTop2;
    ImageView ivManagerTop3;
    TextView tvGroupManagerAll;
    TextView tvGroupMemberManager;
    TextView tvApplyLogin;
    TextView tvInitChat;
    RelativeLayout rlMemberManage;
    RelativeLayout rlAcceptGroupMessage;
    RelativeLayout rlEditNickName;
    TextView tvNickName;
    CheckBox cbAcceptMessage;

    /**
     * Group id from the "group_id" extra, 0 when the extra is absent; it is set in onPostCreate
     * and sent with every presenter call.
     */
    private int mGroupId;
    private Context mContext;
    /**
     * From the "is_show" extra, false by default; when true, users with status 1 or 3 get the
     * start-chat button.
     */
    private boolean mIsShowBtn;
    private int mUid;
    /**
     * Status from the last loaded group info; the apply/leave button's click handler branches on
     * it.
     */
    private int mUserStatues;

    private GroupChatManagePresenter mPresenter;

    /**
     * These three caches are filled by the last getGroupInfo callback and stay null until the
     * first response arrives, which is why several listeners check them before use.
     */
    private GroupInfo.GroupInfoBean groupInfoBean;
    private List<GroupInfo.MemberInfoBean> memberInfoBeans;
    private List<GroupInfo.HostInfoBean> hostInfoBeans;
    /**
     * Set true only when status 3 is loaded, then passed on to GroupMemberActivity; nothing in
     * this class sets it back to false.
     */
    private boolean isManager;
    private HLDBManager manager;

    /**
     * Opens this screen only when a user is logged in; otherwise it shows a "please log in first"
     * toast and starts nothing.
     */
    public static void start(Context context, int groupId, boolean isShowBtn) {
        if (PersonalManager.getInstance().checkUserLogin()) {
            Intent intent = new Intent(context, GroupChatManageActivity.class);
            intent.putExtra("group_id", groupId);
            intent.putExtra("is_show", isShowBtn);
            context.startActivity(intent);
        } else {
            ToastFactory.showShort(context, "请先登录！");
        }
    }

    /**
     * Same login check as the other overload, but it can skip this screen and go straight to the
     * group chat.
     */
    public static void start(Context context, int groupId,String groupName, boolean isShowBtn) {
        if (PersonalManager.getInstance().checkUserLogin()) {
            // getGroupInfo writes 1 through setInfo for status 1 or 3 and 0 for the others, and
            // logoutSuccess writes 0. For example, a non-zero value with isShowBtn true opens
            // ChattingActivity, while 0 or isShowBtn false opens this screen.
            int statues = HLDBManager.getInstance().getInfo(PersonalManager.getInstance().getUserId(), groupId);
            if (isShowBtn && statues != 0) {
                Intent intent = ChattingActivity.buildIntent(context, 0, groupId, "",groupName, "special");
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, GroupChatManageActivity.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("is_show", isShowBtn);
                context.startActivity(intent);
            }
        } else {
            ToastFactory.showShort(context, "请先登录！");
        }
    }

    /**
     * Binds the views, captures the current user id and creates the presenter. Registering with
     * EventBus here pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_manage_personal);
        ivBack = findViewById(R.id.iv_back);
        ivGroupImage = findViewById(R.id.iv_group_image);
        tvGroupName = findViewById(R.id.tv_group_name);
        tvGroupExplain = findViewById(R.id.tv_group_explain);
        tvGroupMember = findViewById(R.id.tv_group_member);
        ivMemberTop1 = findViewById(R.id.iv_member_top_1);
        ivMemberTop2 = findViewById(R.id.iv_member_top_2);
        ivMemberTop3 = findViewById(R.id.iv_member_top_3);
        tvGroupMemberAll = findViewById(R.id.tv_group_member_all);
        ivManagerTop1 = findViewById(R.id.iv_manager_top_1);
        ivManagerTop2 = findViewById(R.id.iv_manager_top_2);
        ivManagerTop3 = findViewById(R.id.iv_manager_top_3);
        tvGroupManagerAll = findViewById(R.id.tv_group_manager_all);
        tvGroupMemberManager = findViewById(R.id.tv_group_member_manager);
        tvApplyLogin = findViewById(R.id.tv_apply_login);
        tvInitChat = findViewById(R.id.tv_init_chat);
        rlMemberManage = findViewById(R.id.rl_member_manage);
        rlAcceptGroupMessage = findViewById(R.id.rl_accept_group_message);
        rlEditNickName = findViewById(R.id.rl_edit_my_name);
        tvNickName = findViewById(R.id.tv_group_my_name);
        cbAcceptMessage = findViewById(R.id.check_box);
        mContext = this;
        mUid = PersonalManager.getInstance().getUserId();
        mPresenter = new GroupChatManagePresenter();
        manager = HLDBManager.getInstance();
        EventBus.getDefault().register(this);
    }

    /**
     * The extras are read and the request is sent here, after onCreate has bound every view,
     * because the response callback writes straight into those views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        mGroupId = getIntent().getIntExtra("group_id", 0);
        mIsShowBtn = getIntent().getBooleanExtra("is_show", false);

        // The view must be attached before the request so the presenter has somewhere to deliver
        // getGroupInfo or showMessage.
        mPresenter.attachView(this);

        mPresenter.getGroupInfo(mUid, mGroupId);

        // Listeners are installed right after the request starts, so a click can come before the
        // response; the cached fields then still hold their defaults.
        initListener();

    }

    private void initListener() {

        rlEditNickName.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditDialog();
                    }
                }
        );

        // By the time onClick runs, the CheckBox has already toggled, so isChecked is the new
        // state: ticked sends 1 and unticked sends 0.
        cbAcceptMessage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int flg;
                        if (cbAcceptMessage.isChecked()) {
                            flg = 1;
                        } else {
                            flg = 0;
                        }
                        // The current nickname is sent back unchanged, so only the notify flag
                        // changes. This caller passes true as the last argument, while the
                        // nickname dialog passes false.
                        mPresenter.editNotify(mUid, mGroupId, groupInfoBean.nickName, flg, true);
                    }
                }
        );

        tvInitChat.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the group chat under the cached group title. The button is made
                        // visible only after the group info has loaded.
                        Intent intent = ChattingActivity.buildIntent(mContext, 0, mGroupId, "", groupInfoBean.grouptitle, "special");
                        startActivity(intent);
                    }
                }
        );

        tvApplyLogin.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Branches on the status from the last load. Status 3 matches no case, so
                        // a click does nothing for a manager.
                        switch (mUserStatues) {
                            case 0:
                                showMessage("正在等待审核");
                                break;
                            case 1:
                                // Leaving needs confirmation first. Only the positive button calls
                                // logoutGroup, and the result arrives in logoutSuccess.
                                new AlertDialog.Builder(mContext)
                                        .setTitle(R.string.hint_personal)
                                        .setMessage("确定退出？退出后您将不再收到该群的任何消息")
                                        .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                logoutGroup();
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel_personal, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create().show();
                                break;
                            // Not applied (-1) and rejected (2) both open the application screen
                            // for this group, but only once the group info is cached.
                            case -1:
                            case 2:
                                if (groupInfoBean != null) {
                                    startActivity(GroupApplyActivity.getIntent(mContext, groupInfoBean.groupid));
                                }else {
                                    showMessage("群信息为空");
                                }

                                break;
                        }
                    }
                }
        );

        rlMemberManage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This row is made visible only for status 3. The non-null member list
                        // shows that info has loaded, and groupInfoBean was set in the same
                        // callback.
                        if (memberInfoBeans != null) {
                            startActivity(EditGroupActivity.getIntent(mContext, mGroupId,
                                    groupInfoBean.groupimage,
                                    groupInfoBean.grouptitle,
                                    groupInfoBean.groupdesc
                            ));
                        }
                    }
                }
        );

        tvGroupManagerAll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hostInfoBeans !=null) {
                            // GroupMemberActivity takes member beans, so each manager bean is
                            // copied field by field (image, name, uid, status) into a new
                            // MemberInfoBean. This local list shadows the field of the same name.
                            List<GroupInfo.MemberInfoBean> memberInfoBeans = new ArrayList<>();
                            for (GroupInfo.HostInfoBean bean : hostInfoBeans) {
                                GroupInfo.MemberInfoBean infoBean = new GroupInfo.MemberInfoBean();
                                infoBean.groupuimage = bean.groupuimage;
                                infoBean.groupuname = bean.groupuname;
                                infoBean.uid = bean.uid;
                                infoBean.status = bean.status;
                                memberInfoBeans.add(infoBean);
                            }
                            startActivity(
                                    GroupMemberActivity.getIntent(mContext, memberInfoBeans, isManager, mGroupId)
                            );
                        }
                    }
                }
        );

        tvGroupMemberAll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (memberInfoBeans != null) {
                            // Unlike the managers link, this passes no list, only the manager flag
                            // and the group id.
                            startActivity(GroupMemberActivity.getIntent(mContext, isManager, mGroupId));
                        }
                    }
                }
        );

        ivBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

    }

    /**
     * The hint shows the current nickname. An empty entry is refused with a toast and sends no
     * request, but the dialog still closes.
     */
    private void showEditDialog() {
        EditText edit = new EditText(mContext);
        edit.setHint(tvNickName.getText().toString());
        new AlertDialog.Builder(mContext)
                .setTitle("修改群昵称")
                .setView(edit)
                .setNeutralButton(getString(R.string.cancel_personal), null)
                .setPositiveButton(getString(R.string.alert_btn_ok_personal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!edit.getText().toString().isEmpty()) {
                            // The existing notify flag is sent with the new name, so only the
                            // nickname changes.
                            mPresenter.editNotify(mUid, mGroupId, edit.getText().toString(), groupInfoBean.notifyFlg, false);
                        } else {
                            showMessage("请输入昵称！");
                        }
                    }
                }).create().show();
    }

    private void logoutGroup() {
        mPresenter.logoutGroup(mUid, mGroupId);
    }

    /**
     * Detaching keeps presenter callbacks away from this finished activity's views, and
     * unregistering stops RefreshGroupEvent delivery.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    /**
     * Status drives most of the screen: besides the codes in the existing comment, 3 marks a
     * manager, who gets the member-manage row and the manager flag. Each recognised status also
     * writes 1 (for 1 or 3) or 0 (for -1, 0 or 2) through setInfo for the chat shortcut in start.
     */
    @Override
    public void getGroupInfo(GroupInfo info) {
        groupInfoBean = info.groupinfo;
        memberInfoBeans = info.memberinfo;
        hostInfoBeans = info.hostinfo;
        mUserStatues = info.groupinfo.status;

        // The start-chat button appears only when the caller asked for it and the user has joined
        // (1) or is a manager (3).
        if (mIsShowBtn && (info.groupinfo.status == 1 || info.groupinfo.status == 3)) {
            tvInitChat.setVisibility(View.VISIBLE);
        } else {
            tvInitChat.setVisibility(View.GONE);
        }

        // The apply/leave button is shown for every status except 3; nothing here hides it again
        // on a later load.
        if (info.groupinfo.status != 3) {
            tvApplyLogin.setVisibility(View.VISIBLE);
        }

        // The nickname label and the checkbox reflect the server's values, so later clicks start
        // from them.
        tvNickName.setText(groupInfoBean.nickName);

        if (groupInfoBean.notifyFlg == 0) {
            cbAcceptMessage.setChecked(false);
        } else {
            cbAcceptMessage.setChecked(true);
        }

        // 0 申请中   1已加入  2已被拒绝 -1未申请
        switch (info.groupinfo.status) {
            case -1:
                tvApplyLogin.setText("申请加入该群");
                manager.setInfo(mUid, mGroupId, 0);
                break;
            case 0:
                tvApplyLogin.setText("正在等待审核");
                manager.setInfo(mUid, mGroupId, 0);
                break;
            case 1:
                tvApplyLogin.setText("退出群聊");
                manager.setInfo(mUid, mGroupId, 1);
                rlEditNickName.setVisibility(View.VISIBLE);
                rlAcceptGroupMessage.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvApplyLogin.setText("再次申请加入该群");
                manager.setInfo(mUid, mGroupId, 0);
                break;
            case 3:
                rlMemberManage.setVisibility(View.VISIBLE);
                manager.setInfo(mUid, mGroupId, 1);
                rlEditNickName.setVisibility(View.VISIBLE);
                rlAcceptGroupMessage.setVisibility(View.VISIBLE);
                isManager = true;
                break;
        }

        setImage(info.groupinfo.groupimage, ivGroupImage);
        tvGroupName.setText(info.groupinfo.grouptitle);
        tvGroupExplain.setText(info.groupinfo.groupdesc);
        tvGroupExplain.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The count label shows the full list size, even though at most three avatars are drawn.
        tvGroupManagerAll.setText(getString(R.string.group_people_num_personal, info.hostinfo.size()));
        // Both avatar rows are reset to VISIBLE first because a refresh reuses these views;
        // otherwise a slot hidden for an earlier, shorter list would stay hidden. An empty list
        // uses INVISIBLE, which keeps the row's space, while shorter lists use GONE for unused
        // slots. For example, 2 managers hide slot 3 and load slots 1 and 2, and 5 managers show
        // only the first three.
        ivManagerTop1.setVisibility(View.VISIBLE);
        ivManagerTop2.setVisibility(View.VISIBLE);
        ivManagerTop3.setVisibility(View.VISIBLE);
        switch (info.hostinfo.size()) {
            case 0:
                ivManagerTop1.setVisibility(View.INVISIBLE);
                ivManagerTop2.setVisibility(View.INVISIBLE);
                ivManagerTop3.setVisibility(View.INVISIBLE);
                break;
            case 1:
                ivManagerTop2.setVisibility(View.GONE);
                ivManagerTop3.setVisibility(View.GONE);
                setImage(info.hostinfo.get(0).uid, ivManagerTop1);
                break;
            case 2:
                ivManagerTop3.setVisibility(View.GONE);
                setImage(info.hostinfo.get(0).uid, ivManagerTop1);
                setImage(info.hostinfo.get(1).uid, ivManagerTop2);
                break;
            default:
                setImage(info.hostinfo.get(0).uid, ivManagerTop1);
                setImage(info.hostinfo.get(1).uid, ivManagerTop2);
                setImage(info.hostinfo.get(2).uid, ivManagerTop3);
                break;
        }

        // Same layout rule as the manager row, applied to the member list and its three avatar
        // slots.
        tvGroupMemberAll.setText(getString(R.string.group_people_num_personal, info.memberinfo.size()));
        ivMemberTop1.setVisibility(View.VISIBLE);
        ivMemberTop2.setVisibility(View.VISIBLE);
        ivMemberTop3.setVisibility(View.VISIBLE);
        switch (info.memberinfo.size()) {
            case 0:
                ivMemberTop1.setVisibility(View.INVISIBLE);
                ivMemberTop2.setVisibility(View.INVISIBLE);
                ivMemberTop3.setVisibility(View.INVISIBLE);
                break;
            case 1:
                ivMemberTop2.setVisibility(View.GONE);
                ivMemberTop3.setVisibility(View.GONE);
                setImage(info.memberinfo.get(0).uid, ivMemberTop1);
                break;
            case 2:
                ivMemberTop3.setVisibility(View.GONE);
                setImage(info.memberinfo.get(0).uid, ivMemberTop1);
                setImage(info.memberinfo.get(1).uid, ivMemberTop2);
                break;
            default:
                setImage(info.memberinfo.get(0).uid, ivMemberTop1);
                setImage(info.memberinfo.get(1).uid, ivMemberTop2);
                setImage(info.memberinfo.get(2).uid, ivMemberTop3);
                break;
        }
    }

    /**
     * After leaving, the shortcut value is reset to 0, so start shows this screen again next time.
     * RefreshLogoutEvent carries the left group's id to other subscribers before this screen
     * closes.
     */
    @Override
    public void logoutSuccess() {
        showMessage("退出成功!");
        manager.setInfo(mUid, mGroupId, 0);
        EventBus.getDefault().post(new RefreshLogoutEvent(mGroupId));
        finish();
    }

    /**
     * The cached bean takes the new nickname and flag only when the state is "success", but the
     * label and checkbox always show what the response carries.
     */
    @Override
    public void editNotifySuccess(NotifyBean bean) {
        if ("success".equals(bean.state)) {
            groupInfoBean.nickName = bean.username;
            groupInfoBean.notifyFlg = bean.notifyFlg;
        }
        tvNickName.setText(bean.username);
        if (bean.notifyFlg == 0) {
            cbAcceptMessage.setChecked(false);
        } else {
            cbAcceptMessage.setChecked(true);
        }
    }

    /**
     * Loads the avatar URL that UserUtil builds for the uid, shown as a circle-cropped bitmap with
     * the round placeholder while loading and no transition animation.
     */
    private void setImage(int uid, ImageView imageView) {
        Glide.with(mContext).load(UserUtil.getUserImage(uid)).
                asBitmap().
                placeholder(R.drawable.avatar_round_personal).
                transform(new CropCircleTransformation(GroupChatManageActivity.this)).
                dontAnimate().
                into(imageView);
    }

    /**
     * Same circular pipeline, but for a direct image path; here it is used for the group image.
     */
    private void setImage(String path, ImageView imageView) {
        Glide.with(mContext).load(path).
                asBitmap().
                placeholder(R.drawable.avatar_round_personal).
                transform(new CropCircleTransformation(GroupChatManageActivity.this)).
                dontAnimate().
                into(imageView);
    }

    /**
     * Delivered on the main thread. It ignores the event's contents and reloads the same user and
     * group, which reruns getGroupInfo's view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshGroupEvent event) {
         mPresenter.getGroupInfo(mUid, mGroupId);
    }

}
