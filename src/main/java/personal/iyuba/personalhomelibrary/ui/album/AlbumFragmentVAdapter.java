/*
 * Shows a user's published videos as a timeline list whose first row is a grid of that user's
 * albums. setData rebuilds the list, marks where the year changes and puts an empty placeholder at
 * index 0 for the grid row. addData appends later pages and carries the year marking across the
 * page boundary. Each VideoListHolder owns a presenter that handles play, translate, reply, share
 * and like, and the presenter's results come back through the AlbumFragmentItemMvpView callbacks.
 * Sharing goes through the host's PermissionRequester, and setTopAlbumList must be called before
 * the first row is bound.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.share.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import personal.zaldenix.personalhomelibrary.PersonalHomeManager;
import personal.zaldenix.personalhomelibrary.data.model.Album;
import personal.zaldenix.personalhomelibrary.data.model.AlbumList;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.album.albumList.AlbumListActivity;
import personal.iyuba.personalhomelibrary.ui.my.comment.reply.ReplyActivity;
import personal.iyuba.personalhomelibrary.ui.publish.PublishRepeatActivity;
import personal.iyuba.personalhomelibrary.ui.video.play.VideoViewPagerActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.ShareBottomDialog;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 发表的视频
 */

public class AlbumFragmentVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * After setData, index 0 holds an empty placeholder Album for the album grid and the videos
     * start at index 1, so adapter positions and list indices are the same; it stays null until
     * setData runs, and getItemCount then reports 0.
     */
    private List<Album> mItemList;
    /**
     * Read both when the grid row binds and when a grid cell is tapped; the for-each loop in
     * getData needs this list to be non-null by the time position 0 binds.
     */
    private List<AlbumList> mTopAlbumList;

    /**
     * Host callback for share clicks; while it is null, tapping share does nothing after the
     * privacy check.
     */
    private PermissionRequester mPermissionRequester;

    public interface PermissionRequester {
        void requestWrite(VideoListHolder holder);

        void requestShare(VideoListHolder holder);
    }

    /**
     * Flags isYear on the first item and on each item whose year differs from the item before it,
     * so the year label appears only where the year changes; for example, years 2021, 2021, 2020
     * flag items 0 and 2. The flags are written onto the passed Album objects themselves, and an
     * empty input still ends up with the placeholder as the only entry.
     */
    public void setData(List<Album> itemList) {
        List<Album> dataList = new ArrayList<>();

        for (int i = 0 ; i < itemList.size();i++){
            if (i==0){
                itemList.get(0).isYear = true;
                dataList.add(itemList.get(0));
            } else {
                if (!itemList.get(i-1).year.equals(itemList.get(i).year)) {
                    itemList.get(i).isYear = true;
                    dataList.add(itemList.get(i));
                } else {
                    dataList.add(itemList.get(i));
                }
            }
        }
        mItemList = dataList;
        //首位占位给顶部相册
        mItemList.add(0,new Album());
        notifyDataSetChanged();
    }

    public void setTopAlbumList(List<AlbumList> Data) {
        mTopAlbumList = Data;
    }

    /**
     * Must be called after setData because it reads mItemList. The first item of the batch is
     * flagged only if its year differs from the last item already shown, and size > 1 skips that
     * check when only the placeholder is present; for example, if the last shown video is from
     * 2021 and the batch is 2020, 2020, only the batch's first item is flagged.
     */
    public void addData(List<Album> itemList) {
        if (mItemList.size() > 1 && itemList.size() > 0) {
            if (!mItemList.get(mItemList.size() - 1).year.equals(itemList.get(0).year)) {
                itemList.get(0).isYear = true;
            }
        }
        List<Album> dataList = new ArrayList<>();
        // Inside the batch, the same rule as setData applies: an item is flagged when its year
        // differs from the item before it.
        for (int i=0;i < itemList.size(); i++){
            if (i==0){
                dataList.add(itemList.get(i));
            } else {
                    if (!itemList.get(i-1).year.equals(itemList.get(i).year)){
                        itemList.get(i).isYear = true;
                        dataList.add(itemList.get(i));
                    }else{
                        dataList.add(itemList.get(i));
                    }
            }
        }
        mItemList.addAll(dataList);
        notifyDataSetChanged();
    }

    public AlbumFragmentVAdapter() {
    }

    public void setPermissionRequester(PermissionRequester permissionRequester) {
        this.mPermissionRequester = permissionRequester;
    }
    /**
     * These codes only have to differ from each other: position 0 gets TOP_TYPE and every other
     * position gets COMMON_TYPE, and onCreateViewHolder builds any code other than TOP_TYPE as a
     * video row.
     */
    public final int TOP_TYPE=2222;
    public final int COMMON_TYPE=2300;
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TOP_TYPE;
        }else {
            return COMMON_TYPE;
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType){
            case TOP_TYPE:
                return new TopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_frament_video_top_personal,parent,false));
            default:
                return new VideoListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_video_list_below_personal,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder albumListHolder, int i) {
        // Chooses the binding by holder class, which follows from the view type chosen for the
        // position.
        if (albumListHolder instanceof VideoListHolder) {
            VideoListHolder viewHolder = (VideoListHolder) albumListHolder;
            viewHolder.setData(mItemList.get(i));
            viewHolder.setListener(mItemList.get(i), i);
        } else if(albumListHolder instanceof TopHolder) {
            TopHolder topHolder = (TopHolder) albumListHolder;
            topHolder.setData();
            // Tapping the grid row uses the first real video (index 1) for the owner's id, name
            // and VIP flag; when there are no videos, no row listener is set.
            if(mItemList.size()>1){
                topHolder.setListener(mItemList.get(1));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    //顶部相册网格
    public class TopHolder extends RecyclerView.ViewHolder {
        //相册
        GridView gridView;
        LinearLayout ll_grid;

        public TopHolder(View itemView) {
            super(itemView);
            gridView = (GridView) itemView.findViewById(R.id.grid_view);
            ll_grid = (LinearLayout) itemView.findViewById(R.id.ll_grid);
        }

        /**
         * A new AlbumGridAdapter is built on every bind from the current mTopAlbumList, so a list
         * replaced through setTopAlbumList appears at the next bind.
         */
        public void setData() {
            //设置相册列表
            AlbumGridAdapter gridAdapter = new AlbumGridAdapter(itemView.getContext(), getData(mTopAlbumList));
            gridView.setAdapter(gridAdapter);

        }

        //获取相册网格信息
        private List<Map<String, String>> getData(List<AlbumList> albumLists) {
            // Builds one map per album under the keys "image" and "name", which are the keys
            // AlbumGridAdapter reads back, in the same order as mTopAlbumList.
            List<Map<String, String>> data_list = new ArrayList<Map<String, String>>();
            for (AlbumList bean : albumLists) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("image", bean.getPic());
                map.put("name", bean.albumName);
                data_list.add(map);
            }
            return data_list;
        }

        /**
         * Tapping the row outside the grid opens the owner's whole album list. A grid cell's
         * position indexes mTopAlbumList directly, which holds because getData kept the same
         * order.
         */
        public void setListener(Album album) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(AlbumListActivity.getIntent(itemView.getContext(),"publish_video",album.uId,album.originalName,album.isVip));
                }
            };
            itemView.setOnClickListener(clickListener);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AlbumList album = mTopAlbumList.get(position);
                    String title =  album.albumName + "(" + album.picNum + ")";
                    itemView.getContext().startActivity(PictureListActivity.getIntent(itemView.getContext(), album.albumName, album.uid, album.albumId, "video", album.picNum, album.userName, album.isVip));
                }
            });
        }

    }


    //视频列表
    public class VideoListHolder extends RecyclerView.ViewHolder implements AlbumFragmentItemMvpView {


        ImageView ivPhoto;
        TextView tvAgree, tvTimeYear, tvTimeMonth,tvTimeDay, tvMessage, tvComment, tvBrowse, tvShare;
        ImageView translate;

        /**
         * Each holder has its own presenter, attached in the constructor and kept for the holder's
         * lifetime, so the presenter's callbacks always reach this holder whatever item it shows
         * at that moment.
         */
        private AlbumFragmentItemPresenter mPresenter;
        /**
         * The item currently bound; the callbacks compare against it by identity, so a result for
         * an item this recycled holder no longer shows is ignored.
         */
        private Album mBean;
        /**
         * Reference to the holder for use inside anonymous classes, where this would mean the
         * listener or the Runnable.
         */
        VideoListHolder holder;

        public VideoListHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvAgree = itemView.findViewById(R.id.tv_agree);
            tvTimeYear = itemView.findViewById(R.id.tv_time);
            tvTimeMonth = itemView.findViewById(R.id.tv_time_month);
            tvTimeDay = itemView.findViewById(R.id.tv_time_day);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvComment = itemView.findViewById(R.id.tv_comment);
            tvBrowse = itemView.findViewById(R.id.tv_browse);
            tvShare = itemView.findViewById(R.id.tv_share);
            translate = itemView.findViewById(R.id.iv_translate);

            mPresenter = new AlbumFragmentItemPresenter();
            mPresenter.attachView(this);

            holder = this;
        }

        public void setData(Album bean) {
            mBean = bean;
            //配置文件操作
            tvShare.setVisibility(PersonalHomeManager.enableShare?View.VISIBLE:View.GONE);
            Glide.with(itemView.getContext()).load(bean.getThumbUrl()).
                    placeholder(R.drawable.loading_personal)
                    .dontAnimate()
                    .into(ivPhoto);

            if (bean.isYear) {
                tvTimeYear.setText(bean.year+"年");
                tvTimeYear.setVisibility(View.VISIBLE);
            } else {
                tvTimeYear.setVisibility(View.GONE);
            }

            tvTimeMonth.setText(bean.month + "月");
            tvTimeDay.setText(bean.day);

            // An empty or null body hides both the message and the translate button; otherwise the
            // button is re-enabled, because a recycled holder may have disabled it while a
            // translation was still pending.
            if (TextUtils.isEmpty(bean.body)) {
                tvMessage.setVisibility(View.GONE);
                translate.setVisibility(View.GONE);
            } else {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(bean.body);
                translate.setVisibility(View.VISIBLE);
                translate.setEnabled(true);
            }

            tvBrowse.setText(String.valueOf(bean.readCount));
            tvComment.setText(String.valueOf(bean.replyNum));
            tvShare.setText(String.valueOf(bean.shareTimes));
            setAgree(bean);

        }

        //设置点赞状态
        private void setAgree(Album bean) {
            Drawable drawable;
            // agreeFlag -1 means not yet liked, and any other value shows the liked icon. Bounds
            // must be set because setCompoundDrawables draws with the drawable's own bounds.
            if (bean.agreeFlag != -1) {
                drawable = itemView.getResources().getDrawable(R.drawable.ic_agree_1_personal);
            } else {
                drawable = itemView.getResources().getDrawable(R.drawable.ic_agree_0_personal);
            }

            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAgree.setCompoundDrawables(drawable, null, null, null);
            tvAgree.setText(""+bean.agree);
        }

        /**
         * The listeners capture item and position at bind time, and each rebind replaces them.
         */
        public void setListener(Album item, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The play, feed-id and resource lists are built in parallel over all of
                    // mItemList, placeholder included, so position points to the same video in
                    // each list.
                    itemView.getContext().startActivity(VideoViewPagerActivity.getIntent(itemView.getContext(),
                            getPlayList(),getFeedIdList(),getResourceList(), position));
                }
            });

            //消息翻译
            translate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the text. When the original is showing, it uses the cached
                    // senChinese if there is one; otherwise it asks the presenter and disables the
                    // button until onTranslateSuccess. When Chinese is showing, it restores body.
                    if (!item.isChinese) {
                        if (item.senChinese != null && !item.senChinese.equals("")) {
                            tvMessage.setText(item.senChinese);
                            item.isChinese = true;
                        } else {
                            mPresenter.translate(item, tvMessage.getText().toString(), "tochinese");
                            translate.setEnabled(false);
                        }
                    } else {
                        tvMessage.setText(item.body);
                        item.isChinese = false;
                    }
                }
            });

            //回复
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.getContext().startActivity(ReplyActivity.buildIntent(itemView.getContext(), item.getPicId(), item.getUid(), item.originalName, item.body, item.isVip, item.getTime(),
                            "picid", item.getFilepath(),true,item.getThumbUrl(),item.getFeedId(),
                            item.body, item.agreeFlag,item.agree,item.replyNum,item.readCount,item.shareTimes,item.thumbUrl));
                }
            });

            //分享
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share request first passes through PrivacyCheckUtil and then goes to the
                    // host with this holder; the dialog itself opens from
                    // onSharePermissionGranted.
                    PrivacyCheckUtil.checkThenDo(itemView.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            if (mPermissionRequester != null) {
                                mPermissionRequester.requestShare(holder);
                            }
                        }
                    });
                }
            });


            //点赞
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeat likes are refused locally, without any request, once agreeFlag is no
                    // longer -1.
                    if (item.agreeFlag != -1) {
                        showMessage("您已经点过赞了");
                    } else {
                        mPresenter.agreeDoing(item, item.feedId);
                    }
                }
            });
        }



        /**
         * Adds one entry per list element, so the size always equals getItemCount.
         */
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
         * Puts a zero for every element, so this list has the same length and indexing as the
         * other two.
         */
        private ArrayList<Integer> getResourceList() {
            ArrayList<Integer> playList = new ArrayList<>();
            for (Album data : mItemList) {
                int ss = 0;
                playList.add(ss);
            }
            return playList;
        }

        /**
         * The host's way back in once sharing is allowed; it shares the item currently bound, not
         * the one that was bound when share was tapped.
         */
        public void onSharePermissionGranted() {
            showShare(mBean);
        }

        public void showShare(Album bean) {
            final Album videoBean = bean;
            boolean isRepeat;
            // isRepeat is true when the video's owner is not the logged-in user, and it is passed
            // to the dialog.
            isRepeat = bean.uId != PersonalManager.getInstance().getUserId() ? true : false;

            ShareBottomDialog dialog = new ShareBottomDialog(itemView.getContext(),isRepeat,false)
                    .setFeedId(bean.getFeedId())
                    .setAuthorId(bean.getUid())
                    .setType("video")
                    .setVideoAll(bean.getFilepath())
                    .setShareStuff(bean);

            dialog.setPlatformActionListener(new ShareListener() {
                @Override
                public void onComplete(String platform, HashMap<String, Object> extras) {
                    // Only a completed share is reported to the presenter, with the video's
                    // feedId; an error or a cancel only shows a toast.
                    mPresenter.shareDoing(videoBean, videoBean.feedId);
                }

                @Override
                public void onError(String platform, Throwable e, HashMap<String, Object> extras) {
                    ToastFactory.showShort(itemView.getContext(),"分享失败");
                }

                @Override
                public void onCancel(String platform, HashMap<String, Object> extras) {
                    ToastFactory.showShort(itemView.getContext(),"分享已取消");
                }
            }).setRepeatListener(new ShareBottomDialog.RepeatListener() {
                @Override
                public void RepeatDoing() {
                    // Reposting opens PublishRepeatActivity with the video's body, thumbnail, file
                    // path, author name and feed id.
                    String image = bean.getThumbUrl();

                    itemView.getContext().startActivity(PublishRepeatActivity.getImageIntent(itemView.getContext(),
                            "video",bean.body, image, bean.filepath, bean.originalName,bean.getFeedId()));
                }
            }).show();
        }


        @Override
        public void showMessage(String msg) {
            ToastFactory.showShort(itemView.getContext(), msg);
        }



        @Override
        public void doingHandle(Album bean, CnApiResponse.DoingHandle resultBean, int flag) {
            // Acts only when the result is for the bound item and result equals 200. For flag 1,
            // agree goes up by one and agreeFlag flips: -1 becomes 0, which shows the liked icon,
            // and any other value becomes -1. Other flags change nothing.
            if (mBean == bean) {
                if (resultBean.result == 200) {
                    switch (flag) {
                        case 1:
                            bean.agree ++;
                            bean.agreeFlag = bean.agreeFlag==-1 ? 0 : -1;
                            tvAgree.setText(resultBean.agree);
                            setAgree(bean);
                            break;
                        case 3:
                            break;
                    }
                }
            }

        }

        @Override
        public void handleAlbumSuccess(int handle, int position) {
            // Only handle 206 shows a message; any other successful handle is silent.
            if (handle == 206) {
                showMessage("删除成功");
            }
        }
        @Override
        public void handleAlbumError(int handle) {
            showMessage("删除失败");
        }

        @Override
        public void onTranslateSuccess(Album album, String string) {
            // Caches the translation in senChinese so the next toggle needs no request, and
            // re-enables the button. If the holder now shows another item, the translation is
            // neither shown nor cached here.
            if (mBean == album) {
                tvMessage.setText(string);
                album.isChinese = true;
                album.senChinese = string;
                translate.setEnabled(true);
            }
        }

    }


}
