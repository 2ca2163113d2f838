/*
 * Binds album entries into grid cells showing a cover, a title and a picture count. A click opens
 * the album; a long press leads to a delete request. The list is set through setData, and type
 * must be set before any click, since it is forwarded to PictureListActivity. The adapter never
 * deletes on its own: the confirmation dialog calls the AlbumHandler, and the activity calls
 * delItem only once the presenter reports success.
 */
package personal.iyuba.personalhomelibrary.ui.album.albumList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.AlbumList;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.album.PictureListActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ListHolder> {
    private List<AlbumList> mItemList;
    private AlbumHandler mAlbumHandler;
    private String type;//images or video

    /**
     * Keeps the given list reference and redraws every cell. A null list is allowed and gives a
     * count of 0.
     */
    public void setData(List<AlbumList> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, so setData must first have been given a non-null list.
     */
    public void addData(List<AlbumList> itemList) {
        mItemList.addAll(itemList);
        notifyDataSetChanged();
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setListener(AlbumHandler albumHandler) {
        mAlbumHandler = albumHandler;
    }

    /**
     * The range rebind is needed because each holder captured its position in setListener. For
     * example, after removing position 2 of 5, the old row 3 is rebound as 2, so its delete
     * request carries the right position.
     */
    public void delItem(int position) {
        mItemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ListHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_album_video_list_grid_personal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ListHolder simpleListHolder, int position) {
        // The click handlers are built at bind time with this position, which is why delItem has
        // to rebind the following rows.
        simpleListHolder.setData(mItemList.get(position));
        simpleListHolder.setListener(mItemList.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (mItemList != null)
            return mItemList.size();
        return 0;
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        ImageView mIvCover;
        TextView mTvTitle;
        TextView mTvNum;

        public ListHolder(View itemView) {
            super(itemView);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvTitle = itemView.findViewById(R.id.tv_album_title);
            mTvNum = itemView.findViewById(R.id.tv_album_num);
        }

        /**
         * An empty pic string shows the default cover without calling Glide. Otherwise Glide loads
         * the image and uses the same drawable as placeholder and error image. getPic() must not
         * return null.
         */
        public void setData(AlbumList bean) {
            if (bean.getPic().isEmpty())
                mIvCover.setImageDrawable(itemView.getResources().getDrawable(R.drawable.bg_default_cover_personal));
            else
                Glide.with(itemView.getContext())
                        .load(bean.getPic())
                        .placeholder(R.drawable.bg_default_cover_personal)
                        .error(R.drawable.bg_default_cover_personal)
                        .dontAnimate()
                        .into(mIvCover);
            mTvTitle.setText(bean.albumName);
            mTvNum.setText(bean.picNum + "张");
        }

        /**
         * A long press offers deletion only when the uid stamped by the activity matches the
         * signed-in user; anyone else gets a toast. Returning true consumes the long press, so it
         * does not also fire the click.
         */
        public void setListener(AlbumList bean, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(
                            PictureListActivity.getIntent(itemView.getContext(), bean.albumName,
                                    bean.uid, bean.albumId, type, bean.picNum, bean.userName, bean.isVip));
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (bean.uid == PersonalManager.getInstance().getUserId()) {
                        showDialog(bean, position);
                    } else {
                        showMessage("不能删除！");
                    }
                    return true;
                }
            });
        }

        private void showDialog(AlbumList item, int position) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.hint_personal)
                    .setMessage("确定删除此相册么？\n相册内的照片都将会被删除！")
                    .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If no handler was set, confirming only closes the dialog.
                            if (mAlbumHandler != null) {
                                mAlbumHandler.delAlbum(item.uid, item.albumId, position);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel_personal, null)
                    .create()
                    .show();
        }

        private void showMessage(String message) {
            ToastFactory.showShort(itemView.getContext(), message);
        }
    }

    /**
     * Implemented by the activity, which forwards delete requests to the presenter.
     */
    public interface AlbumHandler {
        void delAlbum(int uid, int albumId, int position);
    }
}
