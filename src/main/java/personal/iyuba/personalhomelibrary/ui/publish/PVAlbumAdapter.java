/*
 * RecyclerView adapter that lists albums as a cover image, a title and a count, and reports a
 * tapped album to a SelectCallback. setData replaces the backing list and addData appends to it;
 * both redraw every row.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.AlbumList;
import personal.iyuba.presonalhomelibrary.R;

public class PVAlbumAdapter extends RecyclerView.Adapter<PVAlbumAdapter.ListHolder> {
    /**
     * Stays null until setData is called; getItemCount reports 0 in that state, and addData needs
     * setData to have run first because it appends to this list.
     */
    private List<AlbumList> mItemList;
    private SelectCallback mSelectCallback;

    public void setData(List<AlbumList> list) {
        this.mItemList = list;
        // A full redraw, since the list has been swapped out wholesale.
        notifyDataSetChanged();
    }

    public void addData(List<AlbumList> list) {
        this.mItemList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Receives the album bound to the row that was tapped.
     */
    public interface SelectCallback {
        void selectAlbum(AlbumList albumList);
    }

    public void setSelectCallback(SelectCallback callback) {
        this.mSelectCallback = callback;
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to its parent
        // itself.
        return new ListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album_video_list_personal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ListHolder simpleListHolder, int i) {
        simpleListHolder.setData(mItemList.get(i));
        // The click listener is set again on every bind, so a recycled row reports the album it
        // currently shows and not the one it showed before.
        simpleListHolder.setListener(mItemList.get(i));
    }

    @Override
    public int getItemCount() {
        return mItemList != null ? mItemList.size() : 0;
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        ImageView mIvCover;
        TextView mTvTitle, mTvNum;

        public ListHolder(View itemView) {
            super(itemView);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_album_title);
            mTvNum = (TextView) itemView.findViewById(R.id.tv_album_num);
        }

        public void setData(AlbumList bean) {
            // Shows the placeholder until the cover has loaded, and skips the fade so recycled
            // rows do not flicker.
            Glide.with(itemView.getContext())
                    .load(bean.getPic())
                    .placeholder(R.drawable.defaultavatar_personal)
                    .dontAnimate()
                    .into(mIvCover);
            mTvTitle.setText(bean.albumName);
            // String concatenation hands picNum to setText as text.
            mTvNum.setText(bean.picNum + "");
        }

        public void setListener(final AlbumList bean) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before any callback has been set does nothing.
                    if (mSelectCallback != null) {
                        mSelectCallback.selectAlbum(bean);
                    }
                }
            });

        }
    }
}
