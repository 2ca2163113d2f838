/*
 * Bottom dialog for typing a comment, which can be prefixed as a reply to a user. The text goes to
 * an ActionListener, either to send with the item id given to writeComment or to translate. A text
 * watcher shows either the send or the translate button, depending on whether the text contains a
 * Patterns.PCN match, and disables send while the trimmed text is empty.
 */
package com.zaldenix.voaseries.ui.study.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenix.voaseries.R;

/**
 * 输入弹窗，用于输入信息
 */
public class CommentInputDialog extends Dialog {

    /**
     * Set by writeComment and passed back in send; replyToSomeone leaves it unchanged.
     */
    private int voaid;
    /**
     * Reply prefix added in front of the content on send; null means a plain comment.
     */
    private String mReplyStuff;

    TextView mReplyTv;

    EditText mContentEdt;

    Button mSendBtn;

    Button mTranslateBtn;

    private ActionListener mActionListener;

    public CommentInputDialog(Context context) {
        super(context, R.style.BottomDialog);
        // The window is pinned to the bottom at full width and content height, with decor padding
        // removed so it reaches both edges.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_comment);
        mReplyTv = (TextView) findViewById(R.id.text_reply);
        mContentEdt = (EditText) findViewById(R.id.edit_comment);
        mSendBtn = (Button) findViewById(R.id.button_send);
        mTranslateBtn = (Button) findViewById(R.id.button_translate);
        mSendBtn.setOnClickListener(this::clickSend);
        mTranslateBtn.setOnClickListener(this::clickTranslate);
        mContentEdt.addTextChangedListener(mTextWatcher);
        // Send stays disabled until the watcher sees non-empty text.
        mSendBtn.setEnabled(false);
    }

    public CommentInputDialog setActionListener(ActionListener sender) {
        mActionListener = sender;
        return this;
    }

    /**
     * Only valid after onCreate has run, since mContentEdt is assigned there. Setting the text
     * fires the watcher, so the buttons update for the new content.
     */
    public void setContent(String content) {
        mContentEdt.setText(content);
    }

    public interface ActionListener {
        void send(String content, int voaid);

        void translate(String content);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String stuff = editable.toString().trim();
            int length = stuff.length();

            // A match offers only translate; otherwise only send is offered.
            if (Patterns.PCN.matcher(stuff).find()) {
                mSendBtn.setVisibility(View.GONE);
                mTranslateBtn.setVisibility(View.VISIBLE);
            } else {
                mTranslateBtn.setVisibility(View.GONE);
                mSendBtn.setVisibility(View.VISIBLE);
            }

            // Whitespace-only input counts as empty because the text was trimmed.
            if (length == 0) {
                mSendBtn.setEnabled(false);
            } else {
                mSendBtn.setEnabled(true);
            }

        }
    };

    /**
     * 编写新评论
     */
    public void writeComment(int voaid) {
        this.voaid = voaid;

        // show() must come first, because on the first show it runs onCreate, which finds the
        // views used below.
        show();

        // Clears any prefix left over from an earlier reply.
        mReplyStuff = null;
        mReplyTv.setVisibility(View.GONE);

        focusContent();
    }

    /**
     * 回复某个人
     */
    public void replyToSomeone(String targetUserName) {
        show();

        // The reply string resource followed by the name and a colon; clickSend puts this in front
        // of the content.
        mReplyStuff = getContext().getString(R.string.reply) + targetUserName + ":";
        mReplyTv.setText(mReplyStuff);
        mReplyTv.setVisibility(View.VISIBLE);
        focusContent();
    }

    private void focusContent() {
        // Focusing the edit text and requesting the soft input brings up the keyboard for it.
        mContentEdt.findFocus();
        mContentEdt.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mContentEdt, 0);
    }

    void clickSend(View view) {
        String content = mContentEdt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), "评论不可为空!", Toast.LENGTH_SHORT).show();
        } else {
            // The field is cleared and the dialog closed before sending, so the typed text is gone
            // whatever the send result.
            mContentEdt.setText("");
            dismiss();
            // The prefix is added after the emptiness check, so a reply still needs some text of
            // its own.
            if (mReplyStuff != null) {
                content = mReplyStuff + content;
            }
            if (mActionListener != null) {
                mActionListener.send(content, voaid);
            }
        }
    }

    void clickTranslate(View view) {
        String content = mContentEdt.getText().toString().trim();
        // Translate sends the text without the reply prefix and leaves the dialog open.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), "评论不可为空!", Toast.LENGTH_SHORT).show();
        } else {
            if (mActionListener != null) {
                mActionListener.translate(content);
            }
        }
    }

}
