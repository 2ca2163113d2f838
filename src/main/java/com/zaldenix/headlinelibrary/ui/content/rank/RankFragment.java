/*
 * Shows the evaluation ranking for the headline being played: a champion header, the signed-in
 * user's own entry and a paged list. The headline arrives as a sticky PlayHeadlineEvent on
 * ContentBus. The fragment registers only once its activity is created and it is visible, so
 * registering replays the latest event into onEvent, which starts the load. Requests go through
 * RankPresenter and come back in onEvalRankListLoaded, where start 0 replaces everything and any
 * other start appends. Pull-to-refresh reloads from 0, and load-more continues from the adapter's
 * size in steps of PAGE_NUM.
 */
package com.zaldenix.headlinelibrary.ui.content.rank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.RankUser;
import com.zaldenix.headlinelibrary.ui.content.event.ContentBus;
import com.zaldenix.headlinelibrary.ui.content.event.PlayHeadlineEvent;
import com.zaldenix.headlinelibrary.ui.content.read.ReadAudioActivity;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;
import com.zaldenix.widget.wd.WaitDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜Fragment
 */

public class RankFragment extends Fragment implements RankMvpView {
    /**
     * Page size for every request; a reply shorter than this marks the last page.
     */
    private static final int PAGE_NUM = 20;
    RankPresenter mPresenter;

    private WaitDialog mWaitDialog;

    /**
     * True from onActivityCreated until onDestroy; visibility hints that arrive before then are
     * ignored because the views and presenter are not ready.
     */
    private boolean isPrepared = false;
    private boolean isLastPage = false;

    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshContainer;
    TextView mEmptyTv;
    NestedScrollView mScrollContainer;

    RelativeLayout mMyContainer;

    TextView mMyInfoTv;
    TextView mMyNameTv;
    ImageView mMyIv;
    TextView mMyTv;

    ImageView mChampionIv;
    TextView mChampionNameTv;
    TextView mChampionScoreTv;
    TextView mChampionTv;

    private RankAdapter mAdapter;

    /**
     * The headline whose ranking is shown. It is set only from PlayHeadlineEvent and is used by
     * every load and every click.
     */
    private Headline headline;
    /**
     * Whether the current headline's ranking has been requested. False means an event arrived
     * while the page was hidden, so the next visible hint must load it.
     */
    private boolean headlineLoad = false;

    public static RankFragment newInstance() {
        RankFragment fragment = new RankFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any request can start, so the presenter's setWaitDialog calls always have
        // a dialog to show or dismiss.
        mWaitDialog = new WaitDialog(getContext())
                .setContent(getString(R.string.srl_footer_loading));

        mPresenter = new RankPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.headline_fragment_eval_rank, container, false);

        mEmptyTv = (TextView)v.findViewById(R.id.text_empty);

        mRecyclerView = (RecyclerView)v.findViewById(R.id.recycler);
        mScrollContainer = (NestedScrollView) v.findViewById(R.id.scroll);
        mRefreshContainer = (SmartRefreshLayout)v.findViewById(R.id.container);

        mChampionIv = (ImageView)v.findViewById(R.id.rank_user_image);
        mChampionNameTv = (TextView)v.findViewById(R.id.rank_user_name);
        mChampionScoreTv = (TextView)v.findViewById(R.id.champion_read_words);
        mChampionTv = (TextView)v.findViewById(R.id.rank_user_image_text);

        mMyContainer = (RelativeLayout)v.findViewById(R.id.re_my_info);
        mMyNameTv = (TextView)v.findViewById(R.id.username);
        mMyIv = (ImageView)v.findViewById(R.id.image_my);
        mMyTv = (TextView)v.findViewById(R.id.text_my);
        mMyInfoTv = (TextView)v.findViewById(R.id.rank_info);

        v.findViewById(R.id.re_champion).setOnClickListener(view -> clickChampion(view));
        mMyContainer.setOnClickListener(view -> clickMine(view));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached before any listener can fire a request, so the presenter's callbacks reach this
        // view.
        mPresenter.attachView(this);

