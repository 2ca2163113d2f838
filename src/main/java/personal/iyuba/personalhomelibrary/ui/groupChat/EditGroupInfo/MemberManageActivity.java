/*
 * Lists a group's members in one of three modes chosen by intent extras: removal (the default),
 * nickname editing (isChangeName), or choosing someone to mention (isAt). onCreate reads the
 * extras, sets up the adapter for the mode, then asks MemberManagePresenter for the list, and
 * results come back through the MemberManageMVPView callbacks. memberBeans holds the full loaded
 * list, while the adapter may show a filtered subset, so callbacks map positions between the two.
 * After a removal or rename the activity updates memberBeans, shows it again and posts events on
 * EventBus for other screens.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.data.model.GroupInfo;
import personal.zaldenix.personalhomelibrary.data.model.MemberBean;
import personal.zaldenix.personalhomelibrary.data.model.NickNameBean;
import personal.zaldenix.personalhomelibrary.event.MemberListEvent;
import personal.zaldenix.personalhomelibrary.event.RefreshGroupEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class MemberManageActivity extends BasicActivity implements MemberManageMVPView {

    ImageView ivBack;
    TextView tvTitle;
    ImageView ivDelete;
    RecyclerView mRecyclerView;
    TextView tvAccomplish;
    EditText mEtInput;
    ImageButton mIbDeleteInput;
    private Context mContext;
    private int mGroupId;
    private boolean isChangeName;
    private boolean isAt;
    private boolean isManager;
    private MemberManagePresenter mPresenter;
    private MemberManageAdapter mAdapter;
    /**
     * Full member list from the presenter. It stays null until getMemberList runs, which the
     * search watcher checks.
     */
    private List<MemberBean> memberBeans;

    public static Intent getIntent(Context context, int groupId) {
        Intent intent = new Intent(context, MemberManageActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    /**
     * The cast needs the caller's list to be Serializable at runtime, for example an ArrayList, or
     * it throws ClassCastException.
     */
    public static Intent getIntent(Context context, List<GroupInfo.MemberInfoBean> list, int groupId) {
        Intent intent = new Intent(context, MemberManageActivity.class);
        intent.putExtra("member_list", (Serializable) list);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    public static Intent getNikeNameIntent(Context context, int groupId) {
        Intent intent = new Intent(context, MemberManageActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isChangeName", true);
        return intent;
    }

    /**
     * isManager decides whether getMemberList puts the whole-group entry at the top of the mention
     * list.
     */
    public static Intent getAtIntent(Context context, int groupId, boolean isManager) {
        Intent intent = new Intent(context, MemberManageActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isAt", true);
        intent.putExtra("isManager", isManager);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_manage_personal);

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivDelete = findViewById(R.id.iv_delete);
        mRecyclerView = findViewById(R.id.recycler);
        tvAccomplish = findViewById(R.id.tv_accomplish);
        mEtInput = findViewById(R.id.et_select_input);
        mIbDeleteInput = findViewById(R.id.ib_delete_et);
        mContext = this;
        mGroupId = getIntent().getIntExtra("groupId", 0);
        isChangeName = getIntent().getBooleanExtra("isChangeName", false);
        isAt = getIntent().getBooleanExtra("isAt", false);
        isManager = getIntent().getBooleanExtra("isManager", false);

        initView();
        initListener();

        // The presenter is attached before the request so the reply can reach this view. The list
        // is fetched for the signed-in user's id and this group.
        mPresenter = new MemberManagePresenter();
        mPresenter.attachView(this);
        mPresenter.getMemberList(PersonalManager.getInstance().getUserId(), mGroupId);
    }

    private void initListener() {
        // Leaves removal mode and sends every ticked member in one request. The ticked set is read
        // from the adapter's current list, so while a search filter is active only the shown
        // members are included. An empty id list is still sent.
        tvAccomplish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDelete.setVisibility(View.VISIBLE);
                tvAccomplish.setVisibility(View.GONE);
                mAdapter.setDelete(false);
                ArrayList<Integer> uIds = new ArrayList<>();
                for (MemberBean item : mAdapter.mItemList) {
                    if (item.isDelete) {
                        uIds.add(item.getUid());
                    }
                }
                mPresenter.deleteMembers(PersonalManager.getInstance().getUserId(), uIds, mGroupId);
            }
        });

        //动态获取edittext内容
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit. An empty key restores the full list; otherwise it keeps
                // members whose uname contains the key, case-sensitively. For example, key "an"
                // keeps "Jane" but drops "Anna". No match shows a toast along with an empty list.
                List<MemberBean> searchWord;
                String key = s.toString();
                // Typing before the list has loaded changes nothing.
                if (memberBeans == null) {
                    return;
                }
                if (key.equals("")) {
                    mAdapter.setData(memberBeans);
                } else {
                    searchWord = new ArrayList<>();
                    for (MemberBean word : memberBeans) {
                        if (word.uname.contains(key)) {
                            searchWord.add(word);
                        }
                    }
                    if (searchWord.size() == 0) {
                        showMessage("没有此用户！");
                    }
                    mAdapter.setData(searchWord);
                }
            }
        });

        //清空edittext
        mIbDeleteInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which shows the full list again.
                mEtInput.setText("");
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDelete.setVisibility(View.GONE);
                tvAccomplish.setVisibility(View.VISIBLE);
                // Swaps the delete icon for the finish button and puts the adapter into delete
                // mode; tvAccomplish's listener reverses both.
                mAdapter.setDelete(true);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mAdapter = new MemberManageAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // isAt is applied to the adapter on its own so it holds even when isChangeName is also
        // set. In that case the nickname title and branch below win.
        if (isAt) {
            mAdapter.isAt = true;
        }

        // In the nickname and mention modes the delete icon is hidden and row taps go through
        // listener. The default mode sets no listener and keeps the delete icon.
        if (isChangeName) {
            tvTitle.setText(getString(R.string.group_member_change_nickname_personal));
            ivDelete.setVisibility(View.GONE);
            mAdapter.setDelete(false);
            mAdapter.setListener(listener);
        } else if (isAt) {
            tvTitle.setText(getString(R.string.group_at_personal));
            ivDelete.setVisibility(View.GONE);
            mAdapter.setDelete(false);
            mAdapter.setListener(listener);
        }
    }

    /**
     * Adapter row callbacks. A nickname tap opens the rename dialog with the row's position, and
     * setFinish closes the screen.
     */
    private MemberManageAdapter.SetClickListener listener = new MemberManageAdapter.SetClickListener() {
        @Override
        public void setChangeNickName(String beforeName, int uid, int position) {
            showEditDialog(beforeName, uid, position);
        }

        @Override
        public void setFinish() {
            finish();
        }
    };

    /**
     * Asks for a new nickname, with the old one as the hint. position is the adapter position and
     * travels through the presenter to editNotifySuccess. An empty entry shows a prompt instead of
     * sending, and the cancel button has no listener, so it only dismisses.
     */
    private void showEditDialog(String beforeName, int uid, int position) {
        EditText edit = new EditText(mContext);
        edit.setHint(beforeName);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                .setTitle("修改用户名")//设置对话框的标题
                .setView(edit)
                .setNeutralButton(getString(R.string.cancel_personal), null)
                .setPositiveButton(getString(R.string.alert_btn_ok_personal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!edit.getText().toString().isEmpty()) {
                            mPresenter.editNotify(PersonalManager.getInstance().getUserId(), mGroupId, edit.getText().toString(), uid, position);
                        } else {
                            showMessage("请输入昵称！");
                        }
                    }
                });
        dialog.create().show();
    }


    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    @Override
    public void getMemberList(List<MemberBean> list) {
        // The presenter's list is kept as it is, so the whole-group entry is inserted into that
        // same list. The entry is added only for managers in mention mode, at index 0 with uid
        // "0".
        memberBeans = list;
        if (isAt) {
            if (isManager) {
                MemberBean bean = new MemberBean();
                bean.uid = "0";
                bean.uname = "全体成员";
                memberBeans.add(0, bean);
            }
        }
        mAdapter.setData(memberBeans);
    }

    @Override
    public void deleteSuccess(int uId) {
        showMessage("删除成功！");

        // Uses the last position whose uid matches. index starts at 0.
        int index = 0;//找到本地集合中需要删除的那个uId所在的位置
        for (int i = 0; i < memberBeans.size(); i++) {
            MemberBean bean = memberBeans.get(i);
            if (bean.getUid() == uId) {
                index = i;
            }
        }
        memberBeans.remove(index);
        mAdapter.setData(memberBeans);
        EventBus.getDefault().post(new RefreshGroupEvent(0, "", "", "0"));
        // The position removed above is the one sent to listeners, with the flag set to true.
        MemberListEvent event = new MemberListEvent(index, "", true);
        EventBus.getDefault().post(event);
    }

    @Override
    public void deleteSuccess(ArrayList<Integer> uIds) {
        showMessage("删除成功！");
        // Walks backward so a removal at i does not shift entries still to be checked. The break
        // stops the comparison once the entry at i is gone. Example: [A, B, C] with uIds [B]
        // checks C, removes B at 1, then checks A.
        for (int i = memberBeans.size() - 1; i >= 0; i--) {
            for (int uId : uIds) {
                MemberBean bean = memberBeans.get(i);
                if (bean.getUid() == uId) {
                    memberBeans.remove(bean);
                    Timber.e("本地删除" + uId);
                    break;
                }
            }
        }
        mAdapter.setData(memberBeans);
        EventBus.getDefault().post(new RefreshGroupEvent(0, "", "", "0"));
        MemberListEvent event = new MemberListEvent(uIds, "", true);
        EventBus.getDefault().post(event);
    }

    @Override
    public void editNotifySuccess(NickNameBean bean, int position) {
        // position refers to the adapter's current list, which may be a search result, so indexOf
        // finds the same member in the full list. Renaming the shared object updates both lists.
        // The full list is then shown again, which drops any active filter, and that index goes
        // out with the new name and the flag set to false.
        MemberBean item = mAdapter.mItemList.get(position);
        int index = memberBeans.indexOf(item);
        item.uname = bean.grouptitle;
        mAdapter.setData(memberBeans);
        MemberListEvent event = new MemberListEvent(index, bean.grouptitle, false);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        mPresenter.detachView();
    }
}
