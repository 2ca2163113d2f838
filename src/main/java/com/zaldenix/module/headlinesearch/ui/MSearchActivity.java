/*
 * Shows the search types passed in by the caller as a three-column grid of buttons, with a search
 * box above it. Views are looked up in onCreate and wired in onPostCreate. Tapping a type opens
 * SearchTypeActivity for that type with no query. Submitting text opens it with SearchType.EMPTY
 * and the trimmed query. Type keys the headline library says cannot be searched are dropped before
 * display.
 */
package com.zaldenix.module.headlinesearch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.ui.base.HeadlineBaseActivity;
import com.zaldenix.module.headlinesearch.R;

import java.util.ArrayList;
import java.util.List;

public class MSearchActivity extends HeadlineBaseActivity {

    /**
     * Intent extra holding the String array of type keys; buildIntent writes it and onPostCreate
     * reads it back.
     */
    private static final String SEARCH_TYPE_KEY = "search_type";

    Toolbar mToolbar;
    TextView mTitleTv;
    RecyclerView mRecyclerView;
    SearchView searchView;

    private MSearchAdapter mAdapter;


    public static Intent buildIntent(Context context, String[] searchType) {
        Intent intent = new Intent(context, MSearchActivity.class);
        intent.putExtra(SEARCH_TYPE_KEY, searchType);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headlinesearch_activity_msearch);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleTv = (TextView) findViewById(R.id.center_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        searchView = (SearchView) findViewById(R.id.search);
        mAdapter = new MSearchAdapter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        mTitleTv.setText(R.string.headlinesearch_m_title);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);
        // The extra must be present, because makeTypes reads the array's length and a missing
        // extra throws.
        String[] searchTypes = getIntent().getStringArrayExtra(SEARCH_TYPE_KEY);
        mAdapter.setData(makeTypes(searchTypes));
        mAdapter.setOnItemClickListener(new MSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchType type) {
                // An empty query makes SearchTypeActivity open with an empty box instead of
                // starting a search.
                startActivity(SearchTypeActivity.buildIntent(MSearchActivity.this, type, ""));
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus leaves the box before the next screen opens. Returning false leaves
                // SearchView's default submit handling in place.
                searchView.clearFocus();
                startActivity(SearchTypeActivity.buildIntent(MSearchActivity.this, SearchType.EMPTY, query.trim()));
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home item closes the screen, and the item is still passed to the
                // superclass afterwards.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the caller's order and skips keys that couldSearch rejects. For example, if it rejects
     * the second of three keys, the grid shows the first and third in that order, labelled by
     * getSearchNameId.
     */
    private List<SearchType> makeTypes(String[] searchTypes) {
        List<SearchType> types = new ArrayList<>(searchTypes.length);
        for (String type : searchTypes) {
            if (HeadlineType.couldSearch(type)) {
                String name = getString(getSearchNameId(type));
                types.add(new SearchType(name, type));
            }
        }
        return types;
    }

    /**
     * Maps a type key to its label resource; news and any unrecognised key share the news label.
     */
    private int getSearchNameId(String type) {
        switch (type) {
            case "word":
                return R.string.headline_type_word;
            case "question":
                return R.string.headline_type_question;
            case "class":
                return R.string.headline_type_class;
            case "video":
                return R.string.headline_type_video;
            case "song":
                return R.string.headline_song_literal;
            case "bbc":
                return R.string.headline_bbc_literal;
            case "ted":
                return R.string.headline_ted_literal;
            case "voa":
                return R.string.headline_voa_literal;
            case "news":
            default:
                return R.string.headline_news_literal;
        }
    }
}
