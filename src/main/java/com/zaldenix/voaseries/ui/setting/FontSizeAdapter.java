/*
 * RecyclerView adapter that lists subtitle font sizes, drawing each row at its own sp size with a
 * checkbox marking the selected one. The selection is kept as a FontSizeItem compared by size
 * only, so a bare size from settings matches its list row. Clicks are forwarded to a listener,
 * which decides whether to call setSelectedItem.
 */
package com.zaldenix.voaseries.ui.setting;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体大小设置RecyclerView适配器.
 */

public class FontSizeAdapter extends RecyclerView.Adapter<FontSizeAdapter.FontSizeHolder> {

    private OnItemClickListener mListener;
    private List<FontSizeItem> mData;
    /**
     * Null until setData or setSelectedItem is called, so no row is checked before then.
     */
    private FontSizeItem mSelectedItem = null;

    FontSizeAdapter(){
        mData = new ArrayList<>();
    }

    void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    void setData(List<FontSizeItem> data, int subtitleFontSize){
        // Stores the caller's list itself, so later changes to that list appear only after another
        // notify call.
        mData = data;
        // Only the size is known here. For example, 16 becomes an item with no name that equals
        // any row whose size is 16.
        mSelectedItem = new FontSizeItem(subtitleFontSize);
        notifyDataSetChanged();
    }

    public void setSelectedItem (FontSizeItem selectedItem){
        mSelectedItem = selectedItem;
        // A full rebind clears the previously checked row and checks the new one.
        notifyDataSetChanged();
    }

    public FontSizeItem getSelectedItem(){
        return mSelectedItem;
    }

    @Override
    public FontSizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontSizeHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subtitle_font_size,
                parent, false));
    }

    @Override
    public void onBindViewHolder(FontSizeHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class FontSizeHolder extends RecyclerView.ViewHolder {

        private FontSizeItem mItem;

        TextView mNameTv;
        CheckBox mCheckBox;

        public FontSizeHolder(View itemView) {
            super(itemView);
            mNameTv = (TextView) itemView.findViewById(R.id.text_name);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.check_box);
            itemView.findViewById(R.id.relative_container).setOnClickListener(this::clickItem);
        }

        public void setItem(FontSizeItem item){
            mItem = item;
            mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.size);
            mNameTv.setText(item.name);
            mCheckBox.setChecked(item.equals(mSelectedItem));
        }

        void clickItem(View view){
            if (mListener != null){
                // Reports the item last bound to this holder and does not change the selection
                // itself.
                mListener.onItemClick(mItem);
            }
        }

    }

    interface OnItemClickListener {
        void onItemClick(FontSizeItem item);
    }

}
