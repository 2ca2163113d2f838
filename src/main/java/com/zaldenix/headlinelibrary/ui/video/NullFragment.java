/*
 * Placeholder page for the small-video type when the app hands in no fragment of its own.
 */
package com.zaldenix.headlinelibrary.ui.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zaldenix.headlinelibrary.R;

public class NullFragment extends Fragment {

    public static NullFragment newInstance() {
        return new NullFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.headline_fragment_null, container, false);
    }
}
