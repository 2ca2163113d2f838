/*
 * Screen where the signed-in user writes an answer and applies to join a group, whose id arrives
 * in the launching Intent. onCreate binds the views, reads the group id and the current account,
 * and attaches a GroupApplyPresenter. onPostCreate then wires the buttons. Send hands the answer
 * to the presenter and disables itself until the presenter calls getApplyInfo back. Success posts
 * a RefreshGroupEvent and closes the screen, while failure re-enables Send.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.event.RefreshGroupEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class GroupApplyActivity extends BasicActivity implements GroupApplyMVPView {
    ImageView ivBack;
    TextView tvSend;
    TextView tvQuestion;
    EditText etAnswer;
    private Context mContext;
    private GroupApplyPresenter mPresenter;
    private String mGroupId, mUserName;
    private int mUserId;

    /**
     * Build the launch Intent here so the group id is stored under the same extra key that
     * onCreate reads back; without it mGroupId stays null.
     */
    public static Intent getIntent(Context context, String groupId) {
        Intent intent = new Intent(context, GroupApplyActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_apply_personal);


        ivBack = findViewById(R.id.iv_back);
        tvSend = findViewById(R.id.tv_send);
        tvQuestion = findViewById(R.id.tv_question);
        etAnswer = findViewById(R.id.et_answer);

        mContext = this;
        mGroupId = getIntent().getStringExtra("groupId");
        // User id and name are read once at creation, so an account change made while this screen
        // is open is not picked up.
        mUserId = PersonalManager.getInstance().getUserId();
        mUserName = PersonalManager.getInstance().userName;

        // The presenter lives as long as this activity: it is attached here and detached in
        // onDestroy, which also cancels any request still pending.
        mPresenter = new GroupApplyPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Listeners are wired after onCreate so every view field is already bound when a click can
        // arrive.
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initListener() {
        //发送信息
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = etAnswer.getText().toString();
                // Blank or whitespace-only answers are rejected, but a valid answer is sent
                // untrimmed, with its surrounding spaces kept.
                if (!answer.trim().isEmpty()) {
                    // Every application sends this same fixed image as the applicant picture,
                    // whatever the account's own avatar is.
                    String image = "http://avatars.example/uc_server/images/noavatar_middle.jpg";
                    mPresenter.getGroupInfo(mUserId, mGroupId, mUserName, image, answer);
                    // Blocks repeat submissions while the request is in flight; only the failure
                    // branch of getApplyInfo makes the button clickable again.
                    tvSend.setClickable(false);
                } else {
                    showMessage("请输入你的回答");
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    @Override
    public void getApplyInfo(boolean isSuccess) {
        if (isSuccess) {
            showMessage("申请成功！请等待审核");
            // The event goes to the default EventBus before finish(), so any subscriber can react
            // once the application is accepted.
            EventBus.getDefault().post(new RefreshGroupEvent(0, "", "", "0"));
            finish();
        } else {
            // Failure messages are already shown by the presenter, so this branch only restores
            // the Send button for another try.
            tvSend.setClickable(true);
        }
    }
}
