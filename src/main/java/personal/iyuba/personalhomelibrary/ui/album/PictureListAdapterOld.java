/*
 * Shows a user's album photos in a RecyclerView, grouped under year header rows. setData and
 * addData copy the photos into mItemList and insert an extra Album with isYear set wherever the
 * year changes. getItemViewType maps each row to a header holder or a photo holder. Each photo
 * holder owns its own PictureListItemPresenter, which sends like and delete requests and calls
 * back into the holder; a successful delete removes the row through the adapter's delItem. Tapping
 * a photo opens GalleryActivity over every row that has a file path.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.Album;
import personal.zaldenix.personalhomelibrary.data.model.GroupShareBean;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.gallery.GalleryActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class PictureListAdapterOld extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value falls back to a photo row.
     */
    public final int YEAR_TYPE = 2000;
    public final int COMMON_TYPE = 2100;

    /**
     * Flattened row list with header rows mixed in among the photos. It stays null until setData
     * runs, so getItemCount reports 0 until then and addData needs setData to have run first.
     */
    private List<Album> mItemList;

    public void setData(List<Album> itemList) {

        // 每逢年份变化时插入一个年份标题项
        List<Album> newList = new ArrayList<>();
        // Expects equal years to be adjacent in the input, because only neighbours are compared.
        // Example: years [2020, 2020, 2019] become [header 2020, p1, p2, header 2019, p3]. An
        // empty input yields an empty list.
        for (int i = 0; i < itemList.size(); i++) {
            // The first photo always gets a header, since there is no earlier year to compare it
            // with.
            if (i == 0) {
                Album album0 = new Album();
                album0.year = itemList.get(0).year;
                album0.isYear = true;
                newList.add(album0);
                newList.add(itemList.get(0));
            } else if (!itemList.get(i - 1).year.equals(itemList.get(i).year)) {
                Album album = new Album();
                album.year = itemList.get(i).year;
                album.isYear = true;
                newList.add(album);
                newList.add(itemList.get(i));
            } else {
                newList.add(itemList.get(i));
            }
        }

        mItemList = newList;
        notifyDataSetChanged();
    }

    public void addData(List<Album> itemList) {
        // 追加时同样在年份变化处插入年份标题项
        for (Album item : itemList) {
            // Compares against the last row already held, so a page that continues the previous
            // page's year adds no second header. That last row is either a photo or a header, and
            // both carry the year.
            if (mItemList.isEmpty() || !mItemList.get(mItemList.size() - 1).year.equals(item.year)) {
                Album album = new Album();
                album.year = item.year;
                album.isYear = true;
                mItemList.add(album);
            }
            mItemList.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the row at position. handleAlbumSuccess calls it with the position that was
     * captured when the holder was bound.
     */
    public void delItem(int position) {
        mItemList.remove(position);
        notifyItemRemoved(position);
        // Rebinding every row from position onward refreshes the positions captured in each
        // holder's listeners, which have shifted down by one after the removal.
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position).isYear ? YEAR_TYPE : COMMON_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case YEAR_TYPE:
                return new YearHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_picture_list_year_personal, viewGroup, false));
            case COMMON_TYPE:
                return new AlbumListHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_picture_list_personal, viewGroup, false));
            default:
                return new AlbumListHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_picture_list_personal, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder albumListHolder, int i) {
        // Header rows only show the year with a 年 suffix. Photo rows rebind both their content and
        // their listeners, because holders are reused for other items.
        if (albumListHolder instanceof AlbumListHolder) {
            AlbumListHolder viewHolder = (AlbumListHolder) albumListHolder;
            viewHolder.setData(mItemList.get(i));
            viewHolder.setListener(mItemList.get(i), i);
        } else {
            YearHolder yearHolder = (YearHolder) albumListHolder;
            yearHolder.tvYear.setText(mItemList.get(i).year + "年");
        }
    }


    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Photo row that is also the MVP view for its own presenter, which the constructor attaches
     * for the holder's lifetime.
     */
    public class AlbumListHolder extends RecyclerView.ViewHolder implements PictureListItemMvpView {

        ImageView ivPhoto;
        TextView tvMessage;
        TextView tvMonth;
        TextView tvAgree;

        /**
         * Album currently bound to this holder. doingHandle compares against it to drop like
         * results that arrive after the holder was rebound to another photo.
         */
        private Album mBean;
        private PictureListItemPresenter mPresenter;

        public AlbumListHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            tvMonth = itemView.findViewById(R.id.tv_month);
            tvAgree = (TextView) itemView.findViewById(R.id.tv_agree_num);

            mPresenter = new PictureListItemPresenter();
            mPresenter.attachView(this);
        }

        public void setData(Album bean) {
            mBean = bean;
            Glide.with(itemView.getContext())
                    .load(bean.getThumbUrl())
                    .placeholder(R.drawable.loading_personal)
                    .dontAnimate()
                    .into(ivPhoto);

            // Rows without a day get a blank message, and the month is only written when a day
            // exists.
            if (!TextUtils.isEmpty(bean.day)) {
                tvMessage.setText(bean.day);
                tvMonth.setText(bean.month + "月");
            } else {
                tvMessage.setText(" ");
            }

            setAgree(bean);
        }

        private void setAgree(Album bean) {
            Drawable drawable;
            // An agreeFlag of -1 selects the not-yet-liked icon; any other value counts as liked.
            if (bean.agreeFlag == -1) {
                drawable = itemView.getResources().getDrawable(R.drawable.ic_agree_0_white_personal);
            } else {
                drawable = itemView.getResources().getDrawable(R.drawable.ic_agree_1_white_personal);
            }
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAgree.setCompoundDrawables(drawable, null, null, null);
            tvAgree.setText("" + bean.agree);
        }

        public void setListener(final Album item, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the gallery list from a snapshot of all rows and keeps only those
                    // with a non-empty filepath. position is the tapped photo's index within that
                    // filtered list, not its adapter position, and it stays 0 if the photo is not
                    // found. Example: if rows 1 and 3 have file paths and row 3 is tapped,
                    // position is 1.
                    List<GroupShareBean> images = new ArrayList<>();
                    int position = 0;

                    List<Album> data = new ArrayList<>(mItemList);
                    for (Album bean : data) {
                        if (!TextUtils.isEmpty(bean.filepath)) {
                            GroupShareBean shareBean = new GroupShareBean(bean.getFilepath(), bean.picid);
                            images.add(shareBean);

                            if (bean == item) {
                                position = images.size() - 1;
                            }
                        }
                    }

                    itemView.getContext().startActivity(GalleryActivity.getIntent(itemView.getContext(), images, position));
                }
            });

            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: login first, then an existing like, then a zero feedId.
                    // Only an album that passes all three sends a request.
                    if (PersonalManager.getInstance().checkUserLogin()) {
                        if (item.agreeFlag != -1) {
                            showMessage("您已经点过赞了");
                        } else if (item.feedId == 0) {
                            showMessage("feedId为0");
                        } else {
                            mPresenter.agreeDoing(item, item.feedId); //点赞
                        }
                    } else {
                        showMessage("请先登录！");
                    }
                }
            });

            // Only the current user's own photos get a delete long-press. The else branch clears
            // any listener left behind by an owned photo that this recycled holder showed earlier.
            if (item.uId == PersonalManager.getInstance().getUserId()) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (item.uId == PersonalManager.getInstance().getUserId()) {
                            showDialog(item, position);
                        } else {
                            showMessage("不能删除！");
                        }
                        // Returning true consumes the long press, so no click fires after it.
                        return true;
                    }
                });
            } else {
                itemView.setOnLongClickListener(null);
            }
        }

        private void showDialog(final Album item, final int position) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.hint_personal)
                    .setMessage("确定删除这张照片么？")
                    .setPositiveButton(R.string.confirm_personal,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The adapter position travels with the request so that
                                    // handleAlbumSuccess can remove the same row.
                                    mPresenter.deletePhoto(item.uId, item.albumid, item.picid, position);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.cancel_personal,
                            null)
                    .create().show();
        }

        @Override
        public void showMessage(String msg) {
            ToastFactory.showShort(itemView.getContext(), msg);
        }

        @Override
        public void doingHandle(Album bean, CnApiResponse.DoingHandle resultBean, int flag) {
            // Ignores results for any album other than the one now bound, and any result whose
            // code is not 200.
            if (mBean != bean || resultBean.result != 200) {
                return;
            }

            switch (flag) {
                case 1:
                    // Flag 1 is the like action: the count goes up and agreeFlag toggles between
                    // -1 and 0. setAgree then rewrites the text from bean.agree.
                    bean.agree++;
                    bean.agreeFlag = bean.agreeFlag == -1 ? 0 : -1;
                    tvAgree.setText(resultBean.agree);
                    setAgree(bean);
                    break;
            }
        }

        @Override
        public void handleAlbumSuccess(int handle, int position) {
            // 206 is the handle code that deletePhoto sends, and only that code removes the row.
            if (handle == 206) {
                delItem(position);
                showMessage("删除成功");
            }
        }

        @Override
        public void handleAlbumError(int handle) {
            showMessage("删除失败");
        }
    }

    /**
     * Header row that shows only the year text.
     */
    public class YearHolder extends RecyclerView.ViewHolder {

        TextView tvYear;


        public YearHolder(View view) {
            super(view);

            tvYear = view.findViewById(R.id.tv_year);
        }
    }

}
