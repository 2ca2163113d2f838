/*
 * Provides a file-picker panel: it inflates a fixed layout, lists the entries that FileUtils
 * returns in a RecyclerView through a DFAdapter, and reports the paths the user chose. Call
 * setFileConfig before browsing. It stores the FileConfig that navigation reads later, applies the
 * theme and loads the first listing. Tapping a folder or the parent entry reloads the adapter from
 * FileUtils with the same config, and changes in the adapter's selection count show or hide the
 * hint bar. Confirm collects each selected entry's filePath and passes the list to the confirm
 * listener, while confirm() and cancel() run the same click handlers from code.
 */
package com.zaldenix.widget.dfselector;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.dfselector.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 系统文件选择器的部分实现
 */
public class SelectorView extends LinearLayout {

    /**
     * Chains to the three-argument constructor, so init runs exactly once.
     */
    public SelectorView(Context context) {
        this(context, null);
    }

    public SelectorView(Context context,
                        AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorView(Context context,
                        AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Calls super directly rather than chaining, so it must call init itself.
     */
    public SelectorView(Context context,
                        AttributeSet attrs,
                        int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * These views are assigned in init from the inflated layout and are null before it runs.
     */
    TextView            mTitleTv;
    RelativeLayout      mContentContainer;
    // 隐藏的提示信息
    LinearLayout        mHintBar;
    ImageButton         mHintBtn;
    TextView            mHintTv;
    /**
     * Set only by setFileConfig; the item-click navigation reads it, so it must be set before the
     * user can tap an entry.
     */
    FileConfig          mConfig;
    RecyclerView        mRecyclerView;
    DFAdapter           mAdapter;
    LinearLayout        mOptionBar;
    TextView            mCancelTv;
    TextView            mConfirmTv;
    /**
     * Kept so initConfig can remove the previous divider first; otherwise each setFileConfig call
     * would add another divider to the list.
     */
    private DividerItemDecoration mDivider;
    private OnCancelListener    mCancelListener;
    private OnConfirmListener   mConfirmListener;

    /**
     * A null listener is allowed; the cancel click handler checks for null before calling it.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        mCancelListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mConfirmListener = listener;
    }

    /**
     * Calling this again re-applies the theme and reloads the listing from config.startPath, which
     * replaces whatever folder the user had navigated to. Config must be non-null.
     */
    public void setFileConfig(FileConfig config) {
        mConfig = config;
        initConfig();

        mAdapter.setConfig(config.multiModel, config.selectType, config.theme, false);

        // 选择类型为 10 时只列出目录
        boolean isOnlyDirectory = (config.selectType == 10);

        List<FileInfo> data = FileUtils.getFileList(config.startPath,
                config.rootPath,
                config.uptoName,
                isOnlyDirectory,
                config.showHiddenFiles,
                config.filter);
        mAdapter.setData(data);
    }

    /**
     * 初始化布局
     */
    private void init() {
        // Attaches the layout to this view; every findViewById below depends on it having run
        // first.
        inflate(getContext(), R.layout.dfs_partial_selector, this);
        mTitleTv = findViewById(R.id.text_title);
        mContentContainer = findViewById(R.id.relative_content_container);
        mHintBar = findViewById(R.id.linear_hint_bar_container);
        mHintBtn = findViewById(R.id.image_button_hint);
        mHintTv = findViewById(R.id.text_hint);
        mRecyclerView = findViewById(R.id.recycler);
        mOptionBar = findViewById(R.id.linear_bottom_container);
        mConfirmTv = findViewById(R.id.text_confirm);
        mCancelTv = findViewById(R.id.text_cancel);

        mHintBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.clearSelection();
            }
        });

        mCancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.onCancel();
                }
            }
        });
        // Without a confirm listener the selection is never read. With no entries selected, the
        // listener receives an empty list.
        mConfirmTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null) {
                    ArrayList<String> result = new ArrayList<>();
                    List<FileInfo> data = mAdapter.getSelected();
                    for (FileInfo fileInfo : data) {
                        result.add(fileInfo.filePath);
                    }
                    mConfirmListener.onConfirm(result);
                }
            }
        });

        // The adapter is created here, during construction, so that setFileConfig can configure it
        // later.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DFAdapter();
        // Only in multi-select mode does a positive count show the bar. For example, a count of 3
        // formats dfs_select_count_info with 3. A count of 0, or single-select mode, hides it. The
        // visibility checks skip redundant show and hide calls.
        mAdapter.setOnSelectCountChangeListener(new DFAdapter.OnSelectCountChangeListener() {
            @Override
            public void onChange(int selectCount, boolean multiModel) {
                if (multiModel) {
                    if (selectCount > 0) {
                        if (mHintBar.getVisibility() == GONE) {
                            showHintBar();
                        }
                        mHintTv.setText(
                                getResources().getString(R.string.dfs_select_count_info, selectCount));
                    } else {
                        if (mHintBar.getVisibility() == VISIBLE) {
                            hideHintBar();
                        }
                    }
                } else {
                    if (mHintBar.getVisibility() == VISIBLE) {
                        hideHintBar();
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(new DFAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FileInfo info) {
                // Entries without a path are ignored and cause no navigation.
                if (info.filePath == null) {
                    return;
                }
                switch (info.fileType) {
                    // 文件夹：进入该目录
                    case 10:
                        updateData(info.filePath);
                        break;
                    // 上级目录：返回父目录
                    case 30:
                        String parentPath = FileUtils.getParentPath(info.filePath);
                        updateData(parentPath);
                        break;
                    // Other entry types trigger no navigation here.
                    default:
                        break;
                }
            }

            // Reads mConfig, so it relies on setFileConfig having been called. On any exception,
            // the error is logged and a toast is shown, and setData is never reached, so the
            // current listing stays on screen.
            private void updateData(String path) {
                try {
                    boolean isOnlyDirectory = (mConfig.selectType == 10);
                    ArrayList<FileInfo> data = FileUtils.getFileList(path, mConfig.rootPath, mConfig.uptoName, isOnlyDirectory, mConfig.showHiddenFiles, mConfig.filter);
                    mAdapter.setData(data);
                } catch (Exception e) {
                    Timber.e(e);
                    Toast.makeText(getContext(), R.string.dfs_open_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Each animator is set to the transition's own default. Children shown or hidden inside
        // the content container then animate instead of jumping.
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.APPEARING,
                transition.getAnimator(LayoutTransition.APPEARING));
        transition.setAnimator(LayoutTransition.DISAPPEARING,
                transition.getAnimator(LayoutTransition.DISAPPEARING));
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING,
                transition.getAnimator(LayoutTransition.CHANGE_APPEARING));
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING,
                transition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING));
        mContentContainer.setLayoutTransition(transition);
    }

    /**
     * Reads mConfig and its theme, so it runs only after setFileConfig has stored them.
     */
    private void initConfig() {
        setBackgroundColor(mConfig.theme.backgroundColor);
        mTitleTv.setTextColor(mConfig.theme.textColor);
        mTitleTv.setText(mConfig.title);
        mCancelTv.setTextColor(mConfig.theme.textColor);
        mConfirmTv.setTextColor(mConfig.theme.textColor);

        mHintBtn.setImageResource(mConfig.theme.unselectIconResId);
        mHintTv.setTextColor(mConfig.theme.textColor);

        mHintBar.setBackgroundColor(mConfig.theme.hitBarBgColor);

        // Removes the divider added by an earlier call before adding the new themed one.
        if (mDivider != null) {
            mRecyclerView.removeItemDecoration(mDivider);
        }
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(mConfig.theme.dividerResId));
        mRecyclerView.addItemDecoration(divider);
        mDivider = divider;
    }

    /**
     * 显示标题
     */
    public void showTitle() {
        mTitleTv.setVisibility(VISIBLE);
    }

    /**
     * 隐藏标题
     */
    public void hideTitle() {
        mTitleTv.setVisibility(GONE);
    }

    /**
     * 显示选择文件的提示
     */
    public void showHintBar() {
        mHintBar.setVisibility(VISIBLE);
    }

    /**
     * 隐藏选择文件的提示
     */
    public void hideHintBar() {
        mHintBar.setVisibility(GONE);
    }

    /**
     * 显示底部操作栏
     */
    public void showOptionBar() {
        mOptionBar.setVisibility(VISIBLE);
    }

    /**
     * 隐藏底部操作栏
     */
    public void hideOptionBar() {
        mOptionBar.setVisibility(GONE);
    }

    /**
     * Runs the same path as tapping the confirm text, so a null listener makes it do nothing.
     */
    public void confirm() {
        mConfirmTv.performClick();
    }

    public void cancel() {
        mCancelTv.performClick();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnConfirmListener {
        void onConfirm(ArrayList<String> data);
    }
}
