/*
 * Screen for posting a headline to the user's circle with a comment, and for translating a Chinese
 * draft into English. The headline comes from the intent extra written by buildIntent, and
 * onPostCreate fills in the title, Chinese title and picture. Send and translate both hand their
 * work to ShareCirclePresenter, which reports back through setWaitDialog, showToast,
 * onTranslateResult and finish. The presenter is created in onCreate but attached in onPostCreate,
 * so its callbacks reach this view only after that point.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.ui.base.HeadlineBaseActivity;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新闻评论activity
 */
public class ShareCircleActivity extends HeadlineBaseActivity implements ShareCircleMvpView {

    /**
     * Loading indicator shown while a post is in progress; it is opened by clickSend and closed
     * again by the presenter.
     */
    private WaitDialog mWaitDialog;
    private ShareCirclePresenter mPresenter;

    Toolbar toolbar;
    ImageView imgArticle;
    TextView tvTitleCn;
    TextView tvTitle;
    EditText editComment;
    TextView tvSend;
    ImageView imgTranslate;
    TextView centerTitle;

    /**
     * Read once in onCreate and used when filling the header and when sending.
     */
    private Headline headline;

    /**
     * The "headline" key has to match the key read in onCreate; starting the activity without this
     * extra leaves headline null, and onPostCreate then fails when it reads headline.title.
     */
    public static Intent buildIntent(Context context, Headline headline) {
        Intent intent = new Intent(context, ShareCircleActivity.class);
        intent.putExtra("headline", headline);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headline_activity_share_circle);
        editComment = findViewById(R.id.edit_comment);
        imgArticle = findViewById(R.id.img_article);
        tvTitleCn = findViewById(R.id.tv_title_cn);
        tvTitle = findViewById(R.id.tv_title);
        tvSend = findViewById(R.id.tv_send);
        imgTranslate = findViewById(R.id.img_translate);
        centerTitle = findViewById(R.id.center_title);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> clickClose(view));
        tvSend.setOnClickListener(view -> clickSend(view));
        imgTranslate.setOnClickListener(view -> clickTranslate(view));

        mWaitDialog = new WaitDialog(this).setContent(getString(R.string.headline_loading));

        mPresenter = new ShareCirclePresenter();

        // getParcelableExtra returns null when the extra is missing, so the activity relies on
        // being started from buildIntent.
        headline = (Headline) getIntent().getParcelableExtra("headline");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching here instead of in onCreate means presenter results check isViewAttached
        // against a view that already has all its widgets bound.
        mPresenter.attachView(this);

        centerTitle.setText("发送爱语圈");
        tvTitle.setText(headline.title);
        tvTitleCn.setText(headline.titleCn);
        imgTranslate.setColorFilter(getResources().getColor(R.color.colorPrimary));

        Glide.with(this)
                .load(headline.getPic())
                .into(imgArticle);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void setWaitDialog(boolean show) {
        if (show) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTranslateResult(String result) {
        editComment.setText(result);
    }

    /**
     * 点击关闭按钮
     */
    private void clickClose(View v) {
        finish();
    }

    /**
     * 点击发送按钮
     */
    private void clickSend(View v) {
        // Any single Chinese character blocks the send and shows the English-only tip instead. An
        // empty or whitespace-only comment contains no Chinese, so it is sent as an empty string.
        String comment = editComment.getText().toString().trim();
        if (isContainChinese(comment)) {
            showTip();
        } else {
            // The dialog is opened here and also through setWaitDialog(true) when the request
            // subscribes; the presenter's result callbacks close it.
            mWaitDialog.show();
            mPresenter.sendIyuCircle(IyuUserManager.getInstance().getUserId(), IyuUserManager.getInstance().getUsername(), headline, comment);
        }
    }

    /**
     * 点击翻译按钮
     */
    private void clickTranslate(View v) {
        String comment = editComment.getText().toString().trim();
        // Translation is requested only when the draft contains Chinese; for plain English or
        // empty text the button does nothing. The translated text then replaces the draft through
        // onTranslateResult.
        if (isContainChinese(comment)) {
            Toast.makeText(this, "正在翻译中，请稍后...", Toast.LENGTH_SHORT).show();
            mPresenter.getTranslate(comment, "toenglish");
        }
    }

    private void showTip() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage("为了营造良好的英语学习环境，建议发送英文评论，谢谢")
                .setNegativeButton(R.string.confirm, null)
                .create().show();
    }

    /**
     * 是否包含中文
     */
    private boolean isContainChinese(String str) {
        // The class covers U+4E00 to U+9FA5 in the CJK Unified Ideographs block, and find() stops
        // at the first match. For example, "hi 你好" returns true, while "hi, !" and an empty string
        // return false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }
}
