/*
 * Shows course types in a RecyclerView, each row a name and a circle-cropped icon that Glide loads
 * from a URL built from the type id, with a placeholder drawable on error. Clicking a row reports
 * the item bound to it to the listener, if one is set.
 */
package com.zaldenix.imooclib.ui.mobclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.model.CourseTypeDataBean;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MobClassTypeAdapter extends RecyclerView.Adapter<MobClassTypeAdapter.IconHolder> {

    /**
     * Starts empty so getItemCount is zero before setData is called.
     */
    private List<CourseTypeDataBean> mData = new ArrayList<>();

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imooc_item_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, final int position) {
        holder.setItem(mData.get(position));
    }

    private OnItemClickListener mListener;

    public void setOnClickListener(OnItemClickListener l) {
        mListener = l;
    }

    public void setData(List<CourseTypeDataBean> data) {
        // Keeps the given list itself rather than a copy, and redraws every row.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void OnItemClick(CourseTypeDataBean item);
    }

    class IconHolder extends RecyclerView.ViewHolder {

        public ImageView pic;
        public TextView title;
        private CourseTypeDataBean item;

        public IconHolder(View itemView) {
            super(itemView);

            pic = itemView.findViewById(R.id.coursePackType_pic);
            title = itemView.findViewById(R.id.coursePackType_title);

            // Set once per holder; it reads item and mListener at click time, so it reports
            // whatever was last bound and sees a listener set after the holder was created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnItemClick(item);
                    }
                }
            });
        }

        public void setItem(CourseTypeDataBean item) {
            // Stored so the click listener built in the constructor reports this row's current
            // item after the holder is recycled.
            this.item = item;

            title.setText(item.name);
            String imgurl = "http://static3.example/resource/nmicon/" + item.id + "b.png";
            Glide.with(itemView.getContext()).load(imgurl).asBitmap()
                    .error(R.drawable.imooc_icon_place_holder)
                    .transform(new CropCircleTransformation(itemView.getContext()))
                    .into(pic);
        }
    }
}
