/*
 * Binds group notice rows: each NoticeBean's status picks the action text, the status and handler
 * line, and whether the join reason and the agree/refuse buttons show. Agree taps, and refuse taps
 * after a confirmation dialog, go to the SetUserRequestListener set by the activity; the avatar
 * and group name open the user's home and the group management screen. Binding a row about the
 * current user also writes that user's group state to the local database through HLDBManager.
 * setData replaces the held list and addData appends to it, and both redraw every row.
 */
package personal.iyuba.personalhomelibrary.ui.message.groupNotice;

import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import personal.zaldenix.personalhomelibrary.data.local.HLDBManager;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import personal.zaldenix.personalhomelibrary.data.model.NoticeBean;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.groupChat.GroupChatManageActivity;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.utils.UserUtil;
import personal.iyuba.presonalhomelibrary.R;

public class GroupNoticeListAdapter extends RecyclerView.Adapter<GroupNoticeListAdapter.NoticeHolder> {

    /**
     * Starts empty, so getItemCount is 0 before the first setData.
     */
    private List<NoticeBean> mList = new ArrayList<>();

    /**
     * Null until setOnItemClickListener is called; agree and refuse taps do nothing while it is
     * null.
     */
    private SetUserRequestListener mRequestListener;

    GroupNoticeListAdapter() {
    }

