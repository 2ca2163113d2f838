/*
 * Searches groups by keyword, lists the matches, and opens the group management screen when one is
 * tapped. onCreate binds the views and empties the search state, onPostCreate attaches the
 * SearchGroupPresenter and wires the adapter and back buttons, and onDestroy detaches it. The
 * submit button sends the keyword to the presenter. The presenter then drives the wait dialog,
 * hint, list visibility and endless flag through the SearchGroupMvpView callbacks below, and hands
 * the loaded groups to the adapter.
 */
package personal.iyuba.personalhomelibrary.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.zaldenix.widget.recycler.EndlessListRecyclerView;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.GroupTitle;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.groupChat.GroupChatManageActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class SearchGroupActivity extends BasicActivity implements SearchGroupMvpView
{
    private static final int PAGE_COUNT = 20;

    public static Intent buildIntent(Context context) {
        return new Intent(context, SearchGroupActivity.class);
    }

    EndlessListRecyclerView mResultRecyclerView;
    Spinner mRangeSpinner;
    EditText mSearchEdt;
    TextView mHintTv;
    ImageView mIvBack;
    TextView mTvBack;
    /**
     * Looked up by the spinner's selected position, so it needs at least as many entries as the
     * spinner has items.
     */
    int[] mSearchTypes;
    WaitDialog waitingDialog;

    SearchGroupPresenter mPresenter;
    private SearchGroupAdapter mAdapter;
    /**
     * Last keyword and type sent to the presenter; clickSubmit compares against them so an
     * identical search is not repeated.
     */
    private String currentKeyword;
    private int currentType;
    /**
     * Set to 1 after a fresh search, or to the page reported by onMoreDataLoaded.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_personal);

        mResultRecyclerView = (EndlessListRecyclerView) findViewById(R.id.recycler_search_user);
        mRangeSpinner = (Spinner) findViewById(R.id.spinner_search_range);
        mSearchEdt = (EditText) findViewById(R.id.edit_search);
        mHintTv = (TextView) findViewById(R.id.text_huge_hint);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvBack = (TextView) findViewById(R.id.tv_back);

        findViewById(R.id.button_submit).setOnClickListener(this::clickSubmit);

        mSearchTypes = getResources().getIntArray(R.array.entry_values_search_type_personal);

        waitingDialog = new WaitDialog(this).setContent(getString(R.string.loading_personal));

        mPresenter = new SearchGroupPresenter();


        // With an empty stored keyword and an empty adapter, the first non-empty submit always
        // passes the check in clickSubmit.
        currentPage = 0;
        currentKeyword = "";
        currentType = -1;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Results arrive asynchronously after the request starts, by which time the adapter below
        // has been set up for the callbacks to use.
        mPresenter.attachView(this);

        mAdapter = new SearchGroupAdapter();
        mAdapter.setOnItemClickListener(mItemClickListener);
        mResultRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mResultRecyclerView.setAdapter(mAdapter);
        mResultRecyclerView.setOnEndlessListener(mEndlessListener);



        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchGroupActivity.this.finish();
            }
        });
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchGroupActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching disposes the presenter's pending search, so no callback touches this finished
        // activity.
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the screen; every item is reported as handled by returning
        // true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


    void clickSubmit(View view) {
        String keyword = mSearchEdt.getText().toString();
        // The spinner position selects the type, which is recorded for the repeat check, but only
        // the keyword is passed to the presenter.
        int type = mSearchTypes[mRangeSpinner.getSelectedItemPosition()];
        Timber.i("current keyword : %s, current type : %s", currentKeyword, currentType);
        Timber.i("search keyword : %s type : %s", keyword, type);
        if (TextUtils.isEmpty(keyword)) {
            // Empty keyword, nothing to search
        } else if (!keyword.equals(currentKeyword) || type != currentType || mAdapter.getItemCount() == 0) {
            // A search runs only when the keyword or type changed or the list is empty; for
            // example, resubmitting the same keyword and type over 5 shown rows does nothing,
            // while the same request over 0 rows retries.
            currentKeyword = keyword;
            currentType = type;
            PersonalManager pm = PersonalManager.getInstance();
            int uid = pm.getUserId();
            mPresenter.getSearchUserResult(keyword);
        }
    }

    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            PersonalManager pm = PersonalManager.getInstance();
            int uid = pm.getUserId();
        }
    };

    private SearchGroupAdapter.OnItemClickListener mItemClickListener = new SearchGroupAdapter.OnItemClickListener() {
        @Override
        public void onClickItem(GroupTitle item) {
            // Each tap opens GroupChatManageActivity with the tapped group's id and a true flag.
            GroupChatManageActivity.start(SearchGroupActivity.this, item.getGroupId(), true);
        }
    };

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this, message);
    }

    @Override
    public void showMessage(int resId) {
        ToastFactory.showShort(this, resId);
    }

    @Override
    public void setWaitingDialog(boolean isVisible) {
        // The presenter shows the dialog when its request subscribes and dismisses it on success
        // or error.
        if (isVisible) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void setRecyclerEndless(boolean isEndless) {
        mResultRecyclerView.setEndless(isEndless);
    }

    @Override
    public void setRecyclerVisible(boolean isVisible) {
        mResultRecyclerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHint(boolean isVisible) {
        mHintTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSearchDataLoaded(List<GroupTitle> data) {
        // Replaces the adapter's list with this first page and resets the page counter to 1.
        mAdapter.setData(data);
        currentPage = 1;
    }

    @Override
    public void onMoreDataLoaded(List<GroupTitle> data, int page) {
        // Appends to the current list and stores the page number the presenter reports.
        mAdapter.addData(data);
        currentPage = page;
    }
}
