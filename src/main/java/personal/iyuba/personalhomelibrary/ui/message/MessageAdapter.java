/*
 * Adapter for the conversation list, filling each row from a MessageUser according to its flag:
 * "two" for a direct chat, "system" for group notices, "special" for a group chat. Row taps go to
 * the listener the activity sets, except on system rows, which open the notice list. Portrait taps
 * open a user's home page or group management directly. Direct-chat partner names are looked up in
 * HLDBManager and written back into the item's userName, which the activity later passes to the
 * chat screen.
 */
package personal.iyuba.personalhomelibrary.ui.message;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import personal.zaldenix.personalhomelibrary.data.local.HLDBManager;
import personal.zaldenix.personalhomelibrary.data.model.ChatListBean.MessageUser;
import personal.zaldenix.personalhomelibrary.helper.PersonalSPHelper;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.groupChat.GroupChatManageActivity;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.ui.message.groupNotice.GroupNoticeListActivity;
import personal.iyuba.personalhomelibrary.utils.UserUtil;
import personal.iyuba.presonalhomelibrary.R;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    /**
     * Holds the very list given to setData, so addData appends into the caller's list, which must
     * therefore be mutable.
     */
    private List<MessageUser> mData = new ArrayList<>();

    private HLDBManager manager = HLDBManager.getInstance();

    /**
     * Set by the activity; row taps do nothing while it is null.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_letter_personal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<MessageUser> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<MessageUser> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        ImageView mPortraitIv;
        TextView mInfoTv;
        TextView mDatetimeTv;
        TextView mLastMessageTv;
        TextView mNumTv;
        TextView mTvAtFlag;
        /**
         * Item last bound to this holder. Click listeners read it at tap time, so a recycled
         * holder reports its current item.
         */
        MessageUser messageLetter;

        public MessageHolder(View itemView) {
            super(itemView);
            mPortraitIv = itemView.findViewById(R.id.image_portrait);
            mInfoTv = itemView.findViewById(R.id.text_state_info);
            mDatetimeTv = itemView.findViewById(R.id.text_datetime);
            mLastMessageTv = itemView.findViewById(R.id.text_last_message);
            mNumTv = itemView.findViewById(R.id.tv_num);
            mTvAtFlag = itemView.findViewById(R.id.tv_at_flag);
        }

        public void setItem(MessageUser messageLetter) {
            this.messageLetter = messageLetter;
            // Reset first because holders are recycled; only a "special" row with atFlag 1 shows
            // it again.
            mTvAtFlag.setVisibility(View.GONE);
            if(messageLetter.flag.equals("two")) {//私信
                int uid = 0;
                // The partner is toUid unless it is 0 or the current user, in which case fromUid
                // is used. E.g. with current user 7, toUid 7 and fromUid 12, the row shows user
                // 12.
                if(messageLetter.toUid != 0&& messageLetter.toUid != PersonalManager.getInstance().getUserId()){
                    uid = messageLetter.toUid;
                }else {
                    uid = messageLetter.fromUid;
                }
                String name = manager.getUserName(uid);
                // Falls back to the numeric id as the name, e.g. "12".
                if ( TextUtils.isEmpty(name) ){
                    name = "" + uid;
                }
                // Written back into the item so the activity's chat intent carries the resolved
                // name.
                messageLetter.userName =name;
                mInfoTv.setText(name);
                String url = UserUtil.getUserImage(uid);
                setImage(url,mPortraitIv);
                setClickChat(uid,name);
                mLastMessageTv.setText(messageLetter.note);

            }else if(messageLetter.flag.equals("system")){
                mInfoTv.setText("系统群消息");
                mPortraitIv.setImageDrawable(itemView.getContext()
                        .getResources().getDrawable(R.drawable.ic_system_message_personal));
                String message ;
                // The default text is note plus group title. When the notice concerns the current
                // user, known type codes replace it with a first-person sentence, and unknown
                // codes keep the default.
                message = messageLetter.note + messageLetter.groupTitle;
                if(messageLetter.userId == PersonalManager.getInstance().getUserId()){
                    switch (messageLetter.type){
                        case 0:
                            message = "你申请加入群" + messageLetter.groupTitle;
                            break;
                        case 1:
                            message = "管理员同意你加入群" + messageLetter.groupTitle;
                            break;
                        case 2:
                            message = "管理员拒绝你加入群" + messageLetter.groupTitle;
                            break;
                        case -1:
                            message = "你被移出群" + messageLetter.groupTitle;
                            break;
                        case 4 :
                            message = "你退出群" + messageLetter.groupTitle;
                            break;
                        default:
                            break;
                    }
                }
                mLastMessageTv.setText(message);
                // With uid 0 the portrait opens group management. The row listener set here is
                // overwritten just below, so system rows open the notice list and never reach
                // mListener.
                setClickChat(0,"");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemView.getContext().startActivity(new Intent(itemView.getContext() ,
                                GroupNoticeListActivity.class));
                    }
                });
            }else if (messageLetter.flag.equals("special")){
                mInfoTv.setText(messageLetter.groupTitle);
                setImage(messageLetter.groupImage, mPortraitIv);
                mLastMessageTv.setText(messageLetter.fromUName + "：" + messageLetter.note);
                setClickChat(0,"");
                // The mention marker shows only when atFlag is exactly 1.
                if(messageLetter.atFlag == 1){
                    mTvAtFlag.setVisibility(View.VISIBLE);
                }else {
                    mTvAtFlag.setVisibility(View.GONE);
                }
            }

            // Group rows show a small "New" badge when their last message is later than the time
            // PersonalSPHelper stores for that group. Other rows show newflg as an unread count,
            // hidden at 0 or below. Text size is set on each branch because holders are recycled.
            if(messageLetter.flag.equals("special")){
                mNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
                if (messageLetter.dateline >
                        PersonalSPHelper.getInstance().getGroupMessageTime(messageLetter.groupId)){
                    mNumTv.setVisibility(View.VISIBLE);
                    mNumTv.setText("New");
                }else {
                    mNumTv.setVisibility(View.GONE);
                }
            }else {
                if (messageLetter.newflg > 0) {
                    mNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    mNumTv.setVisibility(View.VISIBLE);
                    mNumTv.setText(String.valueOf(messageLetter.newflg));
                } else {
                    mNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    mNumTv.setVisibility(View.GONE);
                }
            }
            CharSequence date;
            // dateline is in seconds and is scaled to milliseconds, e.g. 1000 s becomes 1000000
            // ms. Same-year messages omit the year.
            if( isSameYear(messageLetter.dateline*1000L, System.currentTimeMillis())){
                date = DateFormat.format("MM-dd kk:mm", messageLetter.dateline * 1000L);
            }else{
                date = DateFormat.format("yyyy-MM-dd kk:mm", messageLetter.dateline * 1000L);
            }
            mDatetimeTv.setText(date);

        }

        /**
         * Portrait taps open the user's home page when uid is non-zero, otherwise group management
         * for the bound item's groupId. Row taps hand the bound item to mListener and then redraw
         * all rows.
         */
        private void setClickChat(int uid,String name){
            mPortraitIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (uid!=0){
                        Intent intents = PersonalHomeActivity.buildIntent(itemView.getContext(), uid, name, 0);
                        itemView.getContext().startActivity(intents);
                    }else {
                        GroupChatManageActivity.start(itemView.getContext(), messageLetter.groupId,true);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(messageLetter);
                        notifyDataSetChanged();
                    }
                }
            });
        }


        /**
         * Loads the image with a corner radius of 100 on all corners, showing the default avatar
         * until it arrives.
         */
        private void setImage(String path, ImageView imageView){
            Glide.with(itemView.getContext())
                    .load(path)
                    .bitmapTransform(new RoundedCornersTransformation(itemView.getContext(),100,
                            0, RoundedCornersTransformation.CornerType.ALL))
                    .placeholder(R.drawable.defaultavatar_personal)
                    .dontAnimate()
                    .into(imageView);
        }

        /**
         * Compares the two-digit year strings of both instants in the default time zone. E.g. two
         * dates in 2024 give 24 - 24 = 0, so the result is true.
         */
        private boolean isSameYear(long time1,long time2){
            SimpleDateFormat sdf= new SimpleDateFormat("yy");
            Date day1 =   new Date(time1);
            Date day2 =   new Date(time2);
            int temp = Integer.parseInt(sdf.format(day1))-Integer.parseInt(sdf.format(day2));
            if(temp==0){
                return true;
            }else {
                return false;
            }
        }

    }

    private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = Drawable.createFromPath("/mnt/sdcard/com.zaldenix.iyubaclient/comcom/" +
                    source.substring(source.lastIndexOf("/") + 1));
            drawable.setBounds(0, 0, 30, 30);
            return drawable;
        }

    };

    private String replaceExpressPath(String str) {
        return str.replaceAll("(.*?)src=\"(.*?)", "$1src=\"http://static.example/$2");
    }

    /**
     * Implemented by the activity; receives the item bound to the tapped row.
     */
    interface OnItemClickListener {
        void onItemClick(MessageUser messageUser);
    }
}
