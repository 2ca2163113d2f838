/*
 * A full-width dialog anchored to the bottom of the screen for writing a comment or a reply, with
 * a button to translate the text. The Sender, Translator and comment to reply to are set through
 * chained setters before the dialog is shown. A translate tap on Chinese text hands it to the
 * Translator, and setTranslateResult puts the result into the field. A second tap on that unedited
 * result restores the Chinese. Sending is refused for empty text or text containing Chinese
 * ideographs.
 */
package com.zaldenix.headlinelibrary.ui.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.Comment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputCommentDialog extends Dialog {

    EditText mCommentEdt;
    private Sender mSender;
    private Translator mTranslator;
    ImageView ivTrans;
    /**
     * Null means a top-level comment; otherwise it sets the input hint and is passed to the
     * Sender.
     */
    private Comment commentToReply;
    /**
     * Last text given to setTranslateResult, used to tell whether the field still holds an
     * unedited result.
     */
    private String contentEnglish;
    /**
     * The Chinese text most recently sent for translation, restored when the user switches back.
     */
    private String contentCH;
    private boolean isTranslate;//是否执行了翻译

    public InputCommentDialog(@NonNull Context context) {
        super(context, R.style.HeadlineDialog);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width fills the screen, and height wraps the dialog's content.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Each setter returns this so the calls can be chained before show().
     */
    public InputCommentDialog setSender(Sender sender) {
        this.mSender = sender;
        return this;
    }

    public InputCommentDialog setTranslator(Translator translator) {
        this.mTranslator = translator;
        return this;
    }

    public InputCommentDialog setCommentToReply(Comment comment) {
        this.commentToReply = comment;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headline_dialog_input_comment);
        mCommentEdt = findViewById(R.id.edit_comment);
        ivTrans = findViewById(R.id.iv_trans);
        ivTrans.setOnClickListener(this::translate);
        findViewById(R.id.button_send).setOnClickListener(this::send);
        mCommentEdt.addTextChangedListener(mTextWatcher);
        // Runs at creation, so setCommentToReply must be called before the dialog is first shown
        // for the hint to appear.
        if (commentToReply != null) {
            mCommentEdt.setHint("reply to " + commentToReply.getUsername());
        }
    }

    void send(View view) {
        // Trimmed text, so input made only of whitespace counts as empty.
        String content = mCommentEdt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mCommentEdt.setError(getContext().getString(R.string.headline_comment_empty_warn));
        } else {
            // The dialog stays open with the text intact so the user can edit or translate it.
            if (isContainChinese(content)) {//包含中文就不让发送
                Toast.makeText(getContext(), "推荐输入英文评论", Toast.LENGTH_SHORT).show();
            } else {
                // Dismisses before handing off; with no Sender set, the text is simply dropped.
                dismiss();
                if (mSender != null) {
                    mSender.send(content, commentToReply);
                }
            }
        }
    }

    /**
     * 设置翻译结果
     */
    public void setTranslateResult(String bean) {
        // Needs onCreate to have run, since mCommentEdt and ivTrans are created there.
        contentEnglish = bean;
        mCommentEdt.setText(bean);
        ivTrans.setImageResource(R.drawable.headline_ic_en_ch);
    }

    private void translate(View view) {
        String content = mCommentEdt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mTranslator == null) {
            return;
        }
        if (isContainChinese(content)) {
            // Remembers that a translation was requested and which Chinese text it came from, so
            // it can be restored later.
            isTranslate = true;
            contentCH = content;
            mTranslator.translate(content);
        } else {
            //判断当前是英文点击出来的中文，就显示当前输出的中文
            if (isTranslate && content.equals(contentEnglish)) {
                mCommentEdt.setText(contentCH);
                ivTrans.setImageResource(R.drawable.headline_ic_ch_en);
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
        public void afterTextChanged(Editable editable) {
            editable.toString().trim().length();
        }
    };

    interface Sender {
        void send(String content, Comment commentToReply);
    }

    interface Translator {
        void translate(String text);
    }


    /**
     * 判断是否有中文
     */
    private boolean isContainChinese(String str) {
        // The class covers U+4E00 to U+9FA5 in the CJK Unified Ideographs block. find() stops at
        // the first match, so "hi 你" returns true and "hi" returns false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
}
