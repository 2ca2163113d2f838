/*
 * Shows the list of downloaded records in a passive-view style. DLPresenter loads and filters the
 * records and reports back through DLMvpView, and DLAdapter renders them and handles deletions.
 * Views are looked up in onCreate, while wiring and the first load happen in onPostCreate once the
 * presenter is attached. Pull-to-refresh reloads through the same presenter call. On destroy the
 * presenter is detached, and a DLItemChangedEvent is posted only if at least one item was deleted
 * while the screen was open.
 */
package com.zaldenix.module.dl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unused")
public class DLActivity extends AppCompatActivity implements DLMvpView {
    Toolbar mToolbar;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    DLAdapter adapter;
    DLPresenter mPresenter;

    /**
     * Set by the adapter's delete callback and read once in onDestroy to decide whether to
     * announce a change.
     */
    private boolean isDataChanged;

    public static Intent buildIntent(Context context) {
        return new Intent(context, DLActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_activity_dl);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        findViewById(R.id.button_delete).setOnClickListener(this::clickDelete);

        // Both constructors fetch the BasicDLDBManager singleton, so this throws unless
        // BasicDL.init has already run.
        adapter = new DLAdapter();
        mPresenter = new DLPresenter();
        isDataChanged = false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSupportActionBar(mToolbar);

        // Attached before load so the presenter's callbacks have a view to update when results
        // arrive.
        mPresenter.attachView(this);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.basic_dl_divider));
        recyclerView.addItemDecoration(decoration);
        adapter.setOnItemDeleteListener(mItemDeleteListener);
        recyclerView.setAdapter(adapter);

        mPresenter.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching also disposes any load still running, so no result reaches the destroyed
        // activity.
        mPresenter.detachView();

        if (isDataChanged) {
            EventBus.getDefault().post(new DLItemChangedEvent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
            }
            break;
        }
        // After finishing on Home, the event still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    void clickDelete(View v) {
        // Only shows a hint; actual deletion happens through a long press on a row in the adapter.
        Toast.makeText(this, R.string.basic_dl_delete_hint, Toast.LENGTH_SHORT).show();
    }

    private DLAdapter.OnItemDeleteListener mItemDeleteListener = new DLAdapter.OnItemDeleteListener() {
        @Override
        public void onItemDelete(BasicDLPart part) {
            isDataChanged = true;
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPresenter.load();
        }
    };

    @Override
    public void setSwipeRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onDataLoad(List<BasicDLPart> parts) {
        adapter.setItems(parts);
    }
}
