/*
 * Lets the signed-in user view and change their current and target English levels, both overall
 * and for listening-speaking and reading-writing. The activity is the view of a
 * LearnGoalPresenter. It creates and attaches the presenter once the layout exists, asks it to
 * load data for the user id, and receives an EditInfo through onEditInfoLoaded. Each of the six
 * level rows opens one shared PickerDialog, whose confirm callback writes a 1-based level into
 * that EditInfo and updates the row's text. The commit button turns the EditInfo into a key/value
 * pair and hands it to the presenter's update; loading state, messages and errors come back
 * through the LearnGoalMvpView callbacks.
 */
package com.zaldenix.module.intelligence.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.zaldenix.module.intelligence.R;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.Arrays;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LearningGoalActivity extends AppCompatActivity implements LearnGoalMvpView {

    /**
     * Callers start this screen with the returned intent, which carries no extras because the user
     * id is read from IyuUserManager.
     */
    public static Intent buildIntent(Context context) {
        return new Intent(context, LearningGoalActivity.class);
    }

    Toolbar mToolbar;
    View mTopBG;
    ImageView mUserIv;
    TextView mUsernameTv;
    TextView mCurrentLevelTv;
    TextView mCurrentLSTv;
    TextView mCurrentRWTv;
    TextView mTargetLevelTv;
    TextView mTargetLSTv;
    TextView mTargetRWTv;

    private WaitDialog waitingDialog;
    /**
     * All six rows share this one picker. Each click handler replaces its items and confirm
     * listener before showing it, so the callback that runs is always the one from the last row
     * tapped.
     */
    private PickerDialog mPickerDialog;

    /**
     * Null until the presenter calls onEditInfoLoaded. The picker callbacks write into this object
     * and clickCommit reads from it, so the on-screen texts and the committed values come from the
     * same instance.
     */
    private EditInfo mEditInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iyum_intel_activity_learning_goal);

        mToolbar = findViewById(R.id.toolbar);
        mTopBG = findViewById(R.id.top_bg);
        mUserIv = findViewById(R.id.image_user);
        mUsernameTv = findViewById(R.id.text_username);
        mCurrentLevelTv = findViewById(R.id.text_current_eng_level);
        mCurrentLSTv = findViewById(R.id.text_current_ls_level);
        mCurrentRWTv = findViewById(R.id.text_current_rw_level);
        mTargetLevelTv = findViewById(R.id.text_target_eng_level);
        mTargetLSTv = findViewById(R.id.text_target_ls_level);
        mTargetRWTv = findViewById(R.id.text_target_rw_level);
        findViewById(R.id.relative_current_level_container).setOnClickListener(this::clickCurrentEng);
        findViewById(R.id.relative_target_eng_level_container).setOnClickListener(this::clickTargetEng);
        findViewById(R.id.relative_current_ls_container).setOnClickListener(this::clickCurrentLS);
        findViewById(R.id.relative_current_rw_container).setOnClickListener(this::clickCurrentRW);
        findViewById(R.id.relative_target_ls_level_container).setOnClickListener(this::clickTargetLS);
        findViewById(R.id.relative_target_rw_level_container).setOnClickListener(this::clickTargetRW);
        findViewById(R.id.button_commit).setOnClickListener(this::clickCommit);

        setSupportActionBar(mToolbar);

        waitingDialog = new WaitDialog(this).setContent(getString(R.string.iyum_intel_loading));
        mPickerDialog = new PickerDialog(this);

        mTopBG.setBackground(new GoalBGDrawable(getResources().getColor(R.color.colorPrimary)));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.iyum_intel_learn_goal_title);
        // Avatar and name are shown from IyuUserManager straight away, without waiting for the
        // presenter's load.
        setUserViews(IyuUserManager.getInstance().getUserId(), IyuUserManager.getInstance().getUsername());

        // The presenter is created here, after the content view and dialogs exist, because its
        // callbacks such as setLoadingDialog and onEditInfoLoaded touch those fields; detachView
        // in onDestroy ends that link.
        mPresenter = new LearnGoalPresenter();
        mPresenter.attachView(this);
        mPresenter.init(IyuUserManager.getInstance().getUserId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }
        // Home finishes the activity but still falls through to the superclass, so the returned
        // value always comes from AppCompatActivity.
        return super.onOptionsItemSelected(item);
    }

    void clickCurrentEng(View view) {
        mPickerDialog.setData(Arrays.asList(EditInfo.LEVEL_ALL))
                .setOnConfirmListener(new PickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text, int position) {
                        // Picker positions are 0-based and stored levels are 1-based, so
                        // confirming the third entry (position 2) stores 3.
                        mEditInfo.currentEngLevel = (position + 1);
                        mCurrentLevelTv.setText(text);
                    }
                }).show();
    }

    void clickTargetEng(View view) {
        mPickerDialog.setData(Arrays.asList(EditInfo.LEVEL_ALL))
                .setOnConfirmListener(new PickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text, int position) {
                        mEditInfo.targetEngLevel = (position + 1);
                        mTargetLevelTv.setText(text);
                    }
                }).show();
    }

    void clickCurrentLS(View view) {
        // Listening-speaking and reading-writing rows use the LEVEL_PART list, while the two
        // overall rows use LEVEL_ALL.
        mPickerDialog.setData(Arrays.asList(EditInfo.LEVEL_PART))
                .setOnConfirmListener(new PickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text, int position) {
                        mEditInfo.currentListenSpeakLevel = (position + 1);
                        mCurrentLSTv.setText(text);
                    }
                }).show();
    }

    void clickCurrentRW(View view) {
        mPickerDialog.setData(Arrays.asList(EditInfo.LEVEL_PART))
                .setOnConfirmListener(new PickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text, int position) {
                        mEditInfo.currentReadWriteLevel = (position + 1);
                        mCurrentRWTv.setText(text);
                    }
                }).show();
    }

    void clickTargetLS(View view) {
        mPickerDialog.setData(Arrays.asList(EditInfo.LEVEL_PART))
                .setOnConfirmListener(new PickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text, int position) {
                        mEditInfo.targetListenSpeakLevel = (position + 1);
                        mTargetLSTv.setText(text);
                    }
                }).show();
    }

    void clickTargetRW(View view) {
        mPickerDialog.setData(Arrays.asList(EditInfo.LEVEL_PART))
                .setOnConfirmListener(new PickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text, int position) {
                        mEditInfo.targetReadWriteLevel = (position + 1);
                        mTargetRWTv.setText(text);
                    }
                }).show();
    }

    void clickCommit(View view) {
        // The EditInfo is turned into one key/value pair, and both halves go out with the current
        // user id in a single update call.
        Pair<String, String> pair = mEditInfo.buildKeyValuePair();

        mPresenter.update(IyuUserManager.getInstance().getUserId(), pair.first, pair.second);
    }

    // Mvp : 以下为Mvp部分

    LearnGoalPresenter mPresenter;

    /**
     * 加载用户头像和用户名
     */
    private void setUserViews(int uid, String username) {
        // The avatar is requested by uid in its big size, and Glide crops it to a circle before
        // placing it in mUserIv.
        String imageUrl = "http://api.example/v2/api?protocol=10005&uid=" +
                uid +
                "&size=big";
        Glide.with(this).load(imageUrl)
                .asBitmap()
                .transform(new CropCircleTransformation(this))
                .into(mUserIv);
        mUsernameTv.setText(username);
    }

    /**
     * Fills all six rows from the EditInfo's getters, which supply the display text for each
     * stored level.
     */
    public void setText(EditInfo editInfo) {
        mCurrentLevelTv.setText(editInfo.getCurrentEngLevel());
        mCurrentLSTv.setText(editInfo.getCurrentListenSpeakLevel());
        mCurrentRWTv.setText(editInfo.getCurrentReadWriteLevel());

        mTargetLevelTv.setText(editInfo.getTargetEngLevel());
        mTargetLSTv.setText(editInfo.getTargetListenSpeakLevel());
        mTargetRWTv.setText(editInfo.getTargetReadWriteLevel());
    }

    @Override
    public void setLoadingDialog(boolean b) {
        if (b) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
        // Errors end the screen: the dialog cannot be cancelled, and its only button dismisses it
        // and then finishes the activity.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.alert)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        LearningGoalActivity.this.finish();
                    }
                })
                .create().show();
    }

    @Override
    public void onEditInfoLoaded(EditInfo editInfo) {
        // Stores the loaded object so that later picker choices and the commit act on it, then
        // shows its values.
        mEditInfo = editInfo;
        setText(mEditInfo);
    }
}
