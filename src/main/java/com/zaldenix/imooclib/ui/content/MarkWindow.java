/*
 * Popup for rating and commenting, with a rating bar, a text field and a submit button. On submit
 * it requires a logged-in user, non-blank text and a non-zero rating, and shows a toast for the
 * first condition that fails. Otherwise it closes itself and passes the trimmed text and the
 * rating doubled to an integer to the listener. setRating pre-fills both inputs.
 */
package com.zaldenix.imooclib.ui.content;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zaldenix.imooclib.R;
import com.zaldenix.module.user.IyuUserManager;

class MarkWindow extends PopupWindow {

    /**
     * May be null; a valid submit then only closes the window.
     */
    private OnSubmitListener mListener;

    private EditText mContentEdt;
    private RatingBar mRatingBar;

    public MarkWindow(Context context, int width, int height) {
        super();
        // Focusable so the EditText inside the popup can take keyboard input.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(context).inflate(R.layout.imooc_window_mark, null));

        initUI();
    }

    /**
     * Works right after construction, since initUI has already bound both views.
     */
    public void setRating(float rating, String content) {
        mRatingBar.setRating(rating);
        mContentEdt.setText(content);
    }

    public void setOnSubmitListener(OnSubmitListener listener){
        this.mListener = listener;
    }

    private void initUI() {
        mContentEdt = getContentView().findViewById(R.id.editText);
        mRatingBar = getContentView().findViewById(R.id.rating_bar);

        getContentView().findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (!IyuUserManager.getInstance().checkUserLogin()){
                    Toast.makeText(v.getContext(), R.string.imooc_study_login_hint,Toast.LENGTH_SHORT).show();
                } else {
                    String content = mContentEdt.getText().toString().trim();
                    // Doubling turns half-star steps into whole numbers, so 3.5 stars gives 7; the
                    // cast drops any smaller fraction.
                    int star = (int) (mRatingBar.getRating() * 2);
                    if (TextUtils.isEmpty(content)){
                        Toast.makeText(v.getContext(), R.string.imooc_study_input_comment, Toast.LENGTH_SHORT).show();
                    } else if (star == 0) {
                        Toast.makeText(v.getContext(), R.string.imooc_rating_hint, Toast.LENGTH_SHORT).show();
                    } else {
                        // Dismissed before the callback, so the listener runs with the window
                        // already closed.
                        dismiss();
                        if (mListener != null) {
                            mListener.onSubmit(content, star);
                        }
                    }
                }
            }
        });
    }

    public interface OnSubmitListener {
        void onSubmit(String content, int star);
    }
}
