/*
 * Shows a group's members as a grid of avatars and names, and tapping a cell opens that member's
 * home page. Members come from a list passed in the launching intent, converted into MemberBean
 * entries. When that list is absent or empty, they come from GroupMemberPresenter, which calls
 * back getMemberList. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy; in between, each MemberListEvent renames or removes entries in memberBeans and
 * rebuilds the grid. The manager menu opens MemberManageActivity, and it is visible only when
 * isManager is true and no list was passed.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.MemberList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import personal.zaldenix.personalhomelibrary.data.model.GroupInfo;
import personal.zaldenix.personalhomelibrary.data.model.MemberBean;
import personal.zaldenix.personalhomelibrary.event.MemberListEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.MemberManageActivity;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.utils.UserUtil;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class GroupMemberActivity extends BasicActivity implements GroupMemberMvpView {


    ImageView ivBack;
    ImageView ivMenu;
    GridView mGridView;

    private Context mContext;
    private List<MemberBean> memberBeans;
    private int mGroupId;

    private GroupMemberPresenter mPresenter;

    /**
     * Builds a launch intent with no member list, so onCreate fetches the members through the
     * presenter; isManager decides whether the menu icon is shown.
     */
    public static Intent getIntent(Context context, boolean isManager, int GroupId) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("manager", isManager);
        intent.putExtra("groupId", GroupId);
        return intent;
    }

    /**
     * A non-empty list here skips the fetch and hides the menu icon even when isManager is true;
     * the list is put into the intent as Serializable.
     */
    public static Intent getIntent(Context context, List<GroupInfo.MemberInfoBean> beans, boolean isManager, int GroupId) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("list", (Serializable) beans);
        intent.putExtra("manager", isManager);
        intent.putExtra("groupId", GroupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_personal);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        mGridView = (GridView) findViewById(R.id.grid_view);
        mContext = this;
        // Missing extras fall back to false and group id 0.
        boolean isManager = getIntent().getBooleanExtra("manager", false);
        mGroupId = getIntent().getIntExtra("groupId", 0);
        if (isManager) {
            ivMenu.setVisibility(View.VISIBLE);
        } else {
            ivMenu.setVisibility(View.GONE);
        }
        // The presenter is attached before the fetch below, so its callback can reach this view.
        mPresenter = new GroupMemberPresenter();
        mPresenter.attachView(this);
        List<GroupInfo.MemberInfoBean> list = (List<GroupInfo.MemberInfoBean>) getIntent().getSerializableExtra("list");
        // Each MemberInfoBean becomes a MemberBean: groupuname goes to uname, the int uid is
        // turned into a String, and status goes to stats. Hiding the menu here overrides the
        // isManager check above, so this must stay after it.
        if (list != null && list.size() > 0) {
            ivMenu.setVisibility(View.GONE);
            memberBeans = new ArrayList<>();
            for (GroupInfo.MemberInfoBean bean : list) {
                MemberBean memberBean = new MemberBean();
                memberBean.uname = bean.groupuname;
                memberBean.uid = String.valueOf(bean.uid);
                memberBean.stats = bean.status;
                memberBeans.add(memberBean);
            }
            initGridView();
        } else {
            // The fetch is asynchronous, and memberBeans stays null until getMemberList is called
            // back; onEvent relies on that null.
            mPresenter.getMemberList(PersonalManager.getInstance().getUserId(), mGroupId);
        }
        // Registration comes after loading starts, and events posted before this line are not
        // received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initListener();
    }

    /**
     * Creates a new adapter on every call, so it is also how the grid refreshes after a rename or
     * removal. The click handler indexes memberBeans by grid position, which only matches because
     * getData keeps the same order and size.
     */
    private void initGridView() {
        GridAdapter gridAdapter = new GridAdapter(mContext, getData(memberBeans));
        mGridView.setAdapter(gridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MemberBean bean = memberBeans.get(position);
                Intent intent = PersonalHomeActivity.buildIntent(mContext, bean.getUid(), bean.uname, 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Turns each member into a map holding "image" (an avatar URL built by UserUtil from the uid)
     * and "name", in input order. For example, members [A, B] give two maps, with A's at index 0.
     */
    private List<Map<String, String>> getData(List<MemberBean> memberBeans) {
        List<Map<String, String>> data_list = new ArrayList<>();
        for (MemberBean bean : memberBeans) {
            Map<String, String> map = new HashMap<>();
            map.put("image", UserUtil.getUserImage(bean.uid));
            map.put("name", bean.uname);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * Binds the maps from getData to grid cells and reuses recycled cells through a ViewHolder
     * stored in the view's tag.
     */
    private class GridAdapter extends BaseAdapter {
        private List<Map<String, String>> data_list;
        private Context context;

        public GridAdapter(Context cont, List<Map<String, String>> list) {
            this.data_list = list;
            this.context = cont;
        }

        @Override
        public int getCount() {
            return data_list.size();
        }

        @Override
        public Object getItem(int position) {
            return data_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // With a null parent, the item layout's root layout parameters are not applied;
                // the holder is created once per new cell.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_member_personal, null);
                viewHolder = new ViewHolder();
                viewHolder.userImageView = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.username = (TextView) convertView.findViewById(R.id.tv_user_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String image_path = data_list.get(position).get("image");
            // 避免用户名称前出现空格
            String text = data_list.get(position).get("name");
            if (text != null) {
                text = text.trim();
            }
            viewHolder.username.setText(text);
            // The round placeholder shows until the avatar loads or if it fails, and dontAnimate
            // turns off Glide's transition.
            Glide.with(context).load(image_path)
                    .placeholder(mContext.getResources().getDrawable(R.drawable.avatar_round_personal))
                    .dontAnimate()
                    .into(viewHolder.userImageView);
            return convertView;
        }

        class ViewHolder {
            ImageView userImageView;
            TextView username;
        }

    }

    private void initListener() {
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wrapping the context applies the custom popup style to the PopupMenu.
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.CustomPopMenuStyle_personal);
                PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, v);
                popupMenu.inflate(R.menu.menu_member_group_personal);
                popupMenu.setOnMenuItemClickListener(mMenuItemClickListener);
                popupMenu.show();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Chooses the action by the item's visible title, so these strings must match the titles in
     * menu_member_group_personal exactly. Any other title does nothing but is still reported as
     * handled.
     */
    private PopupMenu.OnMenuItemClickListener mMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getTitle().toString()) {
                case "删除成员":
                    startActivity(MemberManageActivity.getIntent(mContext, mGroupId));
                    break;
                case "修改成员备注":
                    startActivity(MemberManageActivity.getNikeNameIntent(mContext, mGroupId));
            }
            return true;
        }
    };

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    /**
     * The presenter calls this only with a non-empty list, which replaces memberBeans and rebuilds
     * the grid.
     */
    @Override
    public void getMemberList(List<MemberBean> list) {
        memberBeans = list;
        initGridView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further MemberListEvent delivery, and detachView disposes any
        // pending fetch.
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
    }

    /**
     * Runs on the main thread because it touches the grid. Events that arrive before the members
     * have loaded are dropped by the null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberListEvent event) {
        if (memberBeans == null) {
            return;
        }
        // In the rename case, event.position indexes the current memberBeans, so it must be within
        // its range.
        if (!event.isDelete) {
            //修改成员备注
            memberBeans.get(event.position).uname = event.nickName;
            initGridView();
        } else {
            //删除群成员
            Iterator<MemberBean> item = memberBeans.iterator();
            while (item.hasNext()) {
                MemberBean bean = item.next();
                for (int uid : event.positions) {
                    if (bean.getUid() == uid) {
                        item.remove();
                        Timber.e("删除GroupMemberActivity" + uid);
                    }
                }
            }
            initGridView();
        }
    }
}
