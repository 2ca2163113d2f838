/*
 * Lists the logged-in user's published dubbing entries for one type and deletes the ones chosen.
 * The list loads once in onPostCreate through PublishPresenter, which calls back into onDataLoaded
 * or setEmptyData. The edit button toggles the adapter's delete mode: the first tap turns it on,
 * and the second collects the entries marked isDelete, sends their ids in one request and leaves
 * the mode. mDeleting holds those entries until deleteSuccess removes them from mData.
 */
package com.zaldenix.module.headlinetalk.ui.mytalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.data.model.Ranking;
import com.zaldenix.module.user.IyuUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的配音：已发布的配音作品，点一个观看；编辑模式下选中后删除
 */
public class MyTalkActivity extends AppCompatActivity implements PublishMvpView {

    private static final String KEY_TYPE = "type";

    private PublishAdapter mAdapter;
    private PublishPresenter mPresenter;
    private View mLoadingView;
    private TextView mEmptyTv;
    private TextView mEditTv;

    /**
     * The loaded entries; this same list is handed to the adapter after each change.
     */
    private final List<Ranking> mData = new ArrayList<>();
    /**
     * The entries sent in the last delete request, which leave mData only once deleteSuccess is
     * called.
     */
    private final List<Ranking> mDeleting = new ArrayList<>();

    public static Intent buildIntent(Context context, String type) {
        Intent intent = new Intent(context, MyTalkActivity.class);
        intent.putExtra(KEY_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headlinetalk_activity_my_talk);
        mLoadingView = findViewById(R.id.loading_view);
        mEmptyTv = findViewById(R.id.text_empty);
        mEditTv = findViewById(R.id.text_edit);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        mEditTv.setOnClickListener(this::clickEdit);

        mAdapter = new PublishAdapter(getIntent().getStringExtra(KEY_TYPE));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mPresenter = new PublishPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.attachView(this);
        // The loading layout shows before the request; onDataLoaded, setEmptyData and both
        // showToast methods hide it.
        showLoadingLayout();
        mPresenter.getLessonList(IyuUserManager.getInstance().getUserId(), getIntent().getStringExtra(KEY_TYPE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void clickEdit(View view) {
        // The first tap only turns on delete mode so that rows can be marked, and nothing is sent.
        if (!mAdapter.isShowDelete) {
            mAdapter.isShowDelete = true;
            mEditTv.setText(R.string.headlinetalk_delete);
            mAdapter.notifyDataSetChanged();
            return;
        }
        mAdapter.isShowDelete = false;
        mEditTv.setText(R.string.headlinetalk_edit);
        // Cleared so that entries from an earlier request aren't removed along with this one.
        mDeleting.clear();
        List<String> ids = new ArrayList<>();
        for (Ranking ranking : mData) {
            if (ranking.isDelete) {
                mDeleting.add(ranking);
                ids.add(String.valueOf(ranking.id));
            }
        }
        mAdapter.notifyDataSetChanged();
        if (!ids.isEmpty()) {
            // The ids are joined with commas in list order, so entries 12 and 15 give "12,15";
            // leaving edit mode with nothing marked sends no request.
            mPresenter.deleteList(TextUtils.join(",", ids), IyuUserManager.getInstance().getUserId());
        }
    }

    @Override
    public void onDataLoaded(List<Ranking> data) {
        dismissLoadingLayout();
        mEmptyTv.setVisibility(View.GONE);
        mData.clear();
        mData.addAll(data);
        mAdapter.setData(mData);
    }

    @Override
    public void setEmptyData() {
        dismissLoadingLayout();
        mData.clear();
        mAdapter.setData(mData);
        mEmptyTv.setVisibility(View.VISIBLE);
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
    public void showToast(String msg) {
        dismissLoadingLayout();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        dismissLoadingLayout();
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteSuccess() {
        // These are the very objects collected in clickEdit, so removeAll finds them in mData.
        mData.removeAll(mDeleting);
        mDeleting.clear();
        mAdapter.setData(mData);
        // Shows the empty text when the last entry has been deleted.
        mEmptyTv.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
