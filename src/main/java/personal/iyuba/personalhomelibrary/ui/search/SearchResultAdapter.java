/*
 * Lists users from a search as rows with a username and avatar and reports a tap on either to one
 * listener. It uses the same row layout as the group adapter and manages its list the same way:
 * setData swaps the list, addData appends, clear empties, each with a full refresh. The avatar URL
 * is built from the user's uid rather than carried in the item.
 */
package personal.iyuba.personalhomelibrary.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zaldenix.module.toolbox.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import personal.zaldenix.personalhomelibrary.data.model.SearchUserItem;
import personal.iyuba.personalhomelibrary.utils.UserUtil;
import personal.iyuba.presonalhomelibrary.R;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {

    /**
     * Empty until setData; after that it is the list object the caller passed in, so addData and
     * clear modify it.
     */
    private List<SearchUserItem> mData = new ArrayList<>();
    private OnItemClickListener mListener;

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
                .inflate(R.layout.item_search_user_result_personal, parent ,false));
    }

    @Override
    public void onBindViewHolder(SearchResultHolder holder, int position) {
        // Binding stores the row's user in the holder, so a recycled row reports its current user
        // when tapped.
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onClickItem(SearchUserItem item);
    }

    class SearchResultHolder extends RecyclerView.ViewHolder {

        /**
         * User bound last; clickResult reports it.
         */
        SearchUserItem item;

        TextView mUsernameTv;
        ImageView mUserIv;

        public SearchResultHolder(View itemView) {
            super(itemView);
            mUsernameTv = (TextView) itemView.findViewById(R.id.text_username);
            mUserIv = (ImageView) itemView.findViewById(R.id.image_user);
            // Both the name and the avatar get the same click handler, so tapping either reports
            // the same user.
            itemView.findViewById(R.id.text_username).setOnClickListener(this::clickResult);
            itemView.findViewById(R.id.image_user).setOnClickListener(this::clickResult);
        }

        public void setItem(SearchUserItem item) {
            this.item = item;
            mUsernameTv.setText(item.username);

            // The avatar address is derived from the uid by UserUtil.
            String url = UserUtil.getUserImage(item.uid);
            // The signature keys Glide's cache on a stamp from UserImageStampHelper, so a changed
            // stamp makes the avatar load again instead of coming from cache; corners are rounded
            // by 4 dp converted to pixels.
            Glide.with(itemView.getContext())
                    .load(url)
                    .asBitmap()
                    .signature(new StringSignature(UserImageStampHelper.getInstance().getDefaultUserStamp()))
                    .transform(new RoundedCornersTransformation(itemView.getContext(), DensityUtil.dp2px(itemView.getContext(), 4), 0))
                    .dontAnimate()
                    .into(mUserIv);
        }

        void clickResult(View view) {
            // With no listener set, taps do nothing.
            if (mListener != null) {
                mListener.onClickItem(item);
            }
        }


    }
}
