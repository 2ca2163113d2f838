package com.zaldenix.voaseries.ui.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.util.ToastFactory;
import com.zaldenix.widget.wd.WaitDialog;

/**
 * 意见反馈：填写内容和联系邮箱，发送到服务器.
 */
public class FeedbackActivity extends BasicActivity implements FeedbackMvpView {

    private EditText mContentEdt;
    private EditText mEmailEdt;
    private WaitDialog mWaitDialog;
    private FeedbackPresenter mPresenter;

    public static Intent buildIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContentEdt = findViewById(R.id.edit_content);
        mEmailEdt = findViewById(R.id.edit_email);
        findViewById(R.id.button_submit).setOnClickListener(this::clickSubmit);
        mWaitDialog = new WaitDialog(this).setContent(getString(R.string.loading));
        mPresenter = new FeedbackPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void clickSubmit(View view) {
        String content = mContentEdt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mContentEdt.setError(getString(R.string.feedback_content_empty));
            return;
        }
        mPresenter.sendFeedback(content, mEmailEdt.getText().toString().trim(),
                AccountManager.getInstance().getUserIdWithDefault(0));
    }

    @Override
    public void setWaitingDialog(boolean isWaiting) {
        if (isWaiting) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onFeedbackSent(boolean isSucceed) {
        if (isSucceed) {
            ToastFactory.showShort(this, R.string.feedback_sent);
            finish();
        } else {
            ToastFactory.showShort(this, R.string.feedback_failed);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this, message);
    }
}
