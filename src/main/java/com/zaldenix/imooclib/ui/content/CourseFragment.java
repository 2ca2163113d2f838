/*
 * Shows a course pack's course groups in a RecyclerView inside a pull-to-refresh layout. Data
 * arrive only through the shared InfoBusHolder.INFO_BUS: a sticky CourseGroupLoadedEvent is
 * applied when its pack id matches, and pulling to refresh posts a RefreshContentEvent for others
 * to handle. Downloads started from the adapter pass through PermissionsDispatcher for
 * WRITE_EXTERNAL_STORAGE before the requesting holder is told to proceed. The bus is registered in
 * onViewCreated and unregistered in onDestroyView, so events are delivered only while the views
 * exist.
 */
package com.zaldenix.imooclib.ui.content;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * @title: 学习课程
 */
@RuntimePermissions
public class CourseFragment extends Fragment {

    private static final String PACK_ID_KEY = "pack_id";
    /**
     * This stays 0 when the fragment has no arguments.
     */
    private int mPackId;

    /**
     * @param packId int
     * @return bundle
     */
    public static Bundle buildArguments(int packId) {
        Bundle b = new Bundle();
        b.putInt(PACK_ID_KEY, packId);
        return b;
    }

    /**
     * The arguments are expected to come from buildArguments so that the pack id key is present.
     */
    public static CourseFragment newInstance(Bundle args) {
        CourseFragment fragment = new CourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // RefreshLayout and RecyclerView
    EventBus mInfoBus;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    private CourseGroupAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPackId = args.getInt(PACK_ID_KEY);
        }
        mInfoBus = InfoBusHolder.INFO_BUS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.imooc_fragment_course, container, false);
        mRefreshLayout = root.findViewById(R.id.refresh_container);
        mRecyclerView = root.findViewById(R.id.recycler);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext())
                .setSpinnerStyle(SpinnerStyle.Translate));
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the shared download manager and database manager instances.
        mAdapter = new CourseGroupAdapter(DLManager.getInstance(), IMoocDBManager.getInstance());
        mAdapter.setPermissionRequester(mPermissionRequester);
        mRecyclerView.setAdapter(mAdapter);
        // Registration comes last because EventBus delivers a stored sticky event during register,
        // and onEvent needs mAdapter to exist.
        mInfoBus.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is recreated, registering again redelivers the latest sticky event, so
        // the list is refilled.
        mInfoBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新数据
     */
    private OnRefreshListener mRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // The spinner closes at once; the actual reload is left to whoever handles
            // RefreshContentEvent.
            refreshlayout.finishRefresh();
            mInfoBus.post(new RefreshContentEvent());
        }
    };

    //***************** permission manager **************//
    private PermissionRequester mPermissionRequester = new PermissionRequester() {
        @Override
        public void requestDownloadPermission(CourseAdapter.CourseHolder holder) {
            // The generated dispatcher calls request directly if the permission is already held,
            // and otherwise asks the user and routes the answer through
            // onRequestPermissionsResult.
            CourseFragmentPermissionsDispatcher.requestWithPermissionCheck(CourseFragment.this, holder);
        }
    };

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void request(CourseAdapter.CourseHolder holder) {
        // The holder continues the download it was waiting on.
        holder.onDownloadPermissionGranted();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onDenied() {
        Toast.makeText(getContext(), "无权限无法下载!!", Toast.LENGTH_SHORT).show();
    }

    //***************** onRequestPermissionsResult **************//
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        CourseFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //***************** event bus **************//
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CourseGroupLoadedEvent event) {
        // Sticky events for other packs are ignored, so a fragment shows only its own pack's
        // groups.
        if (mPackId == event.packId) {
            mAdapter.setData(event.courseGroups,
                    event.description, event.purchased, event.packTypeDesc);
        }
    }
}
