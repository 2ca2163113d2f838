/*
 * Shows course comments in a RecyclerView, one row per comment with user name, date, text, a star
 * rating and a round avatar. setData replaces the list and addData appends a page; both redraw
 * every row.
 */
package com.zaldenix.imooclib.ui.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.model.CourseComment;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    /**
     * Starts empty so getItemCount is 0 before any data arrives.
     */
    private List<CourseComment> mData = new ArrayList<>();

    public void setData(List<CourseComment> data) {
        // Keeps the caller's list object itself, so a later addData appends into that same list.
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<CourseComment> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public CommentAdapter.CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imooc_item_comment, parent, false);
        return new CommentHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommentAdapter.CommentHolder holder, int position) {
        // position indexes mData directly, so it must stay below getItemCount.
        holder.setItem(mData.get(position));
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;
        TextView time;
        TextView body;
        RatingBar ratingBar;

        public CommentHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.image_user);
            name = (TextView) itemView.findViewById(R.id.text_username);
            time = (TextView) itemView.findViewById(R.id.text_time);
            body = (TextView) itemView.findViewById(R.id.text_content);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
        }

        public void setItem(CourseComment item) {
            name.setText(item.getUsername());
            time.setText(item.createDate);
            body.setText(item.shuoshuo);
            // star is halved for the bar, e.g. 7 becomes 3.5.
            ratingBar.setRating((float) (item.star / 2.0));
            // The avatar is fetched by userId as a bitmap and cropped to a circle before being set
            // on img.
            Glide.with(itemView.getContext()).load("http://api.example/v2/avatar?protocol=10005&uid=" + item.userId +
                    "&size=middle").asBitmap().transform(new CropCircleTransformation(itemView.getContext())).into(img);
        }
    }
}
