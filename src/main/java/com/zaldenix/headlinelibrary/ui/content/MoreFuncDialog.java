/*
 * Bottom sheet that shows a three-column grid of function items together with a playback speed
 * seek bar. The caller supplies the items through setFuncItems and receives clicks and the player
 * through ActionDelegate. Items are looked up by id through idPositionMap so a single cell can be
 * refreshed when its state changes. Speed changes from the seek bar or the plus and minus buttons
 * are allowed only for VIP users and are applied directly to the delegate's player.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.play.IJKPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * 显示更多功能的Dialog。是一个定制
 * 的bottomSheetDialog
 */
public class MoreFuncDialog extends BottomSheetDialog {
    private final ActionDelegate mDelegate;
    private RecyclerView mRecyclerView;
    private SeekBar mSeekBar;
    private FuncAdapter mAdapter;

    // 每一项功能信息
    private List<IFuncItem> items;
    /**
     * Maps each item's id to its index in items; it is rebuilt whenever the list is replaced, so
     * it always matches the current list.
     */
    private final HashMap<Integer, Integer> idPositionMap;

    public MoreFuncDialog(Context context, ActionDelegate delegate) {
        super(context);
        mDelegate = delegate;
        items = new ArrayList<>();
        idPositionMap = new HashMap<>();

        // Window and layout changes are made in the constructor, before onCreate, so the sheet
        // opens at full screen width with its height fitted to its content.
        Window window = getWindow();
        // 取消dialog默认的padding以便填充整个屏幕宽度
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public MoreFuncDialog setFuncItems(List<IFuncItem> items) {
        // The list is kept by reference, not copied. If two items share an id, the later index
        // wins in the map.
        this.items = items;
        idPositionMap.clear();

        for (int i = 0; i < items.size(); i++) {
            idPositionMap.put(items.get(i).getId(), i);
        }
        // The adapter only exists after onCreate; before that, the new list is simply shown when
        // the adapter is first attached.
        if (mRecyclerView != null && mAdapter != null
                && mRecyclerView.getAdapter() == mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * 根据功能项Id改变相应的功能项item。功能状态发生
     * 改变时，需要相应改变该功能项以显示新状态。
     */
    public void changeItemById(int... ids) {
        for (int id : ids) {
            Integer position = idPositionMap.get(id);
            // Ids not in the current list, or calls made before onCreate, are ignored silently.
            if (position != null && mAdapter != null) {
                Timber.i("change function item by id in position: %s", position);
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Unlike changeItemById, this and change() use mAdapter directly, so they may only be called
     * after the dialog has been created.
     */
    public void changeItem(int position) {
        mAdapter.notifyItemChanged(position);
    }

    public void change() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headline_dialog_more_func);

        mRecyclerView = findViewById(R.id.recycler);
        mSeekBar = findViewById(R.id.seekbar);
        findViewById(R.id.image_minus).setOnClickListener(this::clickMinus);
        findViewById(R.id.image_plus).setOnClickListener(this::clickPlus);

        // Three columns per row; each cell is bound by FuncAdapter from the shared items list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter = new FuncAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Progress 5 is normal speed. It is set before the change listener is attached, so this
        // initial value does not call setPlaySpeed.
        mSeekBar.setProgress(5);
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so non-VIP users cannot drag the thumb and
                // only see the hint.
                if (!IyuUserManager.getInstance().isVip()) {
                    Toast.makeText(getContext(), R.string.headline_buy_vip_hint, Toast.LENGTH_SHORT)
                            .show();
                    return true;
                }
                return false;
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Timber.i("on seekbar progress change, progress: %s, from user: %s", progress, fromUser);
                float newSpeed = 1f;
                // Above 5 each step adds 0.2x, so progress 7 gives 1.4x. From 0 to 5 each step
                // adds 0.1x from 0.5x, so 0 gives 0.5x and 5 gives 1.0x.
                if (progress > 5) {
                    // 增加播放速度
                    newSpeed = 1f + 0.2f * (progress - 5);
                } else if (progress >= 0) {
                    // 减少播放速度
                    newSpeed = 0.5f + 0.1f * progress;
                }
                // Fires for programmatic changes as well, so the plus and minus buttons change the
                // speed through this same path.
                mDelegate.getPlayer().setPlaySpeed(newSpeed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void clickMinus(View view) {
        if (!IyuUserManager.getInstance().isVip()) {
            Toast.makeText(getContext(), R.string.headline_buy_vip_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stops at 0; below that, the progress is left unchanged.
        int newProgress = mSeekBar.getProgress() - 1;
        if (newProgress >= 0) {
            mSeekBar.setProgress(newProgress);
        }
    }

    private void clickPlus(View view) {
        if (!IyuUserManager.getInstance().isVip()) {
            Toast.makeText(getContext(), R.string.headline_buy_vip_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        int newProgress = mSeekBar.getProgress() + 1;
        // The upper bound comes from the seek bar's max in the layout rather than a constant here.
        if (newProgress <= mSeekBar.getMax()) {
            mSeekBar.setProgress(newProgress);
        }
    }

    /**
     * Inner class that reads the dialog's current items field, so after setFuncItems it binds from
     * the new list.
     */
    private class FuncAdapter extends RecyclerView.Adapter<FuncAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.headline_item_func, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.setItem(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            private ImageView mIv;
            private TextView mTv;
            private IFuncItem item;

            public Holder(View itemView) {
                super(itemView);
                mIv = itemView.findViewById(R.id.image_item);
                mTv = itemView.findViewById(R.id.text_item);
                itemView.findViewById(R.id.container).setOnClickListener(this::click);
            }

            public void setItem(IFuncItem item) {
                this.item = item;
                mTv.setText(item.getText());
                mIv.setImageResource(item.getImageResId());
            }

            /**
             * getAdapterPosition can be RecyclerView.NO_POSITION while a layout update is pending;
             * the delegate receives it unchanged.
             */
            private void click(View view) {
                mDelegate.onItemClicked(item, getAdapterPosition());
            }
        }
    }

    /**
     * 功能项中的每一功能Item所需要的基本信息
     */
    public interface IFuncItem {
        String getText();

        int getImageResId();

        int getId();
    }

    /**
     * 简单功能信息类，直接使用即可。
     */
    public static class SimpleFuncItem implements IFuncItem {
        private int id;
        private String text;
        private int imageResId;

        public SimpleFuncItem(int id, String text, int imageResId) {
            this.id = id;
            this.text = text;
            this.imageResId = imageResId;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getImageResId() {
            return imageResId;
        }
    }

    /**
     * Implemented by the caller: it handles clicks on the function cells and provides the player
     * that the speed controls act on.
     */
    public interface ActionDelegate {
        /**
         * adapter中的某项功能被点击的回调。需自行解析
         * item所对应的功能选项，在点击之后相应处理。
         *
         * @param item       所点击的item
         * @param adapterPos 点击item的位置
         */
        void onItemClicked(IFuncItem item, int adapterPos);

        /**
         * 获取正在使用的播放器。
         */
        IJKPlayer getPlayer();
    }
}
