/*
 * Shows a group's avatar, name and description, and sends each row to a follow-up screen.
 * getIntent packs the four values as extras. onCreate binds the views, reads the extras into
 * fields, fills the views and wires the click listeners, and only then registers with EventBus.
 * The fields are shared state: each row passes their current values on, and onEvent rewrites them
 * when a RefreshGroupEvent arrives, so screens opened later see the edited values. The
 * registration in onCreate is paired with the unregistration in onDestroy.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import personal.zaldenix.personalhomelibrary.event.RefreshGroupEvent;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.editText.EditGroupTextActivity;
import personal.iyuba.presonalhomelibrary.R;

public class EditGroupActivity extends BasicActivity {

    ImageView ivBack;
    ImageView ivEditImage;
    ImageView civGroupUser;
    RelativeLayout rlChangeImage;
    TextView tvGroupName;
    RelativeLayout rlGroupName;
    TextView tvGroupTip;
    RelativeLayout rlGroupExplain;
    RelativeLayout rlMemberManage;
    private Context mContext;
    private int mGroupId;
    private String mGroupImage;
    private String mGroupName;
    private String mGroupDesc;

    /**
     * Builds the launch intent. The extra keys must match the ones getIntentData reads, and
     * groupTip ends up in mGroupDesc.
     */
    public static Intent getIntent(Context context, int groupId, String groupImage, String groupName, String groupTip) {
        Intent intent = new Intent(context, EditGroupActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupImage", groupImage);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupTip", groupTip);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_personal);

        ivBack = findViewById(R.id.iv_back);
        ivEditImage = findViewById(R.id.iv_edit_image);
        civGroupUser = findViewById(R.id.civ_group_user);
        rlChangeImage = findViewById(R.id.rl_change_image);
        tvGroupName = findViewById(R.id.tv_group_name);
        rlGroupName = findViewById(R.id.rl_group_name);
        tvGroupTip = findViewById(R.id.tv_group_tip);
        rlGroupExplain = findViewById(R.id.rl_group_explain);
        rlMemberManage = findViewById(R.id.rl_member_manage);
        mContext = this;
        getIntentData();
        setView();
        setListener();
        EventBus.getDefault().register(this);
    }

    private void getIntentData() {
        // A missing groupId gives 0 and missing strings give null, which setView passes straight
        // to the TextViews and to Glide.
        mGroupId = getIntent().getIntExtra("groupId", 0);
        mGroupImage = getIntent().getStringExtra("groupImage");
        mGroupName = getIntent().getStringExtra("groupName");
        mGroupDesc = getIntent().getStringExtra("groupTip");
    }

    private void setView() {
        tvGroupName.setText(mGroupName);
        tvGroupTip.setText(mGroupDesc);
        // Loads the avatar as a bitmap cropped to a circle, showing the round placeholder until it
        // arrives. dontAnimate turns off the transition into the view.
        Glide.with(mContext)
                .load(mGroupImage)
                .asBitmap()
                .placeholder(R.drawable.avatar_round_personal)
                .transform(new CropCircleTransformation(this))
                .dontAnimate()
                .into(civGroupUser);
    }

    private void setListener() {
        // All three text rows open the same edit screen with the current field values, and only
        // the last argument differs: 2 here, 1 for the explanation row and 0 for the name row.
        rlChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditGroupTextActivity.getIntent(mContext, mGroupId, mGroupImage, mGroupName, mGroupDesc, 2));
            }
        });

        rlGroupExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditGroupTextActivity.getIntent(mContext, mGroupId, mGroupImage, mGroupName, mGroupDesc, 1));
            }
        });

        rlGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditGroupTextActivity.getIntent(mContext, mGroupId, mGroupImage, mGroupName, mGroupDesc, 0));
            }
        });

        rlMemberManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Member management gets only the group id, because that screen loads the member
                // list itself through its presenter.
                startActivity(MemberManageActivity.getIntent(mContext, mGroupId));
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
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer holds this destroyed activity or calls onEvent on its
        // views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. Events with groupId 0 are ignored.
     * Otherwise the name and description are replaced even when they are empty, but the avatar is
     * reloaded only for a non-empty image string, so an empty one keeps the old picture and the
     * old mGroupImage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshGroupEvent event) {
        if (event.groupId != 0) {
            mGroupName = event.groupName;
            mGroupDesc = event.groupDesc;
            tvGroupName.setText(event.groupName);
            tvGroupTip.setText(event.groupDesc);
            if (!event.groupImg.isEmpty()) {
                mGroupImage = event.groupImg;
                Glide.with(mContext)
                        .load(event.groupImg)
                        .asBitmap()
                        .placeholder(R.drawable.avatar_round_personal)
                        .transform(new CropCircleTransformation(this))
                        .dontAnimate()
                        .into(civGroupUser);
            }
        }
    }
}