    /**
     * 设置数据
     */
    public void setData(List<NoticeBean> list) {
        // Keeps the given list object itself, so later addData calls append into the caller's
        // list. list must be non-null.
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(List<NoticeBean> list) {
        // Appends after the rows already held, so page 2 lands after the rows that setData placed
        // for page 1.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SetUserRequestListener l) {
        mRequestListener = l;
    }
    
    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new NoticeHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_message_notice_list_personal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        // Both steps run on every bind because holders are reused across rows, so the listeners
        // must capture the bean now at this position.
        holder.setItem(mList.get(position));
        holder.setListener(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * isAgree is true for agree and false for a confirmed refuse. toUid and groupId come from the
     * row's NoticeBean.
     */
    public interface SetUserRequestListener {
        void onSetRequest(boolean isAgree,int toUid,int groupId);
    }


    class NoticeHolder extends RecyclerView.ViewHolder {
        ImageView imagePortrait;
        TextView tvUserName;
        TextView tvConnect;
        TextView tvGroupName;
        TextView textDatetime;
        TextView tvQuestion;
        TextView tvAnswer;
        RelativeLayout rlQuestion;
        TextView tvStatues;
        TextView tvAgree;
        TextView tvRefuse;
        TextView tvManager;


        NoticeHolder(View itemView) {
            super(itemView);
            imagePortrait = (ImageView) itemView.findViewById(R.id.image_portrait);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvConnect = (TextView) itemView.findViewById(R.id.tv_connect);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
            textDatetime = (TextView) itemView.findViewById(R.id.text_datetime);
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
            tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
            rlQuestion = (RelativeLayout) itemView.findViewById(R.id.rl_question);
            tvStatues = (TextView) itemView.findViewById(R.id.tv_statues);
            tvAgree = (TextView) itemView.findViewById(R.id.tv_agree);
            tvRefuse = (TextView) itemView.findViewById(R.id.tv_refuse);
            tvManager = (TextView) itemView.findViewById(R.id.tv_manager);
        }

        public void setItem(NoticeBean bean) {

            // The user-stamp signature is part of Glide's cache key, so a changed stamp loads the
            // avatar again instead of reusing the cached one. All corners are rounded with radius
            // 100 and margin 0.
            Glide.with(itemView.getContext())
                    .load(UserUtil.getUserImage(bean.uid))
                    .signature(new StringSignature(
                            UserImageStampHelper.getInstance().getDefaultUserStamp()))
                    .bitmapTransform(new RoundedCornersTransformation(
                            itemView.getContext(),
                            100,
                            0,
                            RoundedCornersTransformation.CornerType.ALL))
                    .placeholder(R.drawable.defaultavatar_personal)
                    .dontAnimate()
                    .into(imagePortrait);

            // Status -1 reads as removed from the group, 0 to 2 as applied to join, and 4 as quit.
            // Other values set no text.
            switch (bean.status) {
                case -1:
                    tvConnect.setText("被移除群:");
                    break;
                case 0:
                case 1:
                case 2:
                    tvConnect.setText("申请加入群:");
                    break;
                case 4:
                    tvConnect.setText("退出群:");
                    break;
                default:
                    break;
            }

            String name;
            // For a notice about the current user, the name shows as "我". For status 1 or -1 the
            // local record for that user and group is set to 1 or 0, and this write repeats on
            // every bind of the row.
            if (PersonalManager.getInstance().getUserId() == bean.uid){
                name = "我";

                if (bean.status == 1){
                    HLDBManager.getInstance().setInfo(
                            bean.uid,
                            bean.groupid,
                            1);
                } else if (bean.status == -1){
                    HLDBManager.getInstance().setInfo(
                            bean.uid,
                            bean.groupid,
                            0);
                }
            }else {
                name = bean.username;
            }

            tvUserName.setText(name);
            tvGroupName.setText(bean.adminname);

            CharSequence date;
            // updatetime is in seconds. Multiplying by 1000L keeps the product a long; for
            // example, 1,700,000,000 × 1000 would overflow an int. The year is dropped from the
            // format when it matches the current year.
            if (isSameYear(bean.updatetime * 1000L, System.currentTimeMillis())) {
                date = DateFormat.format("MM-dd kk:mm", bean.updatetime * 1000L);
            } else {
                date = DateFormat.format("yyyy-MM-dd kk:mm", bean.updatetime * 1000L);
            }
            textDatetime.setText(date);

            // Statuses 1 and 2 are handled requests: they show who handled them and whether the
            // request was agreed (1) or refused (2).
            if (bean.status == 2 || bean.status == 1){
                tvStatues.setVisibility(View.VISIBLE);
                tvManager.setVisibility(View.VISIBLE);
                tvManager.setText("处理人："+bean.handler);
                if (bean.status == 1){
                    tvStatues.setText("已同意");
                }else {
                    tvStatues.setText("拒绝入群");
                }
            }else {
                tvStatues.setVisibility(View.GONE);
                tvManager.setVisibility(View.GONE);
            }

            // Only pending status 0 shows the agree and refuse buttons. Statuses 1 and 2 still
            // show the join reason, and other statuses hide the whole question block.
            if (bean.status == 0){
                rlQuestion.setVisibility(View.VISIBLE);
                tvQuestion.setText("为什么入群？");
                tvAnswer.setText(bean.reason);
                tvAgree.setVisibility(View.VISIBLE);
                tvRefuse.setVisibility(View.VISIBLE);
            }else if (bean.status == 2
                    || bean.status == 1){
                rlQuestion.setVisibility(View.VISIBLE);
                tvQuestion.setText("为什么入群？");
                tvAnswer.setText(bean.reason);
                tvAgree.setVisibility(View.GONE);
                tvRefuse.setVisibility(View.GONE);
            }else {
                rlQuestion.setVisibility(View.GONE);
                tvAgree.setVisibility(View.GONE);
                tvRefuse.setVisibility(View.GONE);
            }

        }

        public void setListener(NoticeBean bean) {

            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRequestListener != null) {
                        // Blocks repeat taps until the row is bound again; setOnClickListener on
                        // the next bind makes the view clickable again.
                        tvAgree.setClickable(false);
                        mRequestListener.onSetRequest(true,bean.uid,bean.groupid);

                    }
                }
            });

            tvRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing goes through a confirmation dialog, while agreeing does not.
                    showDialog(bean);
                }
            });

            tvGroupName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupChatManageActivity.start(itemView.getContext(),bean.groupid,true);
                }
            });

            imagePortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(PersonalHomeActivity.buildIntent(
                            itemView.getContext(),
                            bean.uid,
                            bean.username,
                            0
                    ));
                }
            });
        }

        private void showDialog(NoticeBean bean) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle("确认拒绝？")
                    .setMessage("决绝后将无法撤回！")
                    .setNeutralButton(itemView.getContext().getString(R.string.cancel_personal), null)
                    .setPositiveButton(itemView.getContext().getString(R.string.alert_btn_ok_personal), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mRequestListener != null) {
                                mRequestListener.onSetRequest(false,bean.uid,bean.groupid);
                            }
                        }
                    })
                    .create()
                    .show();
        }

        /**
         * Formats both times as two-digit years in the default time zone and compares the parsed
         * numbers; a zero difference means the same year.
         */
        private boolean isSameYear(long time1, long time2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yy");
            Date day1 = new Date(time1);
            Date day2 = new Date(time2);
            int temp = Integer.parseInt(sdf.format(day1)) - Integer.parseInt(sdf.format(day2));
            return temp == 0;
        }
    }
}
