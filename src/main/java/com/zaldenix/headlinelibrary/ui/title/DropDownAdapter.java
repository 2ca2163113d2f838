/*
 * The type list of a drop-down title header: one row a type key, shown by its name; a tap
 * collapses the list and selects the type.
 */
package com.zaldenix.headlinelibrary.ui.title;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The delegate is called on each tap. setData copies the given list, so later changes to the
 * caller's list do not reach the adapter.
 */
public class DropDownAdapter extends RecyclerView.Adapter<DropDownAdapter.TypeHolder> {

    public interface OnItemClickListener {
        void collapseDropDown();

        void onTypeSelected(String type);
    }

    private final List<String> mTypes = new ArrayList<>();
    private OnItemClickListener mDelegate;

    public void setDelegate(OnItemClickListener delegate) {
        mDelegate = delegate;
    }

    public void setData(List<String> types) {
        mTypes.clear();
        mTypes.addAll(types);
        // A full refresh, because the whole list is replaced.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.headline_item_drop_down_type, parent, false);
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, int position) {
        holder.setItem(mTypes.get(position));
    }

    @Override
    public int getItemCount() {
        return mTypes.size();
    }

    /**
     * Not static, so each holder can reach the adapter's current delegate.
     */
    class TypeHolder extends RecyclerView.ViewHolder {
        private final TextView mNameTv;
        /**
         * Reset on each bind, so a tap reports the type now bound to this recycled row.
         */
        private String type;

        TypeHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.text_type);
            itemView.setOnClickListener(v -> {
                if (mDelegate != null) {
                    // The list is collapsed before the selection is reported.
                    mDelegate.collapseDropDown();
                    mDelegate.onTypeSelected(type);
                }
            });
        }

        void setItem(String type) {
            this.type = type;
            // The type key is mapped to a string resource id, which is shown as its name.
            mNameTv.setText(HeadlineType.getHeadlineTypeNameId(type));
        }
    }
}
