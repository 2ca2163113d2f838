/*
 * Inflates the header layout, then shows the title bar or removes it from the layout according to
 * ExtraDataHelper.shouldShowToolbar(). Once the view exists, the fragment puts the child fragment
 * that ExtraDataHelper builds for the context into frame_extra_container.
 */
package com.zaldenix.voaseries.ui.main.extra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldenix.voaseries.R;

/**
 * 主页面头条页：标题栏与 ExtraDataHelper 给出的标题列表
 */
public class ExtraFragment extends Fragment {

    public static ExtraFragment newInstance() {
        return new ExtraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extra, container, false);
        view.findViewById(R.id.text_title).setVisibility(ExtraDataHelper.shouldShowToolbar() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added only on first creation, because after a restore the child fragment manager brings
        // back the earlier child, and adding again would put a second one in the container.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.frame_extra_container, ExtraDataHelper.buildExtraFragment(getContext()))
                    .commitNow();
        }
    }
}
