/*
 * Shows each GroupTitle as a row with its title and cover image and reports taps to one listener.
 * setData swaps in a new list, addData appends to it and clear empties it, each followed by a full
 * refresh. Each holder keeps the item it last bound, so a tap on either the name or the image
 * reports that item.
 */
package personal.iyuba.personalhomelibrary.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.module.toolbox.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import personal.zaldenix.personalhomelibrary.data.model.GroupTitle;
import personal.iyuba.presonalhomelibrary.R;

public class SearchGroupAdapter extends RecyclerView.Adapter<SearchGroupAdapter.SearchResultHolder> {

    /**
     * Starts empty so getItemCount returns 0 before any data arrives; after setData it is the
     * caller's own list object, so addData and clear change that list.
     */
    private List<GroupTitle> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public void setData(List<GroupTitle> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<GroupTitle> data) {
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
                .inflate(R.layout.item_search_user_result_personal, parent ,false));
    }

    @Override
    public void onBindViewHolder(SearchResultHolder holder, int position) {
        // Rebinding a recycled holder replaces its stored item, so later taps report the new row's
        // group.
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onClickItem(GroupTitle item);
    }

    class SearchResultHolder extends RecyclerView.ViewHolder {

        TextView mUsernameTv;
        ImageView mUserIv;

        /**
         * Item last bound by setItem, read by clickResult when the row is tapped.
         */
        GroupTitle item;

        public SearchResultHolder(View itemView) {
            super(itemView);
            mUsernameTv = (TextView) itemView.findViewById(R.id.text_username);
            mUserIv = (ImageView) itemView.findViewById(R.id.image_user);
            mUsernameTv.setOnClickListener(this::clickResult);
            mUserIv.setOnClickListener(this::clickResult);
        }

        public void setItem(GroupTitle item) {
            this.item = item;
            mUsernameTv.setText(item.groupTitle);

            String url = item.groupImage;
            // Glide loads the group image as a bitmap, shows the default cover while loading,
            // rounds its corners by 4 dp converted to pixels, and skips the fade-in.
            Glide.with(itemView.getContext())
                    .load(url)
                    .asBitmap()
                    .placeholder(itemView.getResources().getDrawable(R.drawable.bg_default_cover_personal))
                    .transform(new RoundedCornersTransformation(itemView.getContext(), DensityUtil.dp2px(itemView.getContext(), 4), 0))
                    .dontAnimate()
                    .into(mUserIv);
        }

        void clickResult(View view) {
            // Taps are ignored while no listener is set.
            if (mListener != null) {
                mListener.onClickItem(item);
            }
        }


    }
}
