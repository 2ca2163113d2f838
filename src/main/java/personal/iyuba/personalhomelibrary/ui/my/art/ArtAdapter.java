/*
 * Shows HeadlineCategory items as rows with an image, title, time and read count, and reports taps
 * through a GetArtInfo callback. setData replaces the whole list and records the type, and addData
 * appends a later page to the list already held. The row click handler reads mType when the tap
 * happens: for "news" it sends the item's NewsId, and for any other type it sends id.
 */
package personal.iyuba.personalhomelibrary.ui.my.art;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.HeadlineCategory;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 资讯
 */

public class ArtAdapter extends RecyclerView.Adapter<ArtAdapter.ArtHolder> {

    /**
     * setData stores the caller's list itself. addData then appends into that same list, so
     * setData must run before addData.
     */
    private List<HeadlineCategory> mList;
    /**
     * The type given to setData. It picks which id field a tap sends, and it is passed on to the
     * callback unchanged.
     */
    private String mType;
    private GetArtInfo mGetArtInfo;

    /**
     * Replaces the rows and the type together, then redraws every row.
     */
    public void setData(List<HeadlineCategory> list, String type) {
        this.mList = list;
        this.mType = type;
        notifyDataSetChanged();
    }

    public void addData(List<HeadlineCategory> list) {
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setGetArtInfo(GetArtInfo mGetArtInfo) {
        this.mGetArtInfo = mGetArtInfo;
    }

    @Override
    public ArtHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_art_personal, viewGroup, false);
        return new ArtHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtHolder artHolder, int i) {
        // Rows are recycled, so setItem rebinds every view and replaces the click listener on each
        // bind.
        artHolder.setItem(mList.get(i));
    }

    @Override
    public int getItemCount() {
        // Before setData has run, the adapter reports zero rows.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    class ArtHolder extends RecyclerView.ViewHolder {

        ImageView mIvArtImage;
        TextView mTvArtTitle;
        TextView mTextTime;
        TextView mTvViewCount;

        public ArtHolder(View itemView) {
            super(itemView);
            mIvArtImage = itemView.findViewById(R.id.iv_art_image);
            mTvArtTitle = itemView.findViewById(R.id.tv_art_title);
            mTextTime = itemView.findViewById(R.id.text_time);
            mTvViewCount =  itemView.findViewById(R.id.tv_view_count);
        }

        public void setItem(final HeadlineCategory headLine) {
            // Glide shows the loading drawable until the picture arrives, and dontAnimate turns
            // off the fade when it is swapped in.
            Glide.with(itemView.getContext())
                    .load(headLine.getPic())
                    .placeholder(itemView.getResources().getDrawable(R.drawable.loading_personal))
                    .dontAnimate()
                    .into(mIvArtImage);
            mTvArtTitle.setText(headLine.TitleCn);
            mTextTime.setText(headLine.getTime());
            mTvViewCount.setText(headLine.ReadCount);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if(mGetArtInfo != null){
                        int id;
                        // For example, with type "news" the callback gets headLine.NewsId; with
                        // type "video" it gets headLine.id.
                        if (mType.equals("news")){
                            id = headLine.NewsId;
                        } else {
                            id = headLine.id;
                        }
                        mGetArtInfo.getArt(id, mType, headLine.TitleCn,
                                headLine.getPic(), headLine.DescCn);
                    }
                };
            });
        }
    }

    /**
     * Receives the chosen id, the adapter's type, the title, the picture and DescCn of the tapped
     * item.
     */
    public interface GetArtInfo{
        void getArt(int id, String type, String title, String image, String desc);
    }
}
