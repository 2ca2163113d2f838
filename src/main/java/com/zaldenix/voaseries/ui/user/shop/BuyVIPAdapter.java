/*
 * Shows a single-select list of purchase items, each row with a name, a price and a check box.
 * mSelectedPosition is the only selection state: setData or a row tap sets it, getSelectedItem
 * reads it, and each bind compares its own position with it. Any change redraws all rows, so the
 * previously checked row clears.
 */
package com.zaldenix.voaseries.ui.user.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员套餐列表，单选；点击一行即选中该行.
 */
public class BuyVIPAdapter extends RecyclerView.Adapter<BuyVIPAdapter.BuyVIPHolder> {

    private List<BuyVIPItem> mData = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    private int mSelectedPosition = -1;

    public void setData(List<BuyVIPItem> data, int selectedPosition) {
        // The caller's list is kept as is, not copied, so later changes the caller makes to it
        // show up here.
        mData = data;
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public BuyVIPItem getSelectedItem() {
        // Any out-of-range index yields null, for example -1, or 3 when there are two items.
        return mSelectedPosition >= 0 && mSelectedPosition < mData.size() ? mData.get(mSelectedPosition) : null;
    }

    @NonNull
    @Override
    public BuyVIPHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BuyVIPHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_buy_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BuyVIPHolder holder, int position) {
        holder.setItem(mData.get(position), position == mSelectedPosition);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class BuyVIPHolder extends RecyclerView.ViewHolder {
        TextView mNameTv;
        TextView mPriceTv;
        CheckBox mSelectedCb;

        BuyVIPHolder(@NonNull View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.text_name);
            mPriceTv = itemView.findViewById(R.id.text_price);
            mSelectedCb = itemView.findViewById(R.id.check_box);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Taps on a row that has no adapter position, such as one being removed, are
                // ignored.
                if (position != RecyclerView.NO_POSITION) {
                    mSelectedPosition = position;
                    // A full refresh is needed so that the row that was checked before is rebound
                    // unchecked.
                    notifyDataSetChanged();
                }
            });
        }

        void setItem(BuyVIPItem item, boolean isSelected) {
            mNameTv.setText(item.name);
            mPriceTv.setText(itemView.getContext().getString(R.string.buy_vip_price, item.price));
            // The check is set on every bind because holders are recycled and may still carry
            // another row's state.
            mSelectedCb.setChecked(isSelected);
        }
    }
}
