/*
 * Runs a search screen: the user types a keyword, or arrives with a fixed one from the intent, and
 * callSearchListener passes it to SearchPresenter along with the category, a page size, the user
 * id and a per-user record path. The presenter answers through onSearchNewResult, which fills
 * SearchAdapter with a word, titles and sentences. onPostCreate attaches the presenter, wires both
 * adapters and registers on EventBus, and onDestroy undoes all three. Hot words are requested once
 * at start, and tapping one runs a separate presenter query. Download, evaluate and share actions
 * from list rows go through SearchActivityPermissionsDispatcher, which calls back the
 * package-private request and denied methods here.
 */
package com.zaldenix.voaseries.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.zaldenix.module.dl.DLItemChangedEvent;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.mem.PathHelper;
import com.zaldenix.voaseries.data.model.SearchWord;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.ChangeHoldPlayEvent;
import com.zaldenix.voaseries.event.EnterSearchEvent;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.evaluate.ShareReporter;
import com.zaldenix.voaseries.ui.common.news.NewsPopupWithVDM;
import com.zaldenix.voaseries.ui.holder.FragmentHolderActivity;
import com.zaldenix.voaseries.ui.study.StudyActivity2;
import com.zaldenix.voaseries.util.AppUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SearchActivity extends BasicActivity implements SearchMvpView {

    /**
     * Intent extra keys, shared by buildIntent and the reads in onCreate and onPostCreate.
     */
    private static final String CATEGORY_KEY = "category";
    private static final String SEARCH_WORD_KEY = "search_word";
    /**
     * Fade duration in milliseconds for showing and hiding the query button.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Item count asked for per section; in onSearchNewResult a section that returns fewer than
     * this is treated as fully loaded.
     */
    private static final int PAGE_SIZE = 3;

    /**
     * Opens the screen with an editable keyword; onCreate reads category back, defaulting to 0
     * when the extra is absent.
     */
    public static Intent buildIntent(Context context, int category) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(CATEGORY_KEY, category);
        return intent;
    }

    /**
     * Only the presence of the search_word extra matters for mode: any value makes the keyword
     * fixed, so the field is disabled and the search runs at once in onPostCreate.
     */
    public static Intent buildIntent(Context context, int category, String searchWord) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(CATEGORY_KEY, category);
        intent.putExtra(SEARCH_WORD_KEY, searchWord);
        return intent;
    }

    Toolbar mToolbar;
    EditText mSearchEdt;
    TextView mQueryTv;
    ConstraintLayout mEmptyContainer;
    RecyclerView mRecyclerView;
    RecyclerView mHotWordsRecyclerView;
    TextView mHotWordTv;

    SearchPresenter mPresenter;
    PathHelper mPathHelper;
    private SearchAdapter mAdapter;
    private HotWordAdapter mHotWordsAdapter;

    /**
     * Keyword of the last search started or hot word tapped; the more listener reads this instead
     * of the field's current text, so later edits do not change what "more" queries.
     */
    private String searchKeyWord = "";
    private int category;
    /**
     * Set in onCreate from the intent, before any text is put in the field, so the watcher below
     * already knows the mode.
     */
    private boolean mFixedKeyWord = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mToolbar = findViewById(R.id.toolbar);
        mSearchEdt = findViewById(R.id.edit_search);
        mQueryTv = findViewById(R.id.text_query);
        mEmptyContainer = findViewById(R.id.empty_container);
        mRecyclerView = findViewById(R.id.recycler);
        mHotWordsRecyclerView = findViewById(R.id.recycler_hot_words);
        mHotWordTv = findViewById(R.id.text_hot_word);

        findViewById(R.id.image_cancel).setOnClickListener(this::clickCancel);
        mQueryTv.setOnClickListener(this::clickSubmit);
        mSearchEdt.setOnFocusChangeListener(this::onFocusChange);
        mSearchEdt.setOnEditorActionListener(this::onEditorAction);
        mSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mFixedKeyWord) {//固定搜索关键词是不允许修改
                    // The query button fades in once the field has text and fades out when it is
                    // emptied; the visibility check keeps each keystroke from restarting the
                    // fade-in.
                    if (mSearchEdt.getText().length() > 0) {
                        if (mQueryTv.getVisibility() != View.VISIBLE) {
                            SearchUtil.fadeIn(mQueryTv, ANIMATION_DURATION);
                        }
                    } else {
                        SearchUtil.fadeOut(mQueryTv, ANIMATION_DURATION);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setSupportActionBar(mToolbar);
        category = getIntent().getIntExtra(CATEGORY_KEY, 0);
        mFixedKeyWord = getIntent().hasExtra(SEARCH_WORD_KEY);
        mPathHelper = PathHelper.getInstance();
        // The presenter is created here but gets its view only in onPostCreate, after the adapters
        // it writes into exist.
        mPresenter = new SearchPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.attachView(this);
        setTitle(R.string.back);

        mHotWordsRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        mHotWordsAdapter = new HotWordAdapter().setOnClickListener(mWordClickListener);
        mHotWordsRecyclerView.setAdapter(mHotWordsAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchAdapter();
        mAdapter.setOnMoreClickListener(mMoreListener);
        mAdapter.setPermissionRequester(mPermissionRequester);
        mAdapter.setShareReporter(mReporter);
        mAdapter.setOnTitleItemClickListener(mItemClickListener);
        mRecyclerView.setAdapter(mAdapter);

        // Registered here and unregistered in onDestroy; while registered, each DLItemChangedEvent
        // redraws the result list.
        EventBus.getDefault().register(this);
        // In fixed mode the query button is hidden and the field locked, and setText runs before
        // callSearchListener because the search reads the keyword from the field.
        if (mFixedKeyWord) {//固定搜索关键词不允许修改
            mQueryTv.setVisibility(View.GONE);
            mSearchEdt.setFocusable(false);
            mSearchEdt.setEnabled(false);
            mSearchEdt.setText(getIntent().getStringExtra(SEARCH_WORD_KEY));
            callSearchListener();
        } else {
            mSearchEdt.requestFocus();
        }

        // Hot words are requested in both modes; their views stay hidden until onHotWordLoaded.
        mPresenter.getHotWord();

        EventBus.getDefault().post(new EnterSearchEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onPostCreate: leave EventBus, detach the presenter, then release the
        // adapter.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
        mAdapter.destroy();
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
        // Home closes the screen, and the item is still passed to super.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Emptying the field also fades out the query button via the watcher; searchKeyWord keeps its
     * last value.
     */
    void clickCancel(View view) {
        mSearchEdt.setText("");
        mEmptyContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    void clickSubmit(View view) {
        callSearchListener();
    }

    private void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            SearchUtil.showInputMethod(v);
        } else {
            SearchUtil.hideInputMethod(v);
        }
    }

    /**
     * Only the keyboard's search action is consumed; other actions return false so default
     * handling still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            callSearchListener();
            SearchUtil.hideInputMethod(v);
            return true;
        }

        return false;
    }

    /**
     * Row actions are forwarded to the dispatcher, which either calls the matching method below at
     * once or after the system permission dialog.
     */
    private SearchAdapter.PermissionRequester mPermissionRequester = new SearchAdapter.PermissionRequester() {

        @Override
        public void requestDownload(NewsPopupWithVDM holder) {
            SearchActivityPermissionsDispatcher.requestDownloadWithPermissionCheck(SearchActivity.this, holder);
        }

        @Override
        public void requestEvaluate(EvaluateHolder holder) {
            SearchActivityPermissionsDispatcher.requestEvaluateWithPermissionCheck(SearchActivity.this, holder);
        }

        @Override
        public void requestShare(EvaluateHolder holder) {
            SearchActivityPermissionsDispatcher.requestShareWithPermissionCheck(SearchActivity.this, holder);
        }
    };

    /**
     * Forwarding the result is what resolves the dispatcher's pending request; without it a
     * granted download, evaluate or share never proceeds.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SearchActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // Called by SearchActivityPermissionsDispatcher once the storage permission is granted
    void requestDownload(NewsPopupWithVDM holder) {
        holder.onDownloadPermissionGranted();
    }

    /**
     * Called by the dispatcher when any download permission is refused; it only shows a toast.
     */
    void downloadDenied() {
        ToastFactory.showShort(this, "未获取到权限，无法下载!");
    }

    // Called by SearchActivityPermissionsDispatcher once the recording and storage permissions are granted
    void requestEvaluate(EvaluateHolder holder) {
        holder.onEvaluatePermissionGranted();
    }

    /**
     * Called by the dispatcher when the evaluate permissions are refused.
     */
    void evaluateDenied() {
        ToastFactory.showShort(this, "申请权限失败,无法正常进行评测!");
    }

    // Called by SearchActivityPermissionsDispatcher once the share permissions are granted
    void requestShare(EvaluateHolder holder) {
        holder.onSharePermissionGranted();
    }

    /**
     * Called by the dispatcher when the share permissions are refused.
     */
    void shareDenied() {
        ToastFactory.showShort(this, "申请权限失败,无法分享!");
    }

    /**
     * Share reports become a credit request; the presenter's answer arrives in onShareCreditAdded.
     */
    private ShareReporter mReporter = new ShareReporter() {
        @Override
        public void report(int userId, int voaId, int srId) {
            mPresenter.addCredit(userId, voaId, srId);
        }
    };

    /**
     * Runs on the main thread, so the adapter can be notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DLItemChangedEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An empty field shows a hint toast and starts no search, leaving searchKeyWord unchanged.
     * Otherwise the record path is the base path plus the user id and a slash, e.g. user 123 gives
     * base + "123/".
     */
    private void callSearchListener() {
        final String key = mSearchEdt.getText().toString();
        if (TextUtils.isEmpty(key)) {
            ToastFactory.showShort(SearchActivity.this, R.string.search_content_empty_hint);
        } else {
            searchKeyWord = key;
            int userId = AccountManager.getInstance().getUserId();
            String recordPath = mPathHelper.getRecordPath() + userId + "/";
            mPresenter.searchNew(key, category, PAGE_SIZE, userId, recordPath);
        }
    }

    /**
     * Starts the study screen, then posts the tapped item as a one-element play list at index 0.
     */
    private SearchAdapter.OnTitleItemClickListener mItemClickListener = new SearchAdapter.OnTitleItemClickListener() {
        @Override
        public void onClick(Voa item, int position) {
            if (AppUtil.isVideo()) {//视频播放
                String videoUrl = "";
                if (!TextUtils.isEmpty(videoUrl)) {
                    EventBus.getDefault().post(new ChangeHoldPlayEvent(!AccountManager.getInstance().isVip()));
                }
            }
            Intent intent = StudyActivity2.buildIntent(SearchActivity.this);
            SearchActivity.this.startActivity(intent);
            List<Voa> playList = new ArrayList<>();
            playList.add(item);
            EventBus.getDefault().post(new PlayOneInListEvent<>(playList, 0));
        }
    };

    /**
     * Does nothing until a keyword has been searched; otherwise it opens FragmentHolderActivity
     * with the "search_more" fragment, passing the section type, the stored keyword and the
     * category as arguments.
     */
    private SearchAdapter.OnMoreClickListener mMoreListener = new SearchAdapter.OnMoreClickListener() {
        @Override
        public void onClick(int type, String title) {
            if (!TextUtils.isEmpty(searchKeyWord)) {
                Bundle b = SearchMoreFragment.buildArguments(type, searchKeyWord, category);
                Intent intent = new Intent(SearchActivity.this, FragmentHolderActivity.class);
                intent.putExtra("fragmentname", "search_more");
                intent.putExtra("arguments", b);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        }
    };

    /**
     * Putting the word into the field also triggers the watcher; results come from
     * getHotWordArticle rather than searchNew, so no category or page size is sent.
     */
    private HotWordAdapter.OnClickListener mWordClickListener = new HotWordAdapter.OnClickListener() {
        @Override
        public void onClick(String word) {
            searchKeyWord = word;
            mSearchEdt.setText(word);
            mPresenter.getHotWordArticle(word, AccountManager.getInstance().getUserId());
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
    public void onSearchNewResult(String key, SearchNewResultTuple data) {
        // When the word is the SearchWord.EMPTY instance and both lists are empty, a no-data toast
        // is shown and the previous results stay on screen.
        if (data.word == SearchWord.EMPTY
                && data.voas.size() == 0
                && data.items.size() == 0) {
            ToastFactory.showShort(this, R.string.no_data);
            return;
        }

        if (mEmptyContainer.getVisibility() != View.GONE) {
            mEmptyContainer.setVisibility(View.GONE);
        }

        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        //标记是否所有标题数据全部加载完毕
        boolean isAllTitleLoaded;
        // With PAGE_SIZE 3, two titles mark titles as fully loaded, while three titles leave more
        // to fetch; sentences follow the same rule below.
        if (data.voas.size() < PAGE_SIZE) {
            isAllTitleLoaded = true;
        } else {
            isAllTitleLoaded = false;
        }
        //标记是否所有例句数据全部加载完毕
        boolean isAllSentenceLoaded;
        if (data.items.size() < PAGE_SIZE) {
            isAllSentenceLoaded = true;
        } else {
            isAllSentenceLoaded = false;
        }

        mAdapter.setData(data.word, data.voas, isAllTitleLoaded, data.items, isAllSentenceLoaded, data.urlMap, data.evaluateCountMap);
    }

    @Override
    public void onShareCreditAdded(int creditChange, int totalCredit) {
        Timber.i("credit change : %s total : %s", creditChange, totalCredit);
        // A toast with the gained and total credit appears, and the stored credit is updated, only
        // when both numbers are positive; otherwise a plain success toast is shown.
        if (creditChange > 0 && totalCredit > 0) {
            String msg = "分享成功，增加了" + creditChange +
                    "积分，共有" + totalCredit + "积分";
            ToastFactory.showShort(this, msg);
            AccountManager.getInstance().updateCurrentUserCredit(totalCredit);
        } else {
            ToastFactory.showShort(this, "分享成功");
        }
    }

    @Override
    public void onHotWordLoaded(List<String> hotWords) {
        // The hot word label and list are first shown here, once data exists.
        mHotWordsAdapter.setData(hotWords);
        mHotWordTv.setVisibility(View.VISIBLE);
        mHotWordsRecyclerView.setVisibility(View.VISIBLE);
    }
}
