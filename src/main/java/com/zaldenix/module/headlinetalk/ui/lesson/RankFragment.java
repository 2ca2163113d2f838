/*
 * Shows the dubbing entries of one lesson in a refreshable list, opens a watch screen on tap and
 * sends thumbs-ups for logged-in users. The lesson arrives as a parcelable argument, and
 * RankPresenter makes the requests and calls back into the view methods here. The presenter and
 * adapter are made once in onCreate. The presenter is attached to each new view in onViewCreated
 * and detached in onDestroyView, so results that arrive with no view are dropped. Every new view
 * and every pull-to-refresh calls load.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.data.model.Ranking;
import com.zaldenix.module.headlinetalk.ui.lesson.watch.WatchDubbingActivity;
import com.zaldenix.module.user.IyuUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程页的“排行”：这一课的配音作品，点一个观看，可以点赞
 */
public class RankFragment extends Fragment implements RankMvpView {

    private static final String KEY_HEADLINE = "headline";

    private Headline mHeadline;
    private RankPresenter mPresenter;
    private RankAdapter mAdapter;

    private SwipeRefreshLayout mRefreshLayout;
    private View mLoadingView;
    private View mEmptyView;

    /**
     * Keeps the lesson in the arguments so that it comes back when the fragment is recreated.
     */
    public static RankFragment newInstance(Headline headline) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_HEADLINE, headline);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read with no null check, so instances must come from newInstance.
        mHeadline = getArguments().getParcelable(KEY_HEADLINE);
        mPresenter = new RankPresenter();
        mAdapter = new RankAdapter();
        mAdapter.setOnClickListener(new RankAdapter.OnClickListener() {
            @Override
            public void onClickLayout(Ranking ranking, int position) {
                // The lesson's type and id go along so the watch screen can build a share from
                // them.
                startActivity(WatchDubbingActivity.buildIntent(getContext(), ranking, mHeadline.type, mHeadline.id));
            }

            @Override
            public void onClickThumbs(int talkId) {
                // Without a login no request is sent, and the user only sees a hint.
                if (IyuUserManager.getInstance().checkUserLogin()) {
                    // The lesson id is parsed as a decimal integer here and in load, so a
                    // non-numeric id throws NumberFormatException.
                    mPresenter.thumb(talkId, IyuUserManager.getInstance().getUserId(),
                            Integer.parseInt(mHeadline.id), mHeadline.type);
                } else {
                    showToast(R.string.headlinetalk_login_first);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.headlinetalk_fragment_rank, container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mLoadingView = view.findViewById(R.id.loading_view);
        mEmptyView = view.findViewById(R.id.text_empty);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // Pull-to-refresh reruns the same request, and the presenter stops the spinner through
        // dismissRefreshingView on success and on failure.
        mRefreshLayout.setOnRefreshListener(this::load);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is attached before load because the presenter checks isViewAttached before it
        // shows the loading layout.
        mPresenter.attachView(this);
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    private void load() {
        mPresenter.getRankings(Integer.parseInt(mHeadline.id), mHeadline.type);
    }

    @Override
    public void showRankings(List<Ranking> rankingList) {
        // Hides the empty text that an earlier empty result may have left showing.
        mEmptyView.setVisibility(View.GONE);
        mAdapter.setRankingList(rankingList);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmptyRankings() {
        // A fresh empty list clears the rows of an earlier load before the empty text shows.
        mAdapter.setRankingList(new ArrayList<>());
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingLayout() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingLayout() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void dismissRefreshingView() {
        mRefreshLayout.setRefreshing(false);
    }
}
