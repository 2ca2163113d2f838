/*
 * Shows payment options in a RecyclerView from four parallel arrays (name, hint, icon resource,
 * selected flag) that are read by row position. A caller first supplies the arrays through
 * setData. Each row click only forwards its position to the registered listener; the check mark
 * moves only when changeSelectPosition is called. getSelectedPayway then finds the first checked
 * row and turns its index into a PayMethod code through PayMethodHelper.
 */
package com.zaldenix.voaseries.ui.user.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;

public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.PayMethodHolder> {
    /**
     * Empty until setData, so zero rows show; the other arrays must be at least as long as
     * methods, or binding a row throws.
     */
    private String[] methods = new String[0];
    private String[] hints = new String[0];
    private int[] iconIds = new int[0];
    private boolean[] isSelected = new boolean[0];

    private OnItemClickListener mListener;

    @Override
    public int getItemCount() {
        return methods.length;
    }

    @NonNull
    @Override
    public PayMethodHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pay_method, parent, false);
        return new PayMethodHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PayMethodHolder holder, int position) {
        holder.setItem(methods[position], hints[position], iconIds[position], isSelected[position]);
    }

    public void setData(String[] methods, String[] hints, int[] iconIds, boolean[] isSelected) {
        // Keeps the caller's arrays themselves, so changeSelectPosition later writes into the
        // caller's isSelected array.
        this.methods = methods;
        this.hints = hints;
        this.iconIds = iconIds;
        this.isSelected = isSelected;
        notifyDataSetChanged();
    }

    // 设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Keeps a single selection by clearing every flag before setting one; position must be below
     * isSelected.length, and rebinding all rows turns the old check mark off.
     */
    public void changeSelectPosition(int position) {
        resetSelection();
        isSelected[position] = true;
        notifyDataSetChanged();
    }

    private void resetSelection() {
        for (int i = 0; i < isSelected.length; i++) {
            isSelected[i] = false;
        }
    }

    public int getSelectedPayway() {
        int i = 0;
        // If no flag is set, the loop ends with i equal to the length (for example 3 for three
        // rows), and that value still goes to the helper.
        for (; i < isSelected.length; i++) {
            if (isSelected[i]) {
                break;
            }
        }
        return PayMethodHelper.mapPositionToMethod(i);
    }

    class PayMethodHolder extends RecyclerView.ViewHolder {
        ImageView mIconIv;
        TextView mNameTv;
        TextView mHintTv;
        CheckBox mSelectedCb;

        public PayMethodHolder(@NonNull View itemView) {
            super(itemView);
            mIconIv = itemView.findViewById(R.id.image_icon);
            mNameTv = itemView.findViewById(R.id.text_name);
            mHintTv = itemView.findViewById(R.id.text_hint);
            mSelectedCb = itemView.findViewById(R.id.check_box);
            itemView.findViewById(R.id.linear_container).setOnClickListener(v -> click(v));
        }

        public void setItem(String name, String hint, int iconId, boolean isSelected) {
            mIconIv.setImageResource(iconId);
            mNameTv.setText(name);
            mHintTv.setText(hint);
            mSelectedCb.setChecked(isSelected);
        }

        private void click(View view) {
            if (mListener != null) {
                // Can pass RecyclerView.NO_POSITION (-1) if the row is no longer bound to an
                // adapter position.
                mListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface PayMethod {
        int ALIPAY = 0;
        int WEIXIN = 1;
        int BANKCARD = 2;
        int WEIXIN_WEB = 3;
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
