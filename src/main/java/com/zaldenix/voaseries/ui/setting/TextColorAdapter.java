/*
 * Binds a list of color choices into rows that show a swatch, a name and a check mark on the
 * selected entry. The adapter holds a single selected item: setData seeds it from a raw color
 * value and setSelectedItem replaces it, and each forces a full rebind so the marks are redrawn. A
 * row click is only reported to the listener; the selection changes only if the listener then
 * calls setSelectedItem.
 */
package com.zaldenix.voaseries.ui.setting;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;

import java.util.ArrayList;
import java.util.List;

class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.TextColorHolder> {

    interface OnItemClickListener {
        void onItemClick(ColorItem item);
    }

    private ColorItem mSelectedItem = null;
    private OnItemClickListener mListener;
    private List<ColorItem> mData = new ArrayList<>();

    public TextColorAdapter() {

    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    /**
     * Keeps the caller's list reference instead of copying it. The selection is a new ColorItem
     * built from the color alone, so a row is marked only if ColorItem.equals matches it against
     * that instance.
     */
    public void setData(List<ColorItem> data, int currentColor) {
        mData = data;
        mSelectedItem = new ColorItem(currentColor);
        notifyDataSetChanged();
    }

    public void setSelectedItem(ColorItem item) {
        mSelectedItem = item;
        notifyDataSetChanged();
    }

    public ColorItem getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    public TextColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextColorHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subtitle_text_color, parent, false));
    }

    @Override
    public void onBindViewHolder(TextColorHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class TextColorHolder extends RecyclerView.ViewHolder {

        ImageView mColorIv;
        TextView mNameTv;
        ImageView mSelectIv;

        private ColorItem colorItem;

        public TextColorHolder(View itemView) {
            super(itemView);

            mColorIv = itemView.findViewById(R.id.image_color);
            mNameTv = itemView.findViewById(R.id.text_name);
            mSelectIv = itemView.findViewById(R.id.image_select);

            // The whole row container is the click target; the holder reports whichever item was
            // last bound to it, because holders are reused across positions.
            itemView.findViewById(R.id
                    .relative_container).setOnClickListener(this::onClick);
        }

        void onClick(View view) {
            if (mListener != null)
                mListener.onItemClick(colorItem);
        }

        public void setItem(ColorItem colorItem) {
            this.colorItem = colorItem;

            mColorIv.setImageDrawable(new ColorDrawable(colorItem.color));
            mNameTv.setText(colorItem.name);
            // Every bind re-evaluates the mark, so after notifyDataSetChanged the previously
            // selected row loses it.
            mSelectIv.setVisibility(colorItem.equals(mSelectedItem) ? View.VISIBLE : View.GONE);
        }

    }
}
