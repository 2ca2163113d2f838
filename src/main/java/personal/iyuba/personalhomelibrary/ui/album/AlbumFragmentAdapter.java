/*
 * Feeds a RecyclerView of album photos. The first row is a header with a grid of the user's
 * albums, and the rows after it show up to three photo thumbnails, grouped by month. setData and
 * addData mark the first album of each month run with isMonthTop. list, getList and setThreeList
 * then cut the flat list into month groups, and each group into rows of three plus a remainder
 * row. Entry 0 of mAlbumTreeList is an empty placeholder for the header, so adapter positions map
 * straight onto rows. Tapping a thumbnail opens a gallery, and tapping the header opens album
 * listings.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import personal.zaldenix.personalhomelibrary.data.model.Album;
import personal.zaldenix.personalhomelibrary.data.model.AlbumList;
import personal.zaldenix.personalhomelibrary.data.model.AlbumPictureBean;
import personal.zaldenix.personalhomelibrary.data.model.AlbumThreeBean;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.ui.album.albumList.AlbumListActivity;
import personal.iyuba.personalhomelibrary.ui.gallery.GalleryHandlerActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class AlbumFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int TOP_TYPE = 2222;
    public final int COMMON_TYPE = 2300;
    /**
     * Flat list of albums with their month flags, kept across setData and addData. Both the
     * gallery click and addData read it, so setData must set it before either is used.
     */
    private List<Album> mItemList;
    /**
     * Albums shown in the header grid. It stays null until setTopAlbumList is called, and the
     * header's getData iterates it without a null check, so it must be set before row 0 is bound.
     */
    private List<AlbumList> mTopAlbumList;
    /**
     * Rows as the RecyclerView sees them. Index 0 is an empty header placeholder, and every later
     * entry holds one to three albums from one month group.
     */
    private List<AlbumThreeBean> mAlbumTreeList = new ArrayList<>();

    /**
     * Replaces the content. The first album always starts a month. Each later album starts one
     * when its month differs from the previous album's month, but only if that previous month is
     * non-empty; after an empty month the album is never marked. The flag is written onto the
     * caller's Album objects.
     */
    public void setData(List<Album> itemList) {
        mAlbumTreeList.clear();
        List<Album> newList = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            if (i == 0) {
                itemList.get(0).isMonthTop = true;
                newList.add(itemList.get(0));
            } else {
                if (!TextUtils.isEmpty(itemList.get(i - 1).month)) {
                    if (itemList.get(i - 1).month.equals(itemList.get(i).month)
                    ) {
                        newList.add(itemList.get(i));
                    } else {
                        itemList.get(i).isMonthTop = true;
                        newList.add(itemList.get(i));
                    }
                } else {
                    newList.add(itemList.get(i));
                }
            }
        }
        mItemList = newList;
        List<Album> data = new ArrayList<>(newList);

        // Builds rows into the cleared mAlbumTreeList, then puts the header placeholder in front
        // so that data rows begin at position 1.
        list(data);
        mAlbumTreeList.add(0, new AlbumThreeBean());
        notifyDataSetChanged();
    }

    /**
     * Recursively splits a flagged list into month groups. getList takes the leading group,
     * setThreeList appends its rows, and whatever follows that group goes through the same steps.
     * Example: months 3,3,3,3,4,4 give groups of four and two, producing rows of 3, 1 and 2
     * albums. The recursion depth equals the number of groups.
     */
    private void list(List<Album> newList) {
        List<Album> list = getList(newList);
        if (list.size() > 0) {
            setThreeList(list);
            //  调用子方法  获取list.last剩下的數據
            List<Album> lastList = subList(newList, list.size() - 1);
            if (lastList.size() > 0) {
                //  如果剩余的大于0 继续循环找相似时期的
                list(lastList);
            }
        }
    }

    /**
     * Returns a new list of the elements after index. An index of -1 yields a copy of the whole
     * list, and an index at or past the last element yields an empty list.
     */
    private List<Album> subList(List<Album> list, int index) {
        List<Album> lastList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i > index) {
                lastList.add(list.get(i));
            }
        }
        return lastList;
    }

    /**
     * Collects the prefix of newList up to, but not including, the second album flagged
     * isMonthTop. Unflagged albums before the first flag are also kept, so the result is always a
     * contiguous prefix starting at index 0. With no second flag it is the whole list.
     */
    private List<Album> getList(List<Album> newList) {
        List<Album> list = new ArrayList<>();
        boolean isStart = false;
        for (int i = 0; i < newList.size(); i++) {
            if (!isStart && newList.get(i).isMonthTop) {
                isStart = true;
                list.add(newList.get(i));
            } else if (isStart && newList.get(i).isMonthTop) {
                //  如果已经开始 并且下一个遇到了时间不同的相同项，直接return list
                return list;
            } else {
                list.add(newList.get(i));
            }
        }
        return list;
    }

    /**
     * Appends one row for each full set of three among the group's first threeSize albums. It then
     * appends one row with the remaining size % 3 albums, if there are any. Example: seven albums
     * give threeSize 6, so two full rows, then a row holding album index 6. A group smaller than
     * three yields only the remainder row.
     */
    private void setThreeList(List<Album> list) {
        int threeSize = (list.size() / 3) * 3;
        if (list.size() >= 3) {
            for (int i = 0; i < list.size(); i += 3) {
                if (i + 3 <= list.size()) {
                    //  如果处理完这次，size不比list里面的size数字大，就进入循环。
                    AlbumThreeBean bean = new AlbumThreeBean();
                    bean.getList().add(list.get(i));
                    bean.getList().add(list.get(i + 1));
                    bean.getList().add(list.get(i + 2));
                    mAlbumTreeList.add(bean);
                }
            }
        }
        AlbumThreeBean bean = new AlbumThreeBean();
        for (int i = 0; i < list.size() % 3; i++) {
            bean.getList().add(list.get(threeSize + i));
        }
        if (bean.getList().size() != 0) {
            mAlbumTreeList.add(bean);
        }
    }

    public void setTopAlbumList(List<AlbumList> list) {
        mTopAlbumList = list;
    }

    /**
     * Appends a further page. mItemList must already hold at least one album from an earlier
     * setData, because the page's first album is compared with the current last one. A differing
     * month marks it as a month start; the same month continues that group. Later albums are
     * flagged as in setData, and then all rows are rebuilt from the whole combined list.
     */
    public void addData(List<Album> itemList) {
        // 判断首行是否是新的时期
        if (itemList.isEmpty()) {
            return;
        }
        Album last = mItemList.get(mItemList.size() - 1);
        if (!TextUtils.equals(itemList.get(0).month, last.month)) {
            itemList.get(0).isMonthTop = true;
        }
        List<Album> newList = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            if (i == 0) {
                newList.add(itemList.get(i));
            } else {
                if (TextUtils.isEmpty(itemList.get(i - 1).month)) {
                    newList.add(itemList.get(i));
                } else if (itemList.get(i - 1).month.equals(itemList.get(i).month)
                ) {
                    newList.add(itemList.get(i));
                } else {
                    itemList.get(i).isMonthTop = true;
                    newList.add(itemList.get(i));
                }
            }
        }
        mItemList.addAll(newList);
        // Rows are rebuilt from scratch over the full list, so a month that spans two pages merges
        // into a single group.
        mAlbumTreeList = new ArrayList<>();

        list(mItemList);
        mAlbumTreeList.add(0, new AlbumThreeBean());
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a photo row from mAlbumTreeList.
        if (position == 0) {
            return TOP_TYPE;
        } else {
            return COMMON_TYPE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Any unknown view type falls back to a photo row.
        switch (viewType) {
            case TOP_TYPE:
                viewHolder = new TopHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album_frament_top_personal, viewGroup, false));
                break;

            case COMMON_TYPE:
                viewHolder = new AlbumListHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album_list_below_personal, viewGroup, false));
                break;

            default:
                viewHolder = new AlbumListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album_list_below_personal, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder albumListHolder, int i) {
        // Photo rows bind mAlbumTreeList.get(i) directly, which lines up because index 0 is the
        // header placeholder.
        if (albumListHolder instanceof AlbumListHolder) {
            AlbumListHolder viewHolder = (AlbumListHolder) albumListHolder;
            viewHolder.setData(mAlbumTreeList.get(i));
            viewHolder.setListener(mAlbumTreeList.get(i), i);
        } else if (albumListHolder instanceof TopHolder) {
            TopHolder topHolder = (TopHolder) albumListHolder;
            topHolder.setData();
            // The header's tap target needs the first album of row 1 for its user details, so the
            // listener is set only when at least one photo row exists.
            if (mAlbumTreeList.size() > 1)
                topHolder.setListener(mAlbumTreeList.get(1));
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumTreeList == null ? 0 : mAlbumTreeList.size();
    }

    /**
     * Row of up to three thumbnails with an optional year and month heading. Each holder creates
     * its own presenter and attaches itself to it as the view that receives results.
     */
    public class AlbumListHolder extends RecyclerView.ViewHolder implements AlbumFragmentItemMvpView {

        ImageView ivPhoto1;
        ImageView ivPhoto2;
        ImageView ivPhoto3;
        TextView tvYear;
        TextView tvMonth;
        TextView tvAgree;

        View view;
        private AlbumFragmentItemPresenter mPresenter;


        public AlbumListHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto1 = itemView.findViewById(R.id.iv_photo_1);
            ivPhoto2 = itemView.findViewById(R.id.iv_photo_2);
            ivPhoto3 = itemView.findViewById(R.id.iv_photo_3);
            tvYear = itemView.findViewById(R.id.tv_year);
            tvMonth = itemView.findViewById(R.id.tv_month);
            tvAgree = itemView.findViewById(R.id.tv_agree_num);
            view = itemView.findViewById(R.id.view);
            this.mPresenter = new AlbumFragmentItemPresenter();
            this.mPresenter.attachView(this);
        }

        /**
         * Expects one to three albums, as setThreeList builds them. Unused slots are hidden with
         * GONE, which also keeps them from being tapped.
         */
        public void setData(AlbumThreeBean bean) {

            setThree(ivPhoto1, bean.getList().get(0).getThumbUrl());

            if (bean.getList().size() == 1) {
                ivPhoto2.setVisibility(View.GONE);
                ivPhoto3.setVisibility(View.GONE);
            } else if (bean.getList().size() == 2) {
                setThree(ivPhoto2, bean.getList().get(1).getThumbUrl());
                ivPhoto2.setVisibility(View.VISIBLE);
                ivPhoto3.setVisibility(View.GONE);
            } else if (bean.getList().size() == 3) {
                setThree(ivPhoto2, bean.getList().get(1).getThumbUrl());
                setThree(ivPhoto3, bean.getList().get(2).getThumbUrl());
                ivPhoto2.setVisibility(View.VISIBLE);
                ivPhoto3.setVisibility(View.VISIBLE);
            }

            Album album1 = bean.getList().get(0);
            // The heading appears only on a month group's first row. Later rows make the labels
            // INVISIBLE, which keeps their space, and make the divider view GONE.
            if (album1.isMonthTop) {
                tvYear.setVisibility(View.VISIBLE);
                tvMonth.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                // Text is written only when both day and month are non-empty; otherwise the labels
                // show a space. A one-digit month is zero-padded, so "3" becomes "03" followed by
                // the month character.
                if (!TextUtils.isEmpty(album1.day) && !TextUtils.isEmpty(album1.month)) {
                    tvYear.setText(album1.year);
                    String month;
                    if (album1.month.length() == 1) {
                        month = "0" + album1.month;
                    } else {
                        month = album1.month;
                    }
                    tvMonth.setText(month + "月");
                } else {
                    tvYear.setText(" ");
                    tvMonth.setText(" ");
                }
            } else {
                tvYear.setVisibility(View.INVISIBLE);
                tvMonth.setVisibility(View.INVISIBLE);
                view.setVisibility(View.GONE);
            }

        }

        /**
         * Loads the thumbnail with Glide, showing the loading drawable until the image arrives and
         * skipping the fade-in.
         */
        private void setThree(ImageView imageView, String path) {
            Glide.with(itemView.getContext())
                    .load(path)
                    .placeholder(R.drawable.loading_personal)
                    .dontAnimate()
                    .into(imageView);
        }

        /**
         * Binds the three image slots to indices 0, 1 and 2 of this row's albums.
         */
        public void setListener(AlbumThreeBean item, int position) {
            setPictureClick(ivPhoto1, 0, item);
            setPictureClick(ivPhoto2, 1, item);
            setPictureClick(ivPhoto3, 2, item);
        }

        /**
         * On tap, builds the gallery from every album in mItemList that has a non-empty filepath,
         * in list order, and starts at the tapped album's index in that filtered list. The match
         * uses reference equality, which works because rows hold the same Album objects as
         * mItemList. Example: if the second of five albums has no filepath and the fourth is
         * tapped, the gallery has four images and starts at position 2. If the tapped album has no
         * filepath, it starts at 0.
         */
        private void setPictureClick(ImageView view, int i, AlbumThreeBean item) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<AlbumPictureBean> images = new ArrayList<>();
                    int position = 0;

                    List<Album> data = new ArrayList<>(mItemList);
                    for (Album bean : data) {
                        if (!TextUtils.isEmpty(bean.filepath)) {
                            AlbumPictureBean shareBean = bean.getAlbumPictureBean();
                            images.add(shareBean);

                            if (bean == item.getList().get(i)) {
                                position = images.size() - 1;
                            }
                        }
                    }

                    itemView.getContext().startActivity(GalleryHandlerActivity.getIntent(itemView.getContext(), images, position));
                }
            });
        }

        @Override
        public void doingHandle(Album bean, CnApiResponse.DoingHandle resultBean, int flag) {

        }

        @Override
        public void onTranslateSuccess(Album bean, String trans) {

        }

        @Override
        public void handleAlbumSuccess(int handle, int position) {
            // 206 is the handle code that the presenter's deletePhoto sends, so only that success
            // shows the deleted message.
            if (handle == 206) {
                showMessage("删除成功");
            }
        }

        @Override
        public void handleAlbumError(int handle) {
            // Shows the delete-failure message whatever handle code failed.
            showMessage("删除失败");

        }

        @Override
        public void showMessage(String msg) {
            ToastFactory.showShort(itemView.getContext(),msg);
        }
    }


    /**
     * Header row holding a grid of the albums in mTopAlbumList. A tap on the whole row opens the
     * photo list for the owner of the first shown photo.
     */
    public class TopHolder extends RecyclerView.ViewHolder {

        GridView gridView;

        public TopHolder(@NonNull View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.grid_view);
        }

        public void setData() {
            AlbumGridAdapter gridAdapter = new AlbumGridAdapter(itemView.getContext(), getData(mTopAlbumList));
            gridView.setAdapter(gridAdapter);
        }

        /**
         * 用来配置GridViiew的适配器
         */
        private List<Map<String, String>> getData(List<AlbumList> albumLists) {
            // Builds one map per album in list order, with the picture under "image" and the name
            // under "name". Grid position i therefore matches mTopAlbumList index i, which the
            // item click relies on.
            List<Map<String, String>> data_list = new ArrayList<Map<String, String>>();
            Map<String, String> map;
            for (AlbumList bean :
                    albumLists) {

                map = new HashMap<String, String>();
                map.put("image", bean.getPic());
                map.put("name", bean.albumName);
                data_list.add(map);
            }

            return data_list;
        }

        public void setListener(AlbumThreeBean album) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // User id, name and VIP flag come from the first album of the first photo row.
                    Album album1 = album.getList().get(0);

                    itemView.getContext().startActivity(
                            AlbumListActivity.getIntent(
                                    itemView.getContext(),
                                    "publish_photo",
                                    album1.uId,
                                    album1.originalName,
                                    album1.isVip
                            ));
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Opens the picture list of the tapped album, passing its name, owner id,
                    // album id, picture count, user name and VIP flag with the type "images".
                    AlbumList album = mTopAlbumList.get(i);
                    itemView.getContext().startActivity(
                            PictureListActivity.getIntent(
                                    itemView.getContext(),
                                    album.albumName,
                                    album.uid,
                                    album.albumId,
                                    "images",
                                    album.picNum,
                                    album.userName,
                                    album.isVip));

                }
            });
        }
    }
}
