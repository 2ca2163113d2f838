/*
 * Paged list screen for one headline type. The fragment holds the view side and TalkStuffPresenter
 * does the loading. A swipe refresh or the first view creation asks for page 1, and reaching the
 * list end asks for the page after mCurrentPage. The presenter reports back through the
 * TalkStuffMvpView callbacks. Endless loading is switched on only after a non-empty page arrives,
 * so an empty page stops further paging, and tapping a row opens LessonPlayActivity with that
 * headline and the full list.
 */
package com.zaldenix.module.headlinetalk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.ui.lesson.LessonPlayActivity;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class TalkStuffFragment extends Fragment implements TalkStuffMvpView {

    private static final int PAGE_COUNT = 10;

    WaitDialog mWaitDialog;

    Toolbar mToolbar;
    SwipeRefreshLayout mContainer;
    EndlessListRecyclerView mRecyclerView;
    TalkStuffAdapter mAdapter;
    TalkStuffPresenter mPresenter;

    private static final String KEY_TYPE = "type";
    private String mType;

    /**
     * Last page that returned data. It starts at 0, so the first load-more after page 1 asks for
     * page 2.
     */
    private int mCurrentPage;

    public TalkStuffFragment() {
    }

    public static Bundle buildArguments(String type) {
        Bundle b = new Bundle();
        b.putString(KEY_TYPE, type);
        return b;
    }

    public static TalkStuffFragment newInstance(Bundle args) {
        TalkStuffFragment fragment = new TalkStuffFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new TalkStuffAdapter();
        mPresenter = new TalkStuffPresenter();
        mWaitDialog = new WaitDialog(getContext())
                .setContent(getString(R.string.headlinetalk_loading));
        // A missing or empty type falls back to meiyu, so mType is never null when it is passed to
        // the presenter.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(KEY_TYPE))) {
            mType = getArguments().getString(KEY_TYPE);
        } else {
            mType = "meiyu";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.headlinetalk_fragment_talk_list, container, false);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mContainer = (SwipeRefreshLayout) view.findViewById(R.id.container);
        mRecyclerView = (EndlessListRecyclerView) view.findViewById(R.id.recycler);
        
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1. The current endless state is passed so the
                // presenter can restore it if the request fails.
                mPresenter.initData(mType, PAGE_COUNT, mRecyclerView.getEndless());
            }
        });
        mRecyclerView.setOnEndlessListener(new EndlessListRecyclerView.OnEndlessListener() {
            @Override
            public void onEndless() {
                mPresenter.loadMore(mType, mCurrentPage + 1, PAGE_COUNT, mRecyclerView.getEndless());
            }
        });
        // Paging stays off until the first page loads, so the endless listener cannot fire before
        // mCurrentPage is set.
        mRecyclerView.setEndless(false);

        mAdapter.setOnClickListener(new TalkStuffAdapter.OnClickListener() {
            @Override
            public void onClick(Headline lesson, ArrayList<Headline> lessons) {
                Intent intent = LessonPlayActivity.buildIntent(getContext(), lesson, lessons);
                startActivity(intent);
            }
        });

        // Runs on every view creation, so returning to this fragment from the back stack reloads
        // page 1.
        mPresenter.initData(mType, PAGE_COUNT, mRecyclerView.getEndless());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void setRefresh(boolean value) {
        mContainer.setRefreshing(value);
    }

    @Override
    public void setWaitDialog(boolean visible) {
        if (visible) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void setEndless(boolean value) {
        mRecyclerView.setEndless(value);
    }

    @Override
    public void onDataLoaded(int page, List<Headline> data) {
        // Example: page 2 with 10 items sets mCurrentPage to 2, appends to the adapter and
        // re-enables paging. An empty page 3 leaves mCurrentPage at 2, shows the all-loaded toast
        // and leaves paging off, because the presenter disabled it before the request.
        if (data.size() > 0) {
            mCurrentPage = page;
            if (page == 1) {
                // The presenter's list is handed to the adapter as its backing list, so later
                // pages are appended into it.
                mAdapter.setData((ArrayList<Headline>) data);
            } else {
                mAdapter.addData((ArrayList<Headline>) data);
            }
            setEndless(true);
        } else {
            if (page == 1) {
                Toast.makeText(getContext(), R.string.headline_no_data, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.headline_all_data_load, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
