/*
 * Hosts one report list whose kind (1 study, 2 evaluation, 3 test) comes from the arguments made
 * by buildArguments. Once the view exists, it loads the first page through DetailPersenter, which
 * answers through the DetailMvpView callbacks. Those callbacks fill DetailAdapter and turn endless
 * scrolling on only when the last batch was non-empty. Study and test pages are numbered from 1
 * and tracked in mCurrentPage, while evaluations page by the id of the last loaded entry, starting
 * from "0".
 */
package com.zaldenix.voaseries.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.EvaluateDetail;
import com.zaldenix.voaseries.data.model.ServerStudyRecord;
import com.zaldenix.voaseries.data.model.ServerTestRecord;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.List;

public class DetailFragment extends Fragment implements DetailMvpView {

    /**
     * Page size for every request of every mode.
     */
    private static final int PAGE_COUNT = 30;
    private static final String KEY_DATAMODE = "datamode";

    EndlessListRecyclerView mRecyclerView;

    DetailAdapter mAdapter;
    DetailPersenter mPresenter;

    WaitDialog mWaitDialog;

    /**
     * Last page number delivered for modes 1 and 3; mode 2 does not use it.
     */
    int mCurrentPage;

    public static Bundle buildArguments(int datamode) {
        Bundle b = new Bundle();
        b.putInt(KEY_DATAMODE, datamode);
        return b;
    }

    public static DetailFragment newInstance(Bundle args) {
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            // Asks for the page after mCurrentPage, or in mode 2 for the entries after the last
            // loaded id. getLastId needs at least one evaluation loaded, and that holds because
            // endless is only enabled after a non-empty batch has been added.
            switch (mAdapter.getDataMode()) {
                case 1:
                    mPresenter.loadListen(AccountManager.getInstance().getUserId(),
                            mCurrentPage+1, PAGE_COUNT);
                    break;
                case 2:
                    mPresenter.loadEvaluate(AccountManager.getInstance().getUserId(),
                            mAdapter.getLastId(), PAGE_COUNT);
                    break;
                case 3:
                    mPresenter.loadTest(AccountManager.getInstance().getUserId(),
                            mCurrentPage+1, PAGE_COUNT);
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWaitDialog = new WaitDialog(getContext())
                .setContent(getString(R.string.loading));
        // Created once per fragment instance; onViewCreated reattaches the same adapter to each
        // new RecyclerView.
        mPresenter = new DetailPersenter();
        mAdapter = new DetailAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_detail, container, false);
        mRecyclerView = view.findViewById(R.id.recycler);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);

        // Endless loading stays off until a result shows more data may exist.
        mRecyclerView.setEndless(false);
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

        final Bundle args = getArguments();
        if (args != null) {
            // With the mode set and the lists empty, getItemCount is 1, so only the header shows
            // while the first page loads.
            mAdapter.setDataMode(args.getInt(KEY_DATAMODE));
            switch (mAdapter.getDataMode()) {
                case 1:
                    mPresenter.loadListen(AccountManager.getInstance().getUserId(), 1, PAGE_COUNT);
                    break;
                case 2:
                    mPresenter.loadEvaluate(AccountManager.getInstance().getUserId(), "0", PAGE_COUNT);
                    break;
                case 3:
                    mPresenter.loadTest(AccountManager.getInstance().getUserId(), 1, PAGE_COUNT);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's detachView also disposes any in-flight request, so no callback reaches
        // this fragment afterwards.
        mPresenter.detachView();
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
    public void onListenResult(int loadPage, List<ServerStudyRecord> records) {
        mCurrentPage = loadPage;
        // Page 1 replaces the list and later pages append. An empty page turns endless loading
        // off, which stops further requests.
        if (loadPage == 1) {
            mAdapter.setStudy(records);
        } else {
            mAdapter.addStudy(records);
        }
        mRecyclerView.setEndless(records.size()>0);
    }

    @Override
    public void onTestResult(int loadPage, List<ServerTestRecord> records) {
        mCurrentPage = loadPage;
        if (loadPage == 1) {
            mAdapter.setTest(records);
        } else {
            mAdapter.addTest(records);
        }
        mRecyclerView.setEndless(records.size()>0);
    }

    @Override
    public void onEvaluateResult(List<EvaluateDetail> details) {
        // No page number arrives here, so an empty adapter is treated as the first load. The first
        // non-empty batch replaces the list, and later batches append.
        if (mAdapter.getEvaluateSize()>0) {
            mAdapter.addEvaluate(details);
        } else {
            mAdapter.setEvaluate(details);
        }
        mRecyclerView.setEndless(details.size()>0);
    }
}
