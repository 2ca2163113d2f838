/*
 * RecyclerView adapter that shows headlines, each with two titles and a picture loaded by Glide.
 * The fragment feeds pages in through setData and addData. A tap on a row hands both the tapped
 * headline and the whole backing list to the registered OnClickListener.
 */
package com.zaldenix.module.headlinetalk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.headlinetalk.R;

import java.util.ArrayList;

public class TalkStuffAdapter extends RecyclerView.Adapter<TalkStuffAdapter.Holder> {

    /**
     * Starts empty so getItemCount works before any data arrives; setData replaces this reference
     * with the caller's list.
     */
    private ArrayList<Headline> mData = new ArrayList<>();
    private OnClickListener mListener;

    public void setData(ArrayList<Headline> data) {
        // The caller's list is kept, not copied, so later addData calls append into that same
        // list.
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Headline> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.headlinetalk_item_talk_stuff, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        /**
         * Updated on every bind because holders are recycled; the click handler reads it to report
         * the row currently shown.
         */
        private Headline item;

        ImageView image;
        TextView tvTitle;
        TextView tvTitle2;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTitle2 = (TextView) itemView.findViewById(R.id.tv_title2);
            itemView.setOnClickListener(this::click);
        }

        public void setItem(Headline item) {
            this.item = item;
            tvTitle.setText(item.title);
            tvTitle2.setText(item.titleCn);

            // The same loading drawable serves as both placeholder and error image. Animation is
            // off so recycled rows swap images without a fade.
            Glide.with(itemView.getContext())
                    .load(item.pic)
                    .asBitmap()
                    .placeholder(R.drawable.headline_loading)
                    .error(R.drawable.headline_loading)
                    .dontAnimate()
                    .into(image);
        }

        void click(View view) {
            if (mListener != null) mListener.onClick(item, mData);
        }
    }

    //view can get lesson, lessons from adapter

    interface OnClickListener {
        void onClick(Headline lesson, ArrayList<Headline> lessons);
    }
}
