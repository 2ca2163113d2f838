/*
 * Shows a book-gift prompt whose description embeds a clickable QQClickableSpan, and either closes
 * or opens FragmentHolderActivity on the book_gift fragment with FAMOUS arguments. The title is
 * built the same way in onCreate and in clickGo, so the dialog and the screen it opens carry the
 * same title.
 */
package com.zaldenix.voaseries.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.act.BookGiftFragment;
import com.zaldenix.voaseries.ui.holder.FragmentHolderActivity;
import com.zaldenix.voaseries.ui.widget.QQClickableSpan;

public class GoScoreDialog extends AlertDialog {

    TextView mTitleTv;
    TextView mDescriptionTv;

    public GoScoreDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_go_score);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mTitleTv = findViewById(R.id.text_title);
        mDescriptionTv = findViewById(R.id.text_description);

        findViewById(R.id.text_refuse).setOnClickListener(this::clickRefuse);
        findViewById(R.id.text_go).setOnClickListener(this::clickGo);

        mTitleTv.setText(getContext().getString(R.string.book_gift, getContext().getString(R.string.english_masterpiece)));

        String qq = getContext().getString(R.string.english_masterpiece_gift_qq);

        //noinspection ConstantConditions
        SpannableString qqSpan = new SpannableString(qq);

        qqSpan.setSpan(new QQClickableSpan(getContext(), qq), 0, qq.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The description resource must contain at least one '*', and the span is placed in its
        // spot. For example "Join * today" splits into "Join " and " today", and the span goes
        // between them. Without a '*' infos[1] throws, and text after a second '*' is dropped.
        String[] infos = getContext().getString(R.string.english_masterpiece_description).split("\\*");

        SpannableStringBuilder infoSpan = new SpannableStringBuilder();

        infoSpan.append(infos[0]).append(qqSpan).append(infos[1]);

        mDescriptionTv.setText(infoSpan);

        // Without LinkMovementMethod the TextView does not route touches to the span, so the
        // embedded text would not react to clicks.
        mDescriptionTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void clickRefuse(View view) {
        dismiss();
    }

    /**
     * Dismisses before starting the activity so the prompt is not left showing behind the new
     * screen.
     */
    private void clickGo(View view) {
        dismiss();

        Intent intent = new Intent(getContext(), FragmentHolderActivity.class);
        Bundle args = BookGiftFragment.buildArguments(BookGiftFragment.Type.FAMOUS);

        intent.putExtra("fragmentname", "book_gift");
        intent.putExtra("arguments", args);
        intent.putExtra("title",
                getContext().getString(R.string.book_gift, getContext().getString(R.string.english_masterpiece)));

        getContext().startActivity(intent);
    }

}
