/*
 * Lets the user search for other users by keyword within a range picked from a spinner, and shows
 * the matches in an endless list whose items open that user's home page. The activity keeps the
 * active keyword, range type and last loaded page. clickSubmit starts a fresh search through
 * SearchUserPresenter, and the list's end-of-scroll listener asks the presenter for the next page
 * with the same keyword and type. The presenter reports back through the SearchUserMvpView
 * callbacks at the bottom, which toggle the waiting dialog, list, hint and endless state and
 * record the page number. The presenter is created in onCreate, attached in onPostCreate and
 * detached in onDestroy.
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

import personal.zaldenix.personalhomelibrary.data.model.SearchUserItem;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

/**
 * 查找用户内容页面
 */
public class SearchUserActivity extends BasicActivity implements SearchUserMvpView{

    /**
     * 用户查找结果适配器
     */
    private SearchResultAdapter mAdapter;

    EndlessListRecyclerView mResultRecyclerView;
    Spinner mRangeSpinner;
    EditText mSearchEdt;
    TextView mHintTv;
    ImageView mIvBack;
    /**
     * 搜索范围类型
     */
    int[] mSearchTypes;

    /**
     * 当前搜索内容的关键字
     */
    private String currentKeyword;

    /**
     * 当前搜索的内容类型
     */
    private int currentType;

    /**
     * 等待进度条
     */
    WaitDialog waitingDialog;

    /**
     * Page size sent with every request, for the first page and for each later page alike.
     */
    private static final int PAGE_COUNT = 20;

    /**
     * 当前页数
     */
    private int currentPage;


    /**
     * Presenter层
     */
    SearchUserPresenter mPresenter;


    /**
     * 到达列表底部时的加载更多事件监听器
     */
    private EndlessListRecyclerView.OnEndlessListener mEndlessListener = new EndlessListRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            // The next page is currentPage + 1, where currentPage is the last page the presenter
            // reported as loaded. After a fresh search it is 1, so the first scroll to the bottom
            // asks for page 2. If that load fails, currentPage stays 1 and the next scroll asks
            // for page 2 again.
            int uid =  PersonalManager.getInstance().getUserId() ;
            mPresenter.loadMoreSearchResult(uid, currentKeyword, currentType,
                    currentPage + 1, PAGE_COUNT);
        }
    };

    public static Intent buildIntent(Context context) {
        return new Intent(context, SearchUserActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user_personal);

        mResultRecyclerView = (EndlessListRecyclerView) findViewById(R.id.recycler_search_user);
        mRangeSpinner = (Spinner) findViewById(R.id.spinner_search_range);
        mSearchEdt = (EditText) findViewById(R.id.edit_search);
        mHintTv = (TextView) findViewById(R.id.text_huge_hint);
        mIvBack = (ImageView) findViewById(R.id.iv_back);

        // Only the submit button starts a search; typing in the edit field alone sends nothing.
        findViewById(R.id.button_submit).setOnClickListener(this::clickSubmit);
        // clickSubmit uses the spinner position as an index into this array, so the array needs at
        // least as many entries as the spinner shows.
        mSearchTypes = getResources().getIntArray(R.array.entry_values_search_type_personal);
        waitingDialog = new WaitDialog(this).setContent(getString(R.string.loading_personal));

        mPresenter = new SearchUserPresenter();

        currentPage = 0 ;
        // An empty keyword never passes clickSubmit's empty check, so the first submit with text
        // always gets past the duplicate check.
        currentKeyword = "" ;
        currentType = -1 ;

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The view is attached here, after onCreate has built the presenter, so presenter
        // callbacks can reach the activity only from this point until onDestroy detaches it.
        mPresenter.attachView(this);
        mAdapter = new SearchResultAdapter();
        mAdapter.setOnItemClickListener(mItemClickListener);

        mResultRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mResultRecyclerView.setAdapter(mAdapter);
        mResultRecyclerView.setOnEndlessListener(mEndlessListener);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's detachView also disposes its running request, so no result reaches this
        // activity after it is destroyed.
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, so all menu selections count as handled here even when
        // nothing is done.
        return true;
    }

    void clickSubmit(View view) {
        String keyword = mSearchEdt.getText().toString();
        // Maps the spinner's selected position to the search type sent to the presenter.
        int type = mSearchTypes[mRangeSpinner.getSelectedItemPosition()];
        Timber.i("current keyword : %s, current type : %s", currentKeyword, currentType);
        Timber.i("search keyword : %s type : %s", keyword, type);


        // Empty input is ignored silently, with no message.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // A resubmit of the same keyword and type is skipped only while results are shown. If the
        // last search found nothing, the list is empty and the same query is sent again.
        if (keyword.equals(currentKeyword) && type == currentType && mAdapter.getItemCount() != 0) {
            return;
        }

        // These are stored before the request finishes, so a later load-more uses this keyword and
        // type even if this search fails.
        currentKeyword = keyword;
        currentType = type;
        int uid = PersonalManager.getInstance().getUserId();
        // Passes the list's current endless flag so the presenter can restore it on failure,
        // because the request's start step turns endless loading off.
        mPresenter.getSearchUserResult(uid, keyword, type, PAGE_COUNT,
                mResultRecyclerView.getEndless());
    }


    /**
     * 用户条目点击事件监听器
     */
    private SearchResultAdapter.OnItemClickListener mItemClickListener = new SearchResultAdapter.OnItemClickListener() {
        @Override
        public void onClickItem(SearchUserItem item) {
            // item.uid is held as a string and is parsed to an int for the home page intent.
            startActivity(PersonalHomeActivity.buildIntent(SearchUserActivity.this,
                    Integer.parseInt(item.uid), item.username,0));
        }

    };

    // mvp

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
    public void onSearchDataLoaded(List<SearchUserItem> data) {
        mAdapter.setData(data);
        // A fresh search always loads page 1, so load-more continues from page 2.
        currentPage = 1;
    }

    @Override
    public void onMoreDataLoaded(List<SearchUserItem> data, int page) {
        mAdapter.addData(data);
        // page is the number that was requested, so currentPage only advances when a page actually
        // arrives with items. An empty or failed page leaves it unchanged.
        currentPage = page;
    }

    @Override
    public void onFollowSuccess(int followId, int credit) {
        showMessage(getString(R.string.social_success_attention_personal, credit));
    }


}
