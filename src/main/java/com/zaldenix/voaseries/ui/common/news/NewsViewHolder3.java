/*
 * Binds one Voa to a list row with title, read count, time and a rounded snapshot but no download
 * controls, and passes row clicks and long clicks to the listeners given at construction, along
 * with the item and its adapter position.
 */
package com.zaldenix.voaseries.ui.common.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.ui.widget.RoundEdgeTransform;

public class NewsViewHolder3 extends RecyclerView.ViewHolder {
    public interface HolderItemClickListener {
        void onClick(Voa voa, int position);
    }

    protected Voa voa;
    TextView mTitleTv;
    ImageView mSnapshotIv;
    TextView mReadCountTv;
    TextView mTimeTv;
    private final PreferencesHelper mPrefHelper;
    private final NewsViewHolder3.HolderItemClickListener mListener;
    private final NewsViewHolder3.HolderItemLongClickListener mLListener;

    public NewsViewHolder3(View itemView, HolderItemClickListener l, HolderItemLongClickListener ll) {
        super(itemView);
        mTitleTv = itemView.findViewById(R.id.text_title);
        mSnapshotIv = itemView.findViewById(R.id.image_snapshot);
        mReadCountTv = itemView.findViewById(R.id.text_read_count);
        mTimeTv = itemView.findViewById(R.id.text_time);

        View container = itemView.findViewById(R.id.container);
        container.setOnClickListener(this::clickContainer);
        container.setOnLongClickListener(this::longClickContainer);

        mPrefHelper = PreferencesHelper.getInstance();
        mListener = l;
        mLListener = ll;
    }

    /**
     * Rebinds the row: the Chinese title shows only when the app language is exactly "zh", and the
     * snapshot loads without the memory cache, with a placeholder and the rounded edges chosen by
     * edge.
     */
    public void setItem(Voa voa, RoundEdgeTransform.Edge edge) {
        this.voa = voa;
        String title;
        if (mPrefHelper.getAppLanguage().equals("zh"))
            title = voa.title_cn;
        else title = voa.title;
        mTitleTv.setText(title);
        mReadCountTv.setText(String.valueOf(voa.readcount));
        mTimeTv.setText(voa.getDisplayTime());
        Glide.with(itemView.getContext())
                .load(voa.getPic())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.nearby_no_icon)
                .transform(new RoundEdgeTransform(itemView.getContext(), 8, edge))
                .crossFade()
                .into(mSnapshotIv);
    }

    /**
     * Does nothing when no click listener was given; the position may be RecyclerView.NO_POSITION
     * during adapter updates.
     */
    void clickContainer(View view) {
        if (mListener != null) {
            mListener.onClick(voa, getAdapterPosition());
        }
    }

    /**
     * Returns true even without a listener, consuming the long press so that no ordinary click
     * follows it.
     */
    boolean longClickContainer(View view) {
        if (mLListener != null) {
            mLListener.onClick(voa, getAdapterPosition());
        }
        return true;
    }

    public interface HolderItemLongClickListener {
        void onClick(Voa voa, int position);
    }
}
