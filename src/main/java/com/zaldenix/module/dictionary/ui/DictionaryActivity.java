/*
 * Dictionary search screen. As the user types, it lists up to 20 fuzzy matches from the local
 * database. An explicit query (button or keyboard action) shows an exact local match or hands the
 * lookup to DictionaryPresenter, which reports back through the DictionaryMvpView callbacks. Views
 * are bound in onCreate, while the presenter attaches and the player and adapters are created in
 * onPostCreate, so the listeners registered in onCreate rely on those objects by the time the user
 * interacts. One RecyclerView switches between the search-result adapter and the history adapter.
 * Words the user opens or gets back from a query are recorded in the history.
 */
package com.zaldenix.module.dictionary.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.dictionary.R;
import com.zaldenix.module.dictionary.data.local.DicDBManager;
import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.dictionary.data.mode.Word;
import com.zaldenix.play.Player;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DictionaryActivity extends AppCompatActivity implements DictionaryMvpView {
    /**
     * Maximum number of fuzzy matches fetched per keystroke.
     */
    private static final int LIMIT = 20;

    ConstraintLayout mEmptyContainer;
    LinearLayout mContentContainer;
    LinearLayout mHistoryContainer;
    RecyclerView mRecyclerView;
    WaitDialog mWaitDialog;
    EditText mContentEdt;

    private final DicDBManager mDBManager = DicDBManager.getInstance();
    private HistoryAdapter mHistoryAdapter;
    private WordsAdapter mWordAdapter;
    private Handler mDelivery;
    private Player mPlayer;
    DictionaryPresenter mPresenter;

    /**
     * Word-row callbacks: a pronunciation tap plays its URL, and opening a word moves it to the
     * front of the history.
     */
    private WordsAdapter.OnItemClickListener mListener = new WordsAdapter.OnItemClickListener() {
        @Override
        public void onSoundClick(String url) {
            mPlayer.startToPlay(url);
        }

        @Override
        public void onWordClicked(WordEx data) {
            // Passes false, so the history list is not redrawn now; it rebinds the next time the
            // history adapter is set on the RecyclerView.
            mHistoryAdapter.append(data, false);
        }
    };

    private HistoryAdapter.OnClickListener mHistoryListener = new HistoryAdapter.OnClickListener() {
        @Override
        public void onItemClick(WordEx word) {
            List<WordEx> words = new ArrayList<>();
            words.add(word);
            mWordAdapter.setData(words);

            checkContentVisible(false);
            mRecyclerView.setAdapter(mWordAdapter);

            mHistoryAdapter.append(word, false);
        }

        @Override
        public void onSoundClick(String url) {
            mPlayer.startToPlay(url);
        }
    };

    public static Intent buildIntent(Context c) {
        return new Intent(c, DictionaryActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iyum_dic_activity_dictionary);

        mEmptyContainer = (ConstraintLayout) findViewById(R.id.empty_container);
        mContentContainer = (LinearLayout) findViewById(R.id.content_container);
        mHistoryContainer = (LinearLayout) findViewById(R.id.history_container);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mContentEdt = (EditText) findViewById(R.id.edit_content);
        findViewById(R.id.image_clear).setOnClickListener(this::clickClear);
        findViewById(R.id.text_query).setOnClickListener(this::clickQuery);
        mContentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString();
                if (TextUtils.isEmpty(key)) {
                    Timber.i("input is cleared.");
                } else {
                    Timber.i("input key : %s", key);
                    if (isWordLegal(key)) {
                        if (mWordAdapter == null) {
                            // Text restored before onPostCreate has no adapter to fill yet.
                            return;
                        }
                        // The list may still be showing history after a clear, so the adapter is
                        // switched back before the data is set.
                        if (mRecyclerView.getAdapter() != mWordAdapter) {
                            mRecyclerView.setAdapter(mWordAdapter);
                        }
                        checkContentVisible(false);
                        mWordAdapter.setData(buildWrapper(mDBManager.findFuzzy(key, LIMIT)));
                    } else {
                        Toast.makeText(
                                DictionaryActivity.this,
                                R.string.iyum_dic_word_incorrect_hint,
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
        mContentEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mContentEdt.getWindowToken(), 0);
                String key = mContentEdt.getText().toString();
                mContentEdt.setText("");
                go(key);
                return true;
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.iyum_comm_ic_back);
        }
        mWaitDialog = new WaitDialog(this).setContent(getString(R.string.iyum_dic_querying));

        // Handler bound to the main thread; its pending callbacks are dropped in onDestroy.
        mDelivery = new Handler(Looper.getMainLooper());

        this.mPresenter = new DictionaryPresenter();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached here rather than in onCreate, and detached in onDestroy.
        mPresenter.attachView(this);

        setTitle(R.string.iyum_dic_title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPlayer = new Player();
        mHistoryAdapter = new HistoryAdapter();
        mHistoryAdapter.setOnClickListener(mHistoryListener);

        mWordAdapter = new WordsAdapter(mWaitDialog);
        mWordAdapter.setOnItemClickListener(mListener);
        // The word adapter is the first thing the list shows.
        mRecyclerView.setAdapter(mWordAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaching first means presenter callbacks that arrive afterwards see no attached view.
        // The player is released last.
        super.onDestroy();
        mPresenter.detachView();
        mDelivery.removeCallbacksAndMessages(null);
        mPlayer.stopAndRelease();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the input. If there is history, it shows that history with its header. Otherwise it
     * shows the empty placeholder in place of the content area.
     */
    void clickClear(View v) {
        mContentEdt.setText("");
        if (mHistoryAdapter.hasData()) {
            checkContentVisible(true);
            mRecyclerView.setAdapter(mHistoryAdapter);
        } else {
            mContentContainer.setVisibility(View.GONE);
            mEmptyContainer.setVisibility(View.VISIBLE);
        }
    }

    void clickQuery(View v) {
        String key = mContentEdt.getText().toString();
        go(key);
    }

    /**
     * Makes sure the content area is shown and the empty placeholder is hidden. The history header
     * is then shown only when history is true; for example, checkContentVisible(false) sets it to
     * GONE.
     */
    private void checkContentVisible(boolean history) {
        if (mContentContainer.getVisibility() == View.VISIBLE) {
            Timber.i("the content are visible.");
        } else {
            mEmptyContainer.setVisibility(View.GONE);
            mContentContainer.setVisibility(View.VISIBLE);
        }
        int value = history ? View.VISIBLE : View.GONE;
        if (mHistoryContainer.getVisibility() != value) {
            mHistoryContainer.setVisibility(value);
        }
    }

    /**
     * Wraps each Word into a WordEx without examples, keeping the order and the size.
     */
    private List<WordEx> buildWrapper(List<Word> list) {
        List<WordEx> exList = new ArrayList<>(list.size());
        for (Word word : list) {
            exList.add(new WordEx(word));
        }
        return exList;
    }

    /**
     * Empty or illegal input only shows a hint. An exact local hit is shown directly and is not
     * added to the history. A miss starts the presenter's network query, whose answer arrives in
     * onQueryResult.
     */
    private void go(String key) {
        if (TextUtils.isEmpty(key) || !isWordLegal(key)) {
            Toast.makeText(
                    DictionaryActivity.this,
                    R.string.iyum_dic_word_incorrect_hint,
                    Toast.LENGTH_SHORT).show();
        } else {
            Word word = mDBManager.findWord(key);
            if (word != null) {
                List<Word> words = new ArrayList<>(1);
                words.add(word);
                List<WordEx> list = buildWrapper(words);
                mWordAdapter.setData(list);
            } else {
                mPresenter.queryWord(key);
            }
        }
    }

    private boolean isWordLegal(String key) {
        // Accepts one or more ASCII letters or whitespace characters. For example, "look up"
        // passes, while "don't", "café" and "" fail.
        return key.matches("[a-z\\sA-Z]+");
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
    public void onQueryResult(Word oWord, List<Example> oExampleList) {
        WordEx ex = new WordEx(oWord, oExampleList);
        mHistoryAdapter.append(ex, false);
        List<WordEx> list = new ArrayList<>();
        list.add(ex);
        mWordAdapter.setData(list);
    }

    @Override
    public void showMessage(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
