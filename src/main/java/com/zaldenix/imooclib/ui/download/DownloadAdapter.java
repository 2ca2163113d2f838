/*
 * Shows downloaded course packs in a RecyclerView and tracks which rows the user ticks; each row
 * pairs a pack's metadata with one of its download tasks. The fragment supplies rows through
 * setData and switches check mode through setIsShowCheck, which reports the change to
 * OnShowCheckChangedListener. Row taps outside check mode go to OnItemClickListener. Every holder
 * reads and writes the shared mSelectedData list, so a ticked row stays selected when its view is
 * recycled and rebound.
 */
package com.zaldenix.imooclib.ui.download;

import android.graphics.Paint;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadHolder> {

    /**
     * Holders read this on bind and on click, so rows already on screen change only after a
     * rebind, which setIsShowCheck does not trigger itself.
     */
    private boolean mIsShowCheck = false;
    @Nullable private List<Pair<CoursePackDataBean, DLTaskInfo>> mData = new ArrayList<>();
    /**
     * Rows are matched here by Pair equality, which compares both members, and a pair is held at
     * most once because the check handler tests contains before adding.
     */
    private List<Pair<CoursePackDataBean, DLTaskInfo>> mSelectedData = new ArrayList<>();
    @Nullable private OnShowCheckChangedListener mShowCheckListener;
    @Nullable private OnItemClickListener mItemClickListener;

    public void setData(@Nullable List<Pair<CoursePackDataBean, DLTaskInfo>> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Nullable
    public List<Pair<CoursePackDataBean, DLTaskInfo>> getSelectedData() {
        return mSelectedData;
    }

    @Nullable
    public List<Pair<CoursePackDataBean, DLTaskInfo>> getData() {
        return mData;
    }

    /**
     * The listener is told only on a real change, so calling this twice with the same value fires
     * it once.
     */
    public void setIsShowCheck(boolean value) {
        if (mIsShowCheck != value) {
            mIsShowCheck = value;
            if (mShowCheckListener != null) {
                mShowCheckListener.onChanged(value);
            }
        }
    }

    public void setOnShowCheckChangedListener(@Nullable OnShowCheckChangedListener l) {
        mShowCheckListener = l;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener l) {
        mItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @NonNull
    @Override
    public DownloadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DownloadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imooc_item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    public class DownloadHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView tvclassNum;
        TextView content;
        TextView newPrice;
        TextView oldPrice;
        TextView viewCount;
        ImageView pic;
        CheckBox check;

        private Pair<CoursePackDataBean, DLTaskInfo> pair;

        public DownloadHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_title);
            tvclassNum = itemView.findViewById(R.id.text_lesson_number);
            content = itemView.findViewById(R.id.text_description);
            pic = itemView.findViewById(R.id.image_class);
            check = itemView.findViewById(R.id.check_box);

            oldPrice = itemView.findViewById(R.id.text_old_price);
            newPrice = itemView.findViewById(R.id.text_new_price);
            viewCount = itemView.findViewById(R.id.text_view_count);

            // The same handler runs for user taps and for setChecked during binding, which is why
            // setItem assigns pair before touching the check box.
            check.setOnCheckedChangeListener(this::onCheckChanged);
            itemView.findViewById(R.id.linear_container).setOnClickListener(this::click);
            // setFlags replaces the paint's flags with strike-through, so the old price is drawn
            // crossed out.
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        void onCheckChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                if (!mSelectedData.contains(pair))
                    mSelectedData.add(pair);
            } else {
                mSelectedData.remove(pair);
            }
        }

        /**
         * In check mode a tap on the row toggles the box, which in turn runs onCheckChanged;
         * otherwise the tap goes to the item listener, if one is set.
         */
        void click(View view) {
            if (mIsShowCheck) {
                check.toggle();
            } else if (mItemClickListener != null) {
                mItemClickListener.onItemClick(pair);
            }
        }

        public void setItem(Pair<CoursePackDataBean, DLTaskInfo> pair) {
            this.pair = pair;
            CoursePackDataBean pack = pair.first;
            title.setText(pack.getName());
            content.setText(pack.getDesc());
            tvclassNum.setText(pack.getClassNum() + "小节");
            oldPrice.setText("原:" + pack.getRealPrice());
            newPrice.setText("现:" + pack.getPrice() + "爱语币");

            // Counts above 10000 are shown in units of ten thousand with one decimal and a suffix:
            // 25300 becomes 2.53, formatted as "2.5". Exactly 10000 is not above the limit and
            // prints as 10000.
            DecimalFormat df = new DecimalFormat("#.0");
            if (pack.getViewCount() > 10000) {
                viewCount.setText(df.format((float) (pack.getViewCount() / 10000.0)) + "万");
            } else {
                viewCount.setText(String.valueOf(pack.getViewCount()));
            }

            if (mIsShowCheck) {
                check.setVisibility(View.VISIBLE);
                // setChecked runs onCheckChanged only when the state changes, and pair is already
                // the new item, so the state read from the list leaves the list unchanged.
                check.setChecked(mSelectedData.contains(pair));
            } else {
                check.setVisibility(View.GONE);
            }

            // Glide loads the pack icon from an address built from the pack's pic field and uses
            // the placeholder drawable both while loading and on failure.
            Glide.with(itemView.getContext()).load("http://static3.courses.example/resource/packIcon/" + pack.getPic() + ".jpg")
                    .placeholder(R.drawable.imooc_icon_place_holder)
                    .error(R.drawable.imooc_icon_place_holder)
                    .into(pic);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(@NonNull Pair<CoursePackDataBean, DLTaskInfo> pair);
    }

    public interface OnShowCheckChangedListener {
        void onChanged(boolean isShow);
    }

}
