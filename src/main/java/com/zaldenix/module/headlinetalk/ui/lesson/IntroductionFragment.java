/*
 * Shows one text in a TextView and keeps it in the fragment arguments, so it survives the view and
 * the fragment being recreated. setText can change the text before or after the view exists.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldenix.module.headlinetalk.R;

/**
 * 课程页的“简介”：课程的中文摘要
 */
public class IntroductionFragment extends Fragment {

    private static final String KEY_TEXT = "text";

    private TextView mTextTv;

    public static IntroductionFragment newInstance(String text) {
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.headlinetalk_fragment_introduction, container, false);
        mTextTv = view.findViewById(R.id.text_introduction);
        // Without arguments, the view shows empty text.
        mTextTv.setText(getArguments() != null ? getArguments().getString(KEY_TEXT) : null);
        return view;
    }

    public void setText(String text) {
        // Writing into the arguments means a rebuilt view shows the latest text, not the text
        // given to newInstance.
        if (getArguments() != null) {
            getArguments().putString(KEY_TEXT, text);
        }
        // Before onCreateView the TextView does not exist yet, so only the arguments change.
        if (mTextTv != null) {
            mTextTv.setText(text);
        }
    }
}
