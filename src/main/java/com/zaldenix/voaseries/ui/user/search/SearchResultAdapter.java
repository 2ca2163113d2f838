/*
 * Shows searched users as rows with a name and a circular avatar, and reports a tapped row's user
 * to one listener. setData swaps in a whole list, addData appends later pages, and clear empties
 * it. Every change calls notifyDataSetChanged, so all rows are rebound. Each holder remembers the
 * item it last bound, so a click on a recycled row reports the user it shows now.
 */
package com.zaldenix.voaseries.ui.user.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zaldenix.voaseries.R;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import com.zaldenix.voaseries.data.model.SearchUserItem;
import com.zaldenix.voaseries.manager.account.UserUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {
    private List<SearchUserItem> mData;
    private OnItemClickListener mListener;

    public SearchResultAdapter() {
        mData = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addData and clear calls change
     * that same list.
     */
    public void setData(List<SearchUserItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<SearchUserItem> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    @Override
    public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_user_result, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchResultHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class SearchResultHolder extends RecyclerView.ViewHolder {
        SearchUserItem item;
        TextView mUsernameTv;
        ImageView mUserIv;

        public SearchResultHolder(View itemView) {
            super(itemView);
            mUsernameTv = itemView.findViewById(R.id.text_username);
            mUserIv = itemView.findViewById(R.id.image_user);
            // The click is tied to the row's container view rather than to itemView itself.
            itemView.findViewById(R.id.linear_container).setOnClickListener(this::clickResult);
        }

        public void setItem(SearchUserItem item) {
            this.item = item;
            mUsernameTv.setText(item.username);
            String url = UserUtil.getUserImage(item.uid);
            // The URL depends only on uid. The signature built from the shared default stamp is
            // what makes Glide treat the image as new when that stamp changes. The result is
            // cropped to a circle.
            Glide.with(itemView.getContext())
                    .load(url)
                    .asBitmap()
                    .signature(new StringSignature(UserImageStampHelper.getInstance().getDefaultUserStamp()))
                    .transform(new CropCircleTransformation(itemView.getContext()))
                    .into(mUserIv);
        }

        private void clickResult(View view) {
            // With no listener set, taps are ignored.
            if (mListener != null) {
                mListener.onClickItem(item);
            }
        }
    }

    public interface OnItemClickListener {
        void onClickItem(SearchUserItem item);
    }
}
