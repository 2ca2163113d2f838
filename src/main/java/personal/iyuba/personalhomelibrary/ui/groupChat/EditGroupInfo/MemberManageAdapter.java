/*
 * Shows group members in a RecyclerView and turns a row tap into one of three actions, depending
 * on mode. In delete mode a tap toggles a removal mark; in at-mention mode it posts an AtEvent on
 * the EventBus; otherwise it asks the listener to rename the member. The list given to setData is
 * held by reference, so marks set by taps are seen by anyone holding the same list. setData and
 * setDelete both rebind every row.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.data.model.AtBean;
import personal.zaldenix.personalhomelibrary.data.model.MemberBean;
import personal.zaldenix.personalhomelibrary.event.AtEvent;
import personal.iyuba.personalhomelibrary.utils.UserUtil;
import personal.iyuba.presonalhomelibrary.R;

public class MemberManageAdapter extends RecyclerView.Adapter<MemberManageAdapter.MemberHolder> {
    /**
     * Held by reference, not copied; while null the adapter shows zero rows. Each MemberBean's
     * isDelete flag is the removal mark that taps toggle.
     */
    public List<MemberBean> mItemList;
    private SetClickListener mSetClickListener;
    /**
     * When true, rows show a checkbox and taps toggle marks instead of reaching the listener.
     */
    private boolean isDelete;
    /**
     * Read only when isDelete is false; it is a public field set directly, so changing it triggers
     * no rebind.
     */
    public boolean isAt;

    public void setData(List<MemberBean> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MemberHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_member_manage_personal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder memberHolder, int i) {
        // Data and click handler are reapplied on every bind because holders are recycled across
        // positions; the handler captures the position as it was at bind time.
        memberHolder.setData(mItemList.get(i));
        memberHolder.setListener(mItemList.get(i), mItemList, i);
    }

    @Override
    public int getItemCount() {
        if (mItemList != null) {
            return mItemList.size();
        } else {
            return 0;
        }
    }

    public void setListener(SetClickListener listener) {
        this.mSetClickListener = listener;
    }

    /**
     * Callbacks for taps outside delete mode: setChangeNickName gets the row's name, uid and bound
     * position, and setFinish follows an at-mention post.
     */
    public interface SetClickListener {
        void setChangeNickName(String nickName,int uid,int position);

        void setFinish();
    }


    public class MemberHolder extends RecyclerView.ViewHolder {
        ImageView imageUser;
        TextView userName;
        CheckBox checkBox;

        public MemberHolder(@NonNull View itemView) {
            super(itemView);
            imageUser = itemView.findViewById(R.id.image_user);
            userName = itemView.findViewById(R.id.user_name);
            checkBox = itemView.findViewById(R.id.check_box);
        }

        public void setData(MemberBean bean) {
            // uid 0 marks the at-everyone entry, which gets a fixed icon instead of a fetched
            // avatar.
            if (bean.getUid()==0){
                Glide.with(itemView.getContext())
                        .load(R.drawable.ic_at_all_personal)
                        .asBitmap()
                        .transform(new CropCircleTransformation(itemView.getContext()))
                        .into(imageUser);
            }else {
                Glide.with(itemView.getContext())
                        .load(UserUtil.getUserImage(bean.uid))
                        .asBitmap()
                        .placeholder(R.drawable.avatar_round_personal)
                        .transform(new CropCircleTransformation(itemView.getContext()))
                        .dontAnimate()
                        .into(imageUser);
            }

            userName.setText(bean.uname);
            if (isDelete) {
                // Members with stats 3 get no checkbox, and the click handler also refuses to
                // toggle them.
                if (bean.stats!=3){
                    checkBox.setVisibility(View.VISIBLE);
                }else {
                    checkBox.setVisibility(View.GONE);
                }
                // Both branches set the checkbox, so a recycled holder never keeps the previous
                // row's checked state.
                if (bean.isDelete) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }

            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        public void setListener(MemberBean bean, List<MemberBean> list, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDelete) {
                        if (bean.stats == 3) {
                            return;
                        }
                        // The mark and the checkbox are flipped together, so the list and the
                        // screen stay in step without a rebind.
                        if (bean.isDelete) {
                            bean.isDelete = false;
                            checkBox.setChecked(false);
                        } else {
                            bean.isDelete = true;
                            checkBox.setChecked(true);
                        }
                    }else {
                        if (isAt){
                            // The event text is "@" followed by the member name; for example,
                            // uname "abc" with uid 42 gives "@abc" and 42.
                            AtBean atBean = new AtBean("@"+bean.uname, bean.getUid());
                            EventBus.getDefault().post(new AtEvent(atBean));
                            if (mSetClickListener!=null)
                                mSetClickListener.setFinish();
                        }else {
                            if (mSetClickListener!=null)
                                mSetClickListener.setChangeNickName(bean.uname,bean.getUid(),position);
                        }
                    }
                }
            });
        }
    }
}