        // Both the empty text and the content stay hidden until the first page answers, so neither
        // appears before data arrives.
        mEmptyTv.setVisibility(View.GONE);
        mScrollContainer.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setFocusable(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayout.VERTICAL));
        mAdapter = new RankAdapter();
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshContainer.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh header closes at once; the presenter's wait dialog shows the
                // progress instead.
                refreshLayout.finishRefresh();
                mPresenter.getEvalRankList(IyuUserManager.getInstance().getUserId(),
                        headline, 0, PAGE_NUM);
            }
        });
        mRefreshContainer.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
                if (isLastPage) {
                    showToast(getString(R.string.headline_all_data_load));
                } else {
                    // The adapter's size is the next offset: after a first page of 20 rows, the
                    // second page starts at 20.
                    mPresenter.getEvalRankList(IyuUserManager.getInstance().getUserId(),
                            headline, mAdapter.getItemCount(), PAGE_NUM);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // If the page is already visible when the activity is created, it registers now, and the
        // replayed sticky event triggers the load.
        if (getUserVisibleHint() && !ContentBus.BUS.isRegistered(this)) {
            ContentBus.BUS.register(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isPrepared) {
            // On the first visible hint, registering delivers the sticky headline to onEvent. If
            // already registered, it loads only when a new headline arrived while the page was
            // hidden.
            if (!ContentBus.BUS.isRegistered(this)) {
                ContentBus.BUS.register(this);
            } else if (!headlineLoad) {
                headlineLoad = true;
                loadRank();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isPrepared = false;
        // Unregistering only in onDestroy, not when hidden, keeps headline changes arriving while
        // the page is off screen.
        ContentBus.BUS.unregister(this);
        mPresenter.detachView();
    }

    /**
     * Sticky, so a headline posted before registration is still delivered; MAIN, because the
     * handler touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayHeadlineEvent event) {
        // The same headline again does nothing. A new one loads now if the page is visible;
        // otherwise it is marked pending for setUserVisibleHint.
        if (headline == null || !headline.equals(event.headline)) {
            headline = event.headline;

            if (getUserVisibleHint()) {
                headlineLoad = true;
                loadRank();
            } else {
                headlineLoad = false;
            }
        }
    }

    private void loadRank() {
        mPresenter.getEvalRankList(IyuUserManager.getInstance().getUserId(),
                headline, 0, PAGE_NUM);
    }

    private void setChampionView(RankUser rankUser) {
        String name = rankUser.getDisplayName();

        // 设置文字信息
        mChampionNameTv.setText(name);
        mChampionScoreTv.setText(String.valueOf(rankUser.scores));

        // 设置头像
        Util.setHeadView(getContext(), rankUser.imgSrc, name, mChampionIv, mChampionTv);
    }

    private void setMyView(RankUser rankUser) {
        // A uid of 0 hides the own-entry row. Any other uid shows it with name, avatar, sentence
        // count, score and rank.
        if (rankUser.uid == 0) {
            if (mMyContainer.getVisibility() != View.GONE) {
                mMyContainer.setVisibility(View.GONE);
            }
        } else {
            if (mMyContainer.getVisibility() != View.VISIBLE) {
                mMyContainer.setVisibility(View.VISIBLE);
            }

            String name = rankUser.getDisplayName();
            // 设置文字信息
            mMyNameTv.setText(name);

            // 设置头像
            Util.setHeadView(getContext(), rankUser.imgSrc, name, mMyIv, mMyTv);

            mMyInfoTv.setText(String.format("句子: %s  得分: %s  排名: %s",
                    rankUser.count, rankUser.scores, rankUser.ranking));
        }
    }

    private void clickChampion(View view) {
        RankUser user = mAdapter.getChampion();
        if (user != null) {
            // The champion is read from the adapter at click time, so it follows the last loaded
            // first page.
            Intent intent = ReadAudioActivity.buildIntent(getContext(), user.uid,
                    headline.id, headline.type, headline.title, user.getName(), user.imgSrc);
            startActivity(intent);
        }
    }

    private void clickMine(View view) {
        // Only a signed-in user can open their own reading, and that user's id, name and image
        // come from the user manager, not from the ranking data.
        if (IyuUserManager.getInstance().checkUserLogin()) {
            User user = IyuUserManager.getInstance().getCurrentUser();
            Intent intent = ReadAudioActivity.buildIntent(getContext(), user.uid,
                    headline.id, headline.type, headline.title, user.name, user.imgUrl);
            startActivity(intent);
        }
    }

    /**
     * Opens the reading screen for the clicked row's user on the current headline.
     */
    private RankAdapter.OnItemClickListener mOnItemClickListener =
            new RankAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(RankUser rankUser) {
            Intent intent = ReadAudioActivity.buildIntent(getContext(), rankUser.uid,
                    headline.id, headline.type, headline.title, rankUser.getName(),
                    rankUser.imgSrc);
            startActivity(intent);
        }
    };

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setWaitDialog(boolean show) {
        if (show) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onEvalRankListLoaded(int start, RankUser myself, List<RankUser> list) {
        // Start 0 is a fresh load. A non-empty list shows the content, the own entry and the
        // champion (element 0) and replaces the rows. An empty list shows only the empty text.
        if (start == 0) {
            if (list.size() > 0) {
                if (mEmptyTv.getVisibility() != View.GONE) {
                    mEmptyTv.setVisibility(View.GONE);
                }
                if (mScrollContainer.getVisibility() != View.VISIBLE) {
                    mScrollContainer.setVisibility(View.VISIBLE);
                }
                setMyView(myself);
                setChampionView(list.get(0));
                mAdapter.setData(list);
            } else {
                mScrollContainer.setVisibility(View.GONE);
                mEmptyTv.setVisibility(View.VISIBLE);
            }
        } else {
            // Later pages only refresh the own entry and append rows; the champion header keeps
            // the first page's user.
            setMyView(myself);
            mAdapter.addData(list);
        }

        // Example: 20 rows requested and 7 returned sets isLastPage, so the next load-more only
        // shows a toast. An exactly full final page leaves it false until a following reply
        // returns fewer rows.
        isLastPage = (list.size() < PAGE_NUM);
    }
}
