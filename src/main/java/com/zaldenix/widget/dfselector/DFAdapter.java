/*
 * Backs the file list RecyclerView: setData supplies the rows, each DFHolder binds one FileInfo to
 * an icon, a name and a checkbox, and checkbox changes edit the shared mSelected list. Taps on the
 * icon or name go to the item click listener, while checkbox changes alter the selection and
 * report the new count through callChange. In single mode the adapter remembers the last checked
 * CheckBox, so checking another one unchecks it. setConfig chooses multi or single mode, which row
 * types get a checkbox, and the theme used for icons and text.
 */
package com.zaldenix.widget.dfselector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.dfselector.R;

import java.util.ArrayList;
import java.util.List;

public class DFAdapter extends RecyclerView.Adapter<DFAdapter.DFHolder> {
    private List<FileInfo> mData = new ArrayList<>();
    /**
     * Live selection list. getSelected returns this same list, so callers see later changes rather
     * than a snapshot.
     */
    private List<FileInfo> mSelected = new ArrayList<>();
    private OnSelectCountChangeListener mCountChangeListener; // 选中文件数量变化监听
    private OnItemClickListener mItemClickListener; // 目录条目点击事件监听
    private FileTheme mTheme = Themes.White.getTheme();
    private boolean multi = false;
    private int selectType = FileType.FILE; //用来支持目录或文件选择模式
    /**
     * The CheckBox last checked in single mode. Views are recycled, so it can belong to a row that
     * now shows another file.
     */
    private CheckBox singleSelectedCheckBox;

    /**
     * 设置文件项点击事件
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    /**
     * 设置文件选择数变化监听
     */
    public void setOnSelectCountChangeListener(OnSelectCountChangeListener countChangeListener) {
        mCountChangeListener = countChangeListener;
    }

    /**
     * 设置文件选择模式配置
     *
     * @param multi      单选还是多选
     * @param selectType 可以选择的文件类型 {@link FileType}
     * @param theme      主题
     */
    public void setConfig(boolean multi, int selectType, FileTheme theme) {
        // Applies the change at once by refreshing all rows.
        setConfig(multi, selectType, theme, true);
    }

    /**
     * 设置文件选择模式配置
     *
     * @param multi         单选还是多选
     * @param selectType    可以选择的文件类型 {@link FileType}
     * @param theme         主题
     * @param instantChange 是否实时更改
     */
    public void setConfig(boolean multi, int selectType, FileTheme theme, boolean instantChange) {
        mTheme = theme;
        this.multi = multi;
        this.selectType = selectType;
        // With instantChange false nothing is redrawn, so the caller must refresh the rows before
        // the new mode or theme shows.
        if (instantChange) {
            notifyDataSetChanged();
        }
    }

    public void setData(List<FileInfo> data) {
        // Stores the given list itself, without a copy, and drops any selection made in the
        // previous list, so the listener gets a count of 0.
        mData = data;
        mSelected.clear();
        notifyDataSetChanged();
        callChange();
    }

    /**
     * 获取已选择条目
     */
    public List<FileInfo> getSelected() {
        return mSelected;
    }

    /**
     * 清空所有选择条目
     */
    public void clearSelection() {
        mSelected.clear();
        notifyDataSetChanged();
        callChange();
    }

    @NonNull
    @Override
    public DFHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder constructor reads mTheme.textColor, and setItem applies it again on every bind,
        // so a theme change recolours names in rebound rows too.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfs_item, parent, false);
        return new DFHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DFHolder holder, int position) {
        FileInfo fileInfo = mData.get(position);
        holder.setItem(fileInfo);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private void callChange() {
        if (mCountChangeListener != null) {
            // Passes the mode as well, so the listener can tell single selection from multi
            // selection.
            mCountChangeListener.onChange(mSelected.size(), multi);
        }
    }

    interface OnSelectCountChangeListener {
        void onChange(int count, boolean multiModel);
    }

    interface OnItemClickListener {
        void onItemClick(FileInfo fileInfo);
    }

    class DFHolder extends RecyclerView.ViewHolder {

        ImageView mIconIv;
        TextView mNameTv;
        CheckBox mCheckBox;

        FileInfo item;

        public DFHolder(View itemView) {
            super(itemView);

            mIconIv = itemView.findViewById(R.id.image_icon);
            mNameTv = itemView.findViewById(R.id.text_name);
            mCheckBox = itemView.findViewById(R.id.checkbox);

            mIconIv.setOnClickListener(this::clickItem);
            mNameTv.setOnClickListener(this::clickItem);
            mCheckBox.setOnCheckedChangeListener(this::onCheckedChange);
            mNameTv.setTextColor(mTheme.textColor);
        }

        void clickItem(View view) {
            if (mItemClickListener != null) {
                // item is the FileInfo from the last setItem, so a tap reports the file the row
                // shows now, even after recycling.
                mItemClickListener.onItemClick(item);
            }
        }

        void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
            // 事件交给适配器处理
            if (multi) {
                // This listener also fires when setItem calls setChecked during binding. The
                // contains check stops a rebind of a selected row from adding it twice.
                if (isChecked) {
                    if (!mSelected.contains(item)) {
                        mSelected.add(item);
                        callChange();
                    }
                } else {
                    // Removing an absent item changes nothing, but the listener is still told, for
                    // example when an unselected row is bound as unchecked.
                    mSelected.remove(item);
                    callChange();
                }
            } else {
                // Single mode keeps at most one entry. With file A selected, checking B clears the
                // list to [B] and unchecks A's box, and A's callback then finds A already gone.
                if (isChecked) {
                    mSelected.clear();
                    mSelected.add(item);
                    if ((singleSelectedCheckBox != null) && (singleSelectedCheckBox != mCheckBox)) {
                        singleSelectedCheckBox.setChecked(false);
                    }
                    singleSelectedCheckBox = mCheckBox;
                } else {
                    // Unchecking the only selected file leaves the list empty.
                    mSelected.remove(item);
                }
                callChange();
            }
        }

        public void setItem(FileInfo item) {
            // Set before setChecked below, so the checkbox callback acts on this row's new file
            // and not on the one bound before.
            this.item = item;
            mNameTv.setText(item.fileName);
            mNameTv.setTextColor(mTheme.textColor);
            // FILE, ALL and any other code not listed fall to otherIconResId.
            switch (item.fileType) {
                case FileType.FOLDER:
                    mIconIv.setImageResource(mTheme.folderIconResId);
                    break;
                case FileType.UPTO:
                    mIconIv.setImageResource(mTheme.upfolderIconResId);
                    break;
                case FileType.AUDIO:
                    mIconIv.setImageResource(mTheme.audioIconResId);
                    break;
                case FileType.VIDEO:
                    mIconIv.setImageResource(mTheme.videoIconResId);
                    break;
                case FileType.TEXT:
                    mIconIv.setImageResource(mTheme.txtIconResId);
                    break;
                case FileType.IMAGE:
                    mIconIv.setImageResource(mTheme.imageIconResId);
                    break;
                default:
                    mIconIv.setImageResource(mTheme.otherIconResId);
                    break;
            }
            // CheckBox 显示与否
            if (item.fileType == FileType.UPTO || ((item.fileType == FileType.FOLDER) && (selectType == FileType.FILE))) {
                mCheckBox.setVisibility(View.GONE);
                // Returns before setChecked, so a hidden box keeps whatever checked state its
                // previous binding left and triggers no selection change.
                return;
            } else {
                mCheckBox.setVisibility(View.VISIBLE);
            }
            // CheckBox 选中设置
            mCheckBox.setChecked(mSelected.contains(item));
        }
    }
}
