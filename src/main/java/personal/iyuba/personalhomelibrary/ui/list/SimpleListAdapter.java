/*
 * Binds follow items into rows that show a circular avatar, a user name and a VIP badge, and opens
 * that user's personal home page when a row is tapped. The activity hands it whole pages: setData
 * replaces the shown list, addData appends to it, and both redraw every row.
 */
package personal.iyuba.personalhomelibrary.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 用于简单的列表展示
 */
public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.SimpleListHolder> {

    private List<FollowItem> mItemList;

    public void setData(List<FollowItem> itemList) {
        // Keeps the caller's list itself rather than a copy, so a later addData appends into that
        // same list.
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public void addData(List<FollowItem> itemList) {
        // Needs setData to have run first; with no list yet this throws.
        mItemList.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public SimpleListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SimpleListHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_simple_list_personal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SimpleListHolder simpleListHolder, int i) {
        simpleListHolder.setData(mItemList.get(i));
        // The click listener is set on every bind because recycled holders must point at their
        // current item, not the one they showed before.
        simpleListHolder.setListener(mItemList.get(i));
    }

    @Override
    public int getItemCount() {
        // Zero rows until the first setData.
        return mItemList != null ? mItemList.size() : 0;
    }

    public class SimpleListHolder extends RecyclerView.ViewHolder {

        ImageView mImageUserRound;

        TextView mTextUsername;

        ImageView mIvVipStatues;

        public SimpleListHolder(View itemView) {
            super(itemView);
            mImageUserRound=itemView.findViewById(R.id.image_user_round);
            mTextUsername=itemView.findViewById(R.id.text_username);
            mIvVipStatues=itemView.findViewById(R.id.iv_vip_statues);
        }

        public void setData(FollowItem bean) {
            // Loads the avatar as a bitmap, shows the default avatar until it arrives, crops it to
            // a circle and skips Glide's fade-in.
            Glide.with(itemView.getContext())
                    .load(User.getUserImage(bean.userId))
                    .asBitmap()
                    .placeholder(R.drawable.defaultavatar_personal)
                    .transform(new CropCircleTransformation(itemView.getContext()))
                    .dontAnimate()
                    .into(mImageUserRound);

            mTextUsername.setText(bean.username);
            // The badge drawable is swapped rather than hidden, so non-VIP users show the not-VIP
            // icon.
            mIvVipStatues.setImageDrawable(itemView.getContext().getResources()
                    .getDrawable(bean.isVip ? R.drawable.ic_mine_vip_personal : R.drawable.ic_mine_vipnot_personal));
        }

        public void setListener(FollowItem bean) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.getContext().startActivity(
                            PersonalHomeActivity.buildIntent(itemView.getContext(), bean.userId, bean.username, 0));
                }
            });
        }
    }
}
