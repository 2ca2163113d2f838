/*
 * Hosts the downloaded-packs screen by wiring a DownloadAdapter to a DownloadPresenter and
 * switching the toolbar between a delete icon and a finish text. Tapping the delete icon passes a
 * storage permission check through DownloadFragmentPermissionsDispatcher before turning on check
 * mode. Tapping finish turns check mode off, which drops the ticked rows from the list and asks
 * the presenter to cancel their downloads. Rows tapped outside check mode open ContentActivity for
 * that pack, and loaded rows arrive through onPacksLoaded.
 */
package com.zaldenix.imooclib.ui.download;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.imooclib.data.model.CourseTypeDataBean;
import com.zaldenix.imooclib.ui.content.ContentActivity;

import java.util.List;

import timber.log.Timber;

public class DownloadFragment extends Fragment implements DownloadMvpView {

    Toolbar mToolbar;
    ImageView mDeleteIv;
    TextView mAccomplishTv;
    RecyclerView mRecyclerView;
    DownloadPresenter mPresenter;

    private IMoocDBManager mDBManager;
    private DownloadAdapter adapter;
    /**
     * Runs only when the adapter's check mode actually flips. Turning it on rebinds all rows so
     * their check boxes appear. Turning it off removes the selected pairs in place from the
     * adapter's own list, hands that list back to refresh the rows, and then passes the same
     * selection to the presenter for cancelling.
     */
    private DownloadAdapter.OnShowCheckChangedListener mShowCheckChangedListener = new DownloadAdapter.OnShowCheckChangedListener() {
        @Override
        public void onChanged(boolean isShow) {
            if (isShow) {
                mDeleteIv.setVisibility(View.GONE);
                mAccomplishTv.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                mAccomplishTv.setVisibility(View.GONE);
                mDeleteIv.setVisibility(View.VISIBLE);
                List<Pair<CoursePackDataBean, DLTaskInfo>> selected = adapter.getSelectedData();
                List<Pair<CoursePackDataBean, DLTaskInfo>> data = adapter.getData();
                data.removeAll(selected);
                adapter.setData(data);
                mPresenter.delete(selected);
            }
        }
    };
    private DownloadAdapter.OnItemClickListener mItemClickListener = new DownloadAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull Pair<CoursePackDataBean, DLTaskInfo> pair) {
            // ownerId must parse as an integer or parseInt throws; when no course type matches,
            // the fixed "class.all" description goes to ContentActivity instead.
            CourseTypeDataBean courseType = mDBManager.findCoursePackTypeById(Integer.parseInt(pair.first.ownerId));
            Timber.i("find course type: %s", courseType);
            final String theDesc;
            if (courseType != null) {
                theDesc = courseType.desc;
            } else {
                theDesc = "class.all";
            }
            Intent intent = ContentActivity.buildIntent(getContext(), pair.first.id, theDesc);
            startActivity(intent);
        }
    };

    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment, so it outlives view recreation and is
        // attached again in each onViewCreated.
        mDBManager = IMoocDBManager.getInstance();
        mPresenter = new DownloadPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.imooc_fragment_download, container, false);
        mToolbar = root.findViewById(R.id.toolbar);
        mDeleteIv = root.findViewById(R.id.image_delete);
        mAccomplishTv = root.findViewById(R.id.text_accomplish);
        mRecyclerView = root.findViewById(R.id.recycler);

        mDeleteIv.setOnClickListener(this::clickDelete);
        mAccomplishTv.setOnClickListener(this::clickAccomplish);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching before load lets the presenter deliver rows; the adapter and its listeners are
        // only set up below, so the listener fields above can act only after this point.
        mPresenter.attachView(this);
        mToolbar.setTitle(R.string.imooc_micro_class_download);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.imooc_download_divider));
        mRecyclerView.addItemDecoration(divider);
        adapter = new DownloadAdapter();
        adapter.setOnItemClickListener(mItemClickListener);
        adapter.setOnShowCheckChangedListener(mShowCheckChangedListener);
        mRecyclerView.setAdapter(adapter);
        mPresenter.load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter's detachView also passes its load and delete subscriptions to
        // RxUtil.dispose.
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher completes a request started by clickDelete, either entering check mode or
        // showing the denial toast.
        DownloadFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher once the storage permission is held or has just been granted.
     */
    void enterDelete() {
        adapter.setIsShowCheck(true);
    }

    void denied() {
        Toast.makeText(getContext(), "请授予权限!", Toast.LENGTH_SHORT).show();
    }

    void clickDelete(View view) {
        DownloadFragmentPermissionsDispatcher.enterDeleteWithPermissionCheck(this);
    }

    /**
     * Leaving check mode is what starts the deletion, through the show-check listener.
     */
    void clickAccomplish(View view) {
        adapter.setIsShowCheck(false);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPacksLoaded(@Nullable List<Pair<CoursePackDataBean, DLTaskInfo>> pairs) {
        // A null list is accepted, and the adapter then reports zero rows.
        adapter.setData(pairs);
    }
}
