/*
 * Renders an album's items as a vertical list with year headers and handles the actions on each
 * item. setData and addData mark the first item of each year with isYear, which the holder uses to
 * show the year label, and delItem keeps that marking after a removal. On tap, each
 * PictureListHolder opens the gallery or the video pager. For items owned by the signed-in user, a
 * long press opens a menu to move the item, set it as the cover or delete it. Deletes go through
 * the holder's own presenter and come back to its handleAlbumSuccess. Moves and cover changes are
 * handed to the host activity through startActivityForResult and ListClick.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.Album;
import personal.zaldenix.personalhomelibrary.data.model.AlbumPictureBean;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.gallery.GalleryHandlerActivity;
import personal.iyuba.personalhomelibrary.ui.publish.PVChooseListActivity;
import personal.iyuba.personalhomelibrary.ui.video.play.VideoViewPagerActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class PictureListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until the first setData; getItemCount reports 0 while it is null.
     */
    private List<Album> mItemList;
    private String mType;
    /**
     * picid of the item whose move option was chosen last; PictureListActivity reads it through
     * getPictureId when the chooser returns.
     */
    private int mSelectImageId;
    private ListClick listClick;

    /**
     * Copies the items into a new list and sets isYear on index 0 and on each item whose year
     * differs from the one before; for example, years 2021, 2021, 2020 mark positions 0 and 2.
     * Items that are not marked keep whatever isYear they already had.
     */
    public void setData(List<Album> itemList) {
        List<Album> newList = new ArrayList<>();

        // mark the first item of each year so its year header is shown
        for (int i = 0; i < itemList.size(); i++) {
            if (i == 0) {
                itemList.get(0).isYear = true;
                newList.add(itemList.get(0));
            } else if (!itemList.get(i - 1).year.equals(itemList.get(i).year)) {
                itemList.get(i).isYear = true;
                newList.add(itemList.get(i));
            } else {
                newList.add(itemList.get(i));
            }
        }
        mItemList = newList;
        notifyDataSetChanged();
    }

    /**
     * Expects mItemList to already hold at least one item, as after setData with a non-empty page.
     * The first new item gets a header only if its year differs from the current last item, so a
     * last item from 2021 and a page starting in 2021 add no header there. The rest of the page is
     * marked as in setData.
     */
    public void addData(List<Album> itemList) {
        if (itemList.isEmpty()) {
            return;
        }
        if (!mItemList.get(mItemList.size() - 1).year.equals(itemList.get(0).year)) {
            itemList.get(0).isYear = true;
        }
        List<Album> newList = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            if (i == 0) {
                newList.add(itemList.get(i));
            } else if (!itemList.get(i - 1).year.equals(itemList.get(i).year)) {
                itemList.get(i).isYear = true;
                newList.add(itemList.get(i));
            } else {
                newList.add(itemList.get(i));
            }
        }
        mItemList.addAll(newList);
        notifyDataSetChanged();
    }

    public void setListClick(ListClick click) {
        listClick = click;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * If the removed row carried the year header and the next row has the same year, the header
     * moves to that row. The following rows are rebound so that the positions captured in their
     * listeners match the new indexes.
     */
    public void delItem(int position) {
        Album removed = mItemList.remove(position);
        if (removed.isYear && position < mItemList.size()
                && removed.year.equals(mItemList.get(position).year)) {
            mItemList.get(position).isYear = true;
        }
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public int getPictureId() { return mSelectImageId; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PictureListHolder(
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_album_picture_list_personal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder albumListHolder, int i) {
        PictureListHolder viewHolder = (PictureListHolder) albumListHolder;
        viewHolder.setData(mItemList.get(i));
        viewHolder.setListener(mItemList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Each holder owns a PictureListItemPresenter attached to itself in the constructor, so delete
     * results come back to handleAlbumSuccess or handleAlbumError on this holder.
     */
    public class PictureListHolder extends RecyclerView.ViewHolder implements PictureListItemMvpView {
        ImageView ivPhoto;
        TextView tvTimeYear;
        TextView tvTimeMonth;
        TextView tvTimeDay;
        TextView tvMessage;
        LinearLayout llShadow;

        private Album mBean;
        private PictureListItemPresenter mPresenter;

        public PictureListHolder(View itemView) {
            super(itemView);

            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvTimeYear = itemView.findViewById(R.id.tv_time);
            tvTimeMonth = itemView.findViewById(R.id.tv_time_month);
            tvTimeDay = itemView.findViewById(R.id.tv_time_day);
            tvMessage = itemView.findViewById(R.id.tv_message);
            llShadow = itemView.findViewById(R.id.ll_shadow);

            mPresenter = new PictureListItemPresenter();
            mPresenter.attachView(this);
        }

        public void setData(Album bean) {
            // Kept so that doingHandle can tell whether a result still belongs to the item bound
            // here, since holders are reused.
            mBean = bean;

            Glide.with(itemView.getContext())
                    .load(bean.getThumbUrl())
                    .placeholder(R.drawable.loading_personal)
                    .dontAnimate()
                    .into(ivPhoto);
            // The year label appears only on rows marked by setData, addData or delItem.
            if (bean.isYear) {
                tvTimeYear.setText(bean.year + "年");
                tvTimeYear.setVisibility(View.VISIBLE);
            } else {
                tvTimeYear.setVisibility(View.GONE);
            }
            tvTimeMonth.setText(bean.month + "月");
            tvTimeDay.setText(bean.day);
            if (TextUtils.isEmpty(bean.body)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(bean.body);
            }

            // mType must be set through setType before binding; "video" shows the shadow overlay.
            if (mType.equals("video")) {
                llShadow.setVisibility(View.VISIBLE);
            } else {
                llShadow.setVisibility(View.GONE);
            }
        }

        /**
         * Called on every bind, so the listeners are replaced and capture the current item and
         * position.
         */
        public void setListener(final Album item, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mType.equals("video")) {
                        startVideo(position);
                    } else {
                        startImage(item);
                    }
                }
            });

            // The menu is offered only on items whose uId equals the signed-in user; otherwise any
            // listener left from a previous bind is cleared.
            if (item.uId == PersonalManager.getInstance().getUserId()) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showLongDialog(item, position, mType);
                        return true;
                    }
                });
            } else {
                itemView.setOnLongClickListener(null);
            }
        }

        /**
         * Only items with a non-empty filepath go to the gallery, so the start index is recomputed
         * within that filtered list by reference. For example, items A (no path), B and C with C
         * tapped give images [B, C] and position 1.
         */
        private void startImage(Album item) {
            List<AlbumPictureBean> images = new ArrayList<>();
            int position = 0;
            List<Album> data = new ArrayList<>(mItemList);
            for (Album bean : data) {
                if (!TextUtils.isEmpty(bean.filepath)) {
                    AlbumPictureBean shareBean = bean.getAlbumPictureBean();
                    images.add(shareBean);
                    if (bean == item) {
                        position = images.size() - 1;
                    }
                }
            }
            itemView.getContext().startActivity(
                    GalleryHandlerActivity.getIntent(itemView.getContext(), images, position));
        }

        /**
         * Unlike startImage, every item is included, so the adapter position indexes the play,
         * feed id and resource lists directly.
         */
        private void startVideo(int position) {
            itemView.getContext().startActivity(
                    VideoViewPagerActivity.getIntent(itemView.getContext(), getPlayList(),
                            getFeedIdList(), getResourceList(), position));
        }

        private ArrayList<String> getPlayList() {
            ArrayList<String> playList = new ArrayList<>();
            for (Album data : mItemList) {
                playList.add(data.getFilepath());
            }
            return playList;
        }

        private ArrayList<Integer> getFeedIdList() {
            ArrayList<Integer> playList = new ArrayList<>();
            for (Album data : mItemList) {
                playList.add(data.feedId);
            }
            return playList;
        }
        /**
         * One 0 per item, keeping this list the same length as the other two.
         */
        private ArrayList<Integer> getResourceList() {
            ArrayList<Integer> playList = new ArrayList<>();
            for (Album album : mItemList) {
                playList.add(0);
            }
            return playList;
        }

        private void showLongDialog(final Album item, final int position, final String type) {
            String type1 = type.equals("video") ? "视频" : "照片";
            // Option indexes 0, 1 and 2 map to move, set cover and delete in the switch below.
            String[] items = {"移动" + type1, "设为封面", "删除"};
            new AlertDialog.Builder(itemView.getContext()).setItems(
                    items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Remembered before the chooser opens, because the activity
                                    // learns the target album only in onActivityResult.
                                    mSelectImageId = item.picid;
                                    // The holder's context must be an Activity for
                                    // startActivityForResult; the result lands in
                                    // PictureListActivity.onActivityResult.
                                    String selectType = mType.equals("video") ? "publish_video" : "publish_photo";
                                    ((Activity)itemView.getContext()).startActivityForResult(
                                            PVChooseListActivity.getIntent(itemView.getContext(), selectType), PictureListActivity.REQUEST_SELECT_ALBUM_VIDEO);
                                    break;
                                case 1:
                                    if (listClick != null) {
                                        listClick.changeCover(item.picid, item.uId);
                                    }
                                    break;
                                case 2:
                                    // Ownership is checked again before the confirmation dialog
                                    // opens.
                                    if (item.uId == PersonalManager.getInstance().getUserId()) {
                                        showDialog(item, position);
                                    } else {
                                        showMessage("不能删除！");
                                    }
                                    break;
                            }
                            dialog.dismiss();
                        }
                    }).create().show();
        }

        private void showDialog(final Album item, final int position) {
            String type = mType.equals("video") ? "视频" : "照片";
            new android.app.AlertDialog.Builder(itemView.getContext()).setTitle(
                    R.string.hint_personal).setMessage("确定删除" + type + "么？").
                    setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The position captured at bind time is passed along and returned to
                    // handleAlbumSuccess, which removes that row.
                    mPresenter.deletePhoto(item.uId, item.albumid, item.picid, position);
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.cancel_personal, null)
                    .create().show();
        }

        @Override
        public void showMessage(String msg) {
            ToastFactory.showShort(itemView.getContext(), msg);
        }


        @Override
        public void doingHandle(Album bean, CnApiResponse.DoingHandle resultBean, int flag) {
            // Ignores results for an item no longer bound to this holder, and results other than
            // 200.
            if (mBean == bean && resultBean.result == 200) {
                switch (flag) {
                    default:
                        break;
                }
            }
        }

        @Override
        public void handleAlbumSuccess(int handle, int position) {

            switch (handle) {
                // photo deleted
                case 206:
                    // Removes the row first, so the size passed to deleteNotify is already
                    // reduced.
                    delItem(position);
                    showMessage("删除成功");
                    if (listClick != null) {
                        listClick.deleteNotify(mItemList.size());
                    }
                    break;

            }
        }

        @Override
        public void handleAlbumError(int handle) {
            showMessage("删除失败");
        }
    }

    /**
     * Callbacks from item actions up to the host; PictureListActivity implements them to update
     * the title count and request cover changes.
     */
    public interface ListClick {

        void deleteNotify(int size);
        void changeCover(int picId, int uId);

    }
}
