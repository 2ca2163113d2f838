/*
 * Screen for a private conversation with one friend: it shows the message history, sends typed
 * messages and offers an emotion picker. onCreate only binds views and creates the presenter.
 * onPostCreate reads the friend id and name from the launch Intent, attaches the presenter, loads
 * the first page of history and fills the emotion grid. A sent message is added to ChatAdapter at
 * once, and when the presenter reports success the whole history is fetched again and replaces the
 * local list. The activity answers the presenter through ChattingMvpView.
 */
package com.zaldenix.voaseries.ui.user.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.mem.EmotionDataHelper;
import com.zaldenix.voaseries.data.model.MessageLetterContent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.user.EmotionAdapter;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.ListRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.List;

import timber.log.Timber;

public class ChattingActivity extends BasicActivity implements ChattingMvpView {
    /**
     * Number of messages requested for the first and only history page, both when the screen opens
     * and after each successful send.
     */
    private static final int PAGE_COUNT = 40;

    Toolbar mToolbar;
    ListRecyclerView mChatHistoryRv;
    EditText textEditor;
    TextView mFriendNameTv;
    RecyclerView mEmotionsRv;

    WaitDialog waitingDialog;

    ChattingPresenter mPresenter;

    /**
     * Read from the Intent in onPostCreate. It must hold a decimal integer, because
     * Integer.parseInt throws NumberFormatException on anything else.
     */
    private String friendid = "";
    private String friendName = "";

    private ChatAdapter mAdapter;
    private EmotionAdapter mEmotionAdapter;

    /**
     * Builds the launch Intent; the extra keys here must match the ones read in onPostCreate.
     */
    public static Intent buildIntent(Context context, String friendId, String currentName) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra("friendid", friendId);
        intent.putExtra("currentname", currentName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        mToolbar = findViewById(R.id.toolbar);
        mChatHistoryRv = findViewById(R.id.recycler_chatting_history);
        textEditor = findViewById(R.id.chatting_content_edt);
        mFriendNameTv = findViewById(R.id.chatting_username_tv);
        mEmotionsRv = findViewById(R.id.recycler_emotions);
        findViewById(R.id.chatting_send_btn).setOnClickListener(this::clickSend);
        findViewById(R.id.chatting_showemotion_btn).setOnClickListener(this::clickShowEmotions);
        textEditor.setOnClickListener(this::clickContentEditText);

        setSupportActionBar(mToolbar);

        waitingDialog = new WaitDialog(this).setContent(getString(R.string.loading));
        mPresenter = new ChattingPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mToolbar.setTitle(null);

        // Attached before any request starts, so the presenter's callbacks can find the view.
        mPresenter.attachView(this);

        Intent intent = getIntent();
        friendid = intent.getStringExtra("friendid");
        friendName = intent.getStringExtra("currentname");
        mFriendNameTv.setText(friendName);

        mAdapter = new ChatAdapter();
        mChatHistoryRv.setAdapter(mAdapter);

        int userId = AccountManager.getInstance().getUserId();
        // Set before the refresh so the first bind already knows which messages are the user's
        // own.
        mAdapter.setUserId(userId);
        mPresenter.refreshMessageLetters(
                userId,
                Integer.parseInt(friendid),
                PAGE_COUNT);

        // Seven emotion icons per row.
        mEmotionsRv.setLayoutManager(new GridLayoutManager(this, 7));
        mEmotionAdapter = new EmotionAdapter();
        mEmotionAdapter.setOnItemClickListener(mItemClickListener);
        mEmotionsRv.setAdapter(mEmotionAdapter);
        Pair<String[], int[]> emotionData = EmotionDataHelper
                .getInstance()
                .buildEmotionData();
        mEmotionAdapter.setData(emotionData.first, emotionData.second);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    void clickSend(View view) {
        String msg = textEditor.getText().toString();

        //判断是否为空
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Trims the ends and removes carriage returns, tabs, line breaks and form feeds. A
        // multi-line message is therefore sent as one line with its lines joined directly, and
        // text made only of such characters is dropped here.
        msg = msg.trim().replaceAll("\r", "")
                .replaceAll("\t", "").
                        replaceAll("\n", "")
                .replaceAll("\f", "");
        if (!TextUtils.isEmpty(msg)) {
            int userId = AccountManager.getInstance()
                    .getUserId();

            // update view
            MessageLetterContent letterContent = new MessageLetterContent();
            letterContent.body = msg;
            letterContent.authorId = userId;
            letterContent.datetime = System.currentTimeMillis() / 1000;
            mAdapter.addItem(letterContent);
            scrollToLastItem();

            mPresenter.sendMessageLetter(
                    userId,
                    Integer.parseInt(friendid),
                    friendName,
                    msg);
        }

        // Cleared whether or not anything was sent, including input that was only whitespace.
        textEditor.setText("");
    }

    void clickShowEmotions(View view) {
        // Showing the grid hides the soft keyboard so the two do not overlap; tapping the text
        // field runs clickContentEditText, which hides the grid again.
        if (mEmotionsRv.getVisibility() == View.GONE) {
            mEmotionsRv.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            mEmotionsRv.setVisibility(View.GONE);
        }
    }

    void clickContentEditText(View view) {
        mEmotionsRv.setVisibility(View.GONE);
    }

    private void scrollToLastItem() {
        // The last row is the newest message because ChatAdapter reverses its list. An empty list
        // gives -1, which is not scrolled to.
        int lastItem = mAdapter.getItemCount() - 1;
        Timber.i("total : %s, last : %s", mAdapter.getItemCount(), lastItem);
        if (lastItem >= 0) {
            mChatHistoryRv.scrollToPosition(lastItem);
        }
    }

    @Override
    public void showMessage(int resId) {
        ToastFactory.showShort(this, resId);
    }

    @Override
    public void setWaitingDialog(boolean isShow) {
        if (isShow) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void onMessageLettersRefreshed(List<MessageLetterContent> letterContents) {
        mAdapter.setData(letterContents);
        scrollToLastItem();
    }

    @Override
    public void onSendMessageLetterSuccess(int credit, int senderId, int receiverId) {
        ToastFactory.showShort(this,
                getString(R.string.social_send_message_success, credit));
        AccountManager.getInstance()
                .addCurrentUserCredit(credit);

        mPresenter.refreshMessageLetters(senderId, receiverId, PAGE_COUNT);
    }

    /**
     * Appends the tapped emotion's value at the end of the text, not at the cursor.
     */
    private EmotionAdapter.OnItemClickListener mItemClickListener =
            new EmotionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String emotionValue) {
                    textEditor.append(emotionValue);
                }
            };
}
