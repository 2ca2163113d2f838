/*
 * The study screen's rank tab: the readers of the current article ranked by their read-aloud
 * scores, twenty at a time (more as the list is scrolled to its end), with the signed-in user's
 * own place above the list. Tapping a reader opens that reader's works on this article.
 */
package com.zaldenix.voaseries.ui.study.rank;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.SpeakRank;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.holder.FragmentHolderActivity;
import com.zaldenix.voaseries.ui.speak.SpeakWorkFragment;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import timber.log.Timber;

public class RankFragment extends Fragment {
    /**
     * The page size of each request. A page with fewer rows than this means the list has reached
     * its end.
     */
    private static final int PAGE_COUNT = 20;

    /**
     * These views are found in onCreateView and belong to the current view, so they are only valid
     * between onCreateView and onDestroyView.
     */
    SwipeRefreshLayout mContainer;
    EndlessListRecyclerView mRecyclerView;
    TextView mMyRankTv;
    TextView mEmptyTv;

    /**
     * Created together with the fragment, so the adapter and its rows outlive a destroyed view and
     * are set on the recreated list again.
     */
    private final RankListAdapter mAdapter = new RankListAdapter();
    private Voa mCurrentVoa;
    /**
     * Holds the one request in flight. Each load disposes of the previous request, so a refresh
     * drops a pending next page, and a next page drops a pending refresh.
     */
    private Disposable mDisposable;

    public static RankFragment newInstance() {
        return new RankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_rank, container, false);
        mContainer = view.findViewById(R.id.swipe_refresh_container);
        mRecyclerView = view.findViewById(R.id.recycler);
        mMyRankTv = view.findViewById(R.id.text_my_rank);
        mEmptyTv = view.findViewById(R.id.text_empty);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer.setColorSchemeResources(R.color.colorPrimary);
        // Pull to refresh reloads the list from its first entry.
        mContainer.setOnRefreshListener(() -> load(0));
        mRecyclerView.setAdapter(mAdapter);
        // Endless loading stays off until a full page has arrived.
        mRecyclerView.setEndless(false);
        // The next page starts at the number of rows already shown. For example, after two full
        // pages the start is 40.
        mRecyclerView.setOnEndlessListener(() -> load(mAdapter.getItemCount()));
        // Registered after the adapter is set. Because the event is sticky, the last PlayItemEvent
        // is delivered right away and triggers the first load.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Disposing of the request here stops a late result from touching views that are being
        // destroyed.
        RxUtil.dispose(mDisposable);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayItemEvent<Voa> event) {
        mCurrentVoa = event.item;
        // Each new article restarts the list from its first entry.
        load(0);
    }

    private void load(final int start) {
        // With no article there is nothing to request, so the spinner is stopped to keep a pull to
        // refresh from spinning forever.
        if (mCurrentVoa == null) {
            mContainer.setRefreshing(false);
            return;
        }
        RxUtil.dispose(mDisposable);
        // Turned off while a request runs, so reaching the end of the list cannot start a second
        // page request. Only onLoaded turns it back on.
        mRecyclerView.setEndless(false);
        int uid = AccountManager.getInstance().getUserId();
        mDisposable = DataManager.getInstance().getSpeakRank(uid, "D", mCurrentVoa.voaid, start, PAGE_COUNT)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(result -> onLoaded(start, result), throwable -> {
                    Timber.e(throwable);
                    // After a failure the list keeps its rows, and endless loading stays off
                    // because only onLoaded turns it back on.
                    mContainer.setRefreshing(false);
                    ToastFactory.showShort(getContext(), R.string.rank_load_failed);
                });
    }

    private void onLoaded(int start, Pair<List<SpeakRank>, SpeakRank> result) {
        mContainer.setRefreshing(false);
        // A first page replaces the rows, and any later page is appended to them.
        if (start == 0) {
            mAdapter.mData.clear();
        }
        mAdapter.mData.addAll(result.first);
        mAdapter.notifyDataSetChanged();
        // For example, 20 rows back means more may follow, so endless loading resumes, while 13
        // rows back ends it.
        mRecyclerView.setEndless(result.first.size() >= PAGE_COUNT);
        // Checked after the merge, so an empty later page does not show the empty text over the
        // rows already loaded.
        mEmptyTv.setVisibility(mAdapter.mData.isEmpty() ? View.VISIBLE : View.GONE);
        SpeakRank my = result.second;
        // The user's own place is shown only when the user is signed in and the response holds the
        // user's entry. isInfoInRank picks between the text with ranking, score and count and the
        // not-ranked text.
        if (AccountManager.getInstance().checkUserSignIn() && my != null) {
            mMyRankTv.setText(my.isInfoInRank()
                    ? getString(R.string.study_rank_mine, my.ranking, my.score, my.count)
                    : getString(R.string.study_rank_mine_none));
        } else {
            mMyRankTv.setText(R.string.study_rank_sign_in);
        }
    }

    private void openWorks(SpeakRank rank) {
        // mCurrentVoa is not null here, since rows only exist after a load, and every load needs
        // an article.
        Bundle args = SpeakWorkFragment.buildArguments(rank.uid, rank.name, mCurrentVoa.voaid, "2",
                rank.score, rank.getAverageScore(), rank.count, UserUtil.isVip(rank.vip));
        Intent intent = new Intent(getContext(), FragmentHolderActivity.class);
        intent.putExtra("fragmentname", "speakwork");
        intent.putExtra("arguments", args);
        intent.putExtra("title", rank.name);
        startActivity(intent);
    }

    private class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.Holder> {
        /**
         * Filled and cleared only by onLoaded, which calls notifyDataSetChanged after each change.
         */
        final List<SpeakRank> mData = new ArrayList<>();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_study_rank, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            SpeakRank rank = mData.get(position);
            holder.mRankingTv.setText(String.valueOf(rank.ranking));
            holder.mNameTv.setText(rank.name);
            holder.mInfoTv.setText(getString(R.string.study_rank_info, rank.score, rank.count,
                    rank.getAverageScore()));
            // A new listener is set on every bind and captures that row's SpeakRank, so a recycled
            // holder opens the reader it now shows.
            holder.itemView.setOnClickListener(v -> openWorks(rank));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView mRankingTv;
            final TextView mNameTv;
            final TextView mInfoTv;

            Holder(View itemView) {
                super(itemView);
                mRankingTv = itemView.findViewById(R.id.text_ranking);
                mNameTv = itemView.findViewById(R.id.text_name);
                mInfoTv = itemView.findViewById(R.id.text_info);
            }
        }
    }
}
