/*
 * Feeds a RecyclerView that shows one banner row at position 0 followed by one row per course
 * pack. The whole list is empty while there are no courses, even if banner data exists. setData
 * replaces both lists, and addData appends more courses. Each holder forwards taps to the single
 * OnItemClickListener set on the adapter.
 */
package com.zaldenix.imooclib.ui.mobclass;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.imooclib.data.model.SlideShowDataBean;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MobClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so counting and appending work before setData is called; setData later keeps
     * the caller's list objects rather than copies.
     */
    private List<CoursePackDataBean> mCourseData = new ArrayList<>();
    private List<SlideShowDataBean> mBannerData = new ArrayList<>();
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setData(List<CoursePackDataBean> courseData, List<SlideShowDataBean> bannerData) {
        this.mCourseData = courseData;
        this.mBannerData = bannerData;
        notifyDataSetChanged();
    }

    /**
     * Appends into whichever course list setData last supplied, so the caller's list grows too.
     */
    public void addData(List<CoursePackDataBean> data) {
        mCourseData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the banner only while courses exist, which matches getItemCount reporting zero
        // rows otherwise.
        if (mCourseData.size() > 0) {
            return position == 0 ? ViewType.BANNER : ViewType.NORMAL;
        } else {
            return ViewType.NORMAL;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ViewType.BANNER:
                return new BannerHolder(inflater.inflate(R.layout.imooc_item_mob_class_banner, parent, false));
            case ViewType.NORMAL:
            default:
                return new NormalHolder(inflater.inflate(R.layout.imooc_item_mob_class, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ViewType.BANNER:
                BannerHolder bannerHolder = (BannerHolder) holder;
                bannerHolder.setContent(mBannerData);
                break;
            case ViewType.NORMAL:
                NormalHolder normalHolder = (NormalHolder) holder;
                // Course rows are shifted by one for the banner; with 3 courses there are 4 rows,
                // and row 2 shows the course at index 1.
                normalHolder.setItem(mCourseData.get(position - 1));
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // The extra row is the banner, for example 5 courses give 6 rows, and no courses give 0
        // rows with no banner either.
        return mCourseData.size() > 0 ? mCourseData.size() + 1 : 0;
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        /**
         * Null until setItem first runs; a click forwards whatever item was bound last.
         */
        private @Nullable
        CoursePackDataBean item;
        ImageView mClassIv;
        TextView mTitleTv, mDescriptionTv, mLessonNumberTv, mViewCountTv;
        TextView mOldPriceTv, mNewPriceTv;

        public NormalHolder(@NonNull View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.text_title);
            mClassIv = itemView.findViewById(R.id.image_class);
            mDescriptionTv = itemView.findViewById(R.id.text_description);
            mLessonNumberTv = itemView.findViewById(R.id.text_lesson_number);
            mOldPriceTv = itemView.findViewById(R.id.text_old_price);
            mNewPriceTv = itemView.findViewById(R.id.text_new_price);
            mViewCountTv = itemView.findViewById(R.id.text_view_count);
            itemView.findViewById(R.id.linear_container).setOnClickListener(this::click);
            // Strikes through the original price so it reads as the crossed-out price next to the
            // current one.
            mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        public void setItem(@NonNull CoursePackDataBean item) {
            this.item = item;
            mTitleTv.setText(item.getName());
            mDescriptionTv.setText(item.getDesc());
            mLessonNumberTv.setText(item.getClassNum() + "小节");
            mOldPriceTv.setText("原:" + item.getRealPrice());
            mNewPriceTv.setText("现:" + item.getPrice() + "爱语币");
            DecimalFormat df = new DecimalFormat("#.0");
            // Counts above 10000 are scaled down with one decimal and the 万 suffix, so 25000
            // becomes 2.5 and shows as 2.5万. Exactly 10000 stays as the plain number.
            if (item.getViewCount() > 10000) {
                mViewCountTv.setText(df.format((float) (item.getViewCount() / 10000.0)) + "万");
            } else {
                mViewCountTv.setText(String.valueOf(item.getViewCount()));
            }
            // The cover image URL is built from the pack's pic name. The placeholder drawable
            // shows while it loads and also stands in if loading fails.
            String allPicUrl = "http://static3.courses.example/resource/packIcon/" + item.getPic() + ".jpg";
            Glide.with(itemView.getContext()).
                    load(allPicUrl).
                    placeholder(R.drawable.imooc_icon_place_holder)
                    .error(R.drawable.imooc_icon_place_holder)
                    .into(mClassIv);
        }

        void click(View v) {
            if (MobClassAdapter.this.mListener != null)
                MobClassAdapter.this.mListener.onCourseClicked(item);
        }

    }

    class BannerHolder extends RecyclerView.ViewHolder {
        private @Nullable
        List<SlideShowDataBean> mData;
        Banner mBanner;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
            mBanner = itemView.findViewById(R.id.banner);
            mBanner.setBannerStyle(5);
            mBanner.setIndicatorGravity(7);
            mBanner.setImageLoader(new BannerImageLoader());
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (MobClassAdapter.this.mListener != null)
                        MobClassAdapter.this.mListener.onBannerClicked(mData.get(position));
                }
            });
        }

        public void setContent(@NonNull List<SlideShowDataBean> data) {
            // Lists are compared by reference, so passing the same list object again leaves the
            // banner untouched even if its contents changed. Only a new list rebuilds the URL and
            // title lists.
            if (this.mData != data) {
                this.mData = data;
                List<String> titles = new ArrayList<>(data.size());
                List<String> urls = new ArrayList<>(data.size());
                for (SlideShowDataBean item : data) {
                    titles.add(item.description);
                    // Each slide's image URL is formed by appending its pic value to a fixed base
                    // address, and its description becomes the slide title in the same order.
                    urls.add("http://app.courses.example/dev/" + item.pic);
                }
                mBanner.update(urls, titles);
            }

        }
    }

    /**
     * Row kinds returned by getItemViewType and switched on when creating and binding holders.
     */
    private interface ViewType {
        int BANNER = 1;
        int NORMAL = 2;
    }

    /**
     * Receives taps from both row kinds: course rows pass their bound pack and banner slides pass
     * the tapped slide's data.
     */
    interface OnItemClickListener {
        void onCourseClicked(@NonNull CoursePackDataBean data);

        void onBannerClicked(@NonNull SlideShowDataBean data);
    }
}
