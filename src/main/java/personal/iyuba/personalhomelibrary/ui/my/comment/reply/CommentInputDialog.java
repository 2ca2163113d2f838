/*
 * Bottom-anchored comment input dialog. It counts trimmed characters against LIMIT and switches
 * the button between a send label and a translate label depending on StringUtils.isChinese.
 * Finished text goes to whichever sender interfaces were set. Text that isChinese accepts first
 * goes through DialogPresenter.translate, whose result replaces the field text so a second tap
 * sends it. setCommentSender, setCommentReplySender, sendType and sendID only store values that
 * clickSend reads, so they must be called before the user taps send.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment.reply;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import personal.iyuba.personalhomelibrary.utils.StringUtils;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class CommentInputDialog extends Dialog implements DialogMvpView {

    /**
     * Chooses between CommentSender.send and sendSend. Any value other than SEND_TO_COMMENT, not
     * only SEND_TO_SEND, selects sendSend.
     */
    private int mSendType = SEND_TO_COMMENT;
    private CommentSender mSender;
    private CommentReplySender mReplySender;

    private DialogPresenter mPresenter;

    /**
     * Loaded in onCreate; replyToSomeone puts it before the name and a colon.
     */
    String mReplyPrefix;
    private String mBackId;
    private String mUpId;
    private String mGrade;
    private String mName;
    private int mVoaId;

    private static final int LIMIT = 200;
    public static final int SEND_TO_COMMENT = 201;
    public static final int SEND_TO_SEND = 202;

    public CommentInputDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog_personal);

        Window window = getWindow();
        //对话框视图
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        mPresenter = new DialogPresenter();
        mPresenter.attachView(this);
    }

    EditText mContentEdt;
    Button mSendBtn;
    TextView mLeftHintTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_comment_personal);
        mContentEdt = findViewById(R.id.edit_comment);
        mSendBtn = findViewById(R.id.button_send);
        mLeftHintTv = findViewById(R.id.text_left_hint);
        mSendBtn.setOnClickListener(this::clickSend);
        mReplyPrefix = getContext().getResources().getString(R.string.reply_personal);

        mContentEdt.addTextChangedListener(mTextWatcher);
        // Send starts disabled, and the text watcher enables it once the trimmed text is
        // non-empty. The hint starts at the full LIMIT of 200.
        mSendBtn.setEnabled(false);
        String leftHint = getContext().getString(R.string.comment_left_hint_personal,LIMIT);
        mLeftHintTv.setText(leftHint);
    }

    public CommentInputDialog setCommentSender(CommentSender sender) {
        mSender = sender;
        return this;
    }

    public CommentInputDialog setCommentReplySender(CommentReplySender sender, String backId, int voaId) {
        mReplySender = sender;
        mBackId = backId;
        mVoaId = voaId;
        return this;
    }

    public void sendType(int type) {
        mSendType = type;
    }

    public void sendID(String upId, String grade, String name) {
        mUpId = upId;
        mGrade = grade;
        mName = name;
    }

    /**
     * show() comes first so that onCreate has run and mContentEdt exists before it is focused and
     * filled. The field is then set to prefix + name + colon, with the cursor placed after it.
     */
    public void replyToSomeone(String someone) {
        show();
        mContentEdt.findFocus();
        mContentEdt.requestFocus();
        //弹出键盘
        InputMethodManager manager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(mContentEdt, 0);
        //设置初始字符串
        mContentEdt.setText(mReplyPrefix + someone + ":");
        //设置光标到最后
        mContentEdt.setSelection(mContentEdt.length());
    }

    /**
     * Empty text or text over LIMIT (after trimming) shows a toast and leaves the dialog open.
     * Otherwise it either requests a translation and blocks clicks until the presenter answers, or
     * clears the field, sends and dismisses.
     */
    void clickSend(View view) {
        String text = mContentEdt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), "评论不可为空!", Toast.LENGTH_SHORT).show();
        } else if (text.length() > LIMIT) {
            Toast.makeText(getContext(), "评论超出限制,最大长度" + LIMIT + "!", Toast.LENGTH_SHORT).show();
        } else {
            if (StringUtils.isChinese(mContentEdt.getText().toString().trim())) {
                mPresenter.translate(mContentEdt.getText().toString(), "toenglish");
                mSendBtn.setClickable(false);
            } else {
                mContentEdt.setText("");
                // Both senders may be set, and each non-null one receives the same text.
                if (mSender != null) {
                    if (mSendType == SEND_TO_COMMENT) {
                        mSender.send(text);
                    } else {
                        mSender.sendSend(text, mUpId, mGrade, mName);
                    }
                }
                if (mReplySender != null) {
                    mReplySender.sendSend(text, mBackId, mVoaId);
                }
                dismiss();
            }
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count uses trimmed text, so leading and trailing spaces are free. 150 characters
            // leave 50; 230 clamp the hint at 0, and clickSend will refuse that text.
            int contentLength = s.toString().trim().length();
            if (contentLength == 0) {
                mSendBtn.setEnabled(false);
            } else {
                mSendBtn.setEnabled(true);
                int left = LIMIT - contentLength;
                String hint;
                if (left > 0) {
                    hint = getContext().getString(R.string.comment_left_hint_personal, left);
                } else {
                    hint = getContext().getString(R.string.comment_left_hint_personal, 0);
                }
                mLeftHintTv.setText(hint);
            }
            // The label is rechecked on every change, so editing a translation back into Chinese
            // brings the translate label back.
            if (!StringUtils.isChinese(s.toString().trim())) {
                mSendBtn.setText(getContext().getString(R.string.comment_send_personal));
            } else {
                mSendBtn.setText(getContext().getString(R.string.comment_translate_personal));
            }
        }
    };

    /**
     * Every presenter outcome re-enables clicking: this method on failure, onTranslateSuccess, and
     * showDialog for rejected words.
     */
    @Override
    public void showMessage(String content) {
        ToastFactory.showShort(getContext(), content);
        mSendBtn.setClickable(true);
    }

    @Override
    public void onTranslateSuccess(String content) {
        mContentEdt.setText(content);
        mSendBtn.setText(getContext().getString(R.string.comment_send_personal));
        mSendBtn.setClickable(true);
    }

    @Override
    public void onBadInfo(String content) {
        // Shows the word list from the presenter under a heading in an alert. showDialog then
        // clears the input, so the rejected text is discarded.
        showDialog("以下词语属于违禁词:\n" + content);
    }

    private void showDialog(String content) {
        new AlertDialog.Builder(getContext(),R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(getContext().getString(R.string.tips_personal))
                .setMessage(content)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
        mContentEdt.setText("");
        mSendBtn.setClickable(true);
    }

    /**
     * send is used for SEND_TO_COMMENT; sendSend also carries the id, grade and name stored by
     * sendID.
     */
    public interface CommentSender {
        void send(String comment);
        void sendSend(String text, String upId, String grade, String name);
    }

    /**
     * Receives the text together with the backId and voaId stored by setCommentReplySender.
     */
    public interface CommentReplySender {
        void sendSend(String text, String backId, int voaId);
    }
}
