/*
 * Shows a catalog of course packs for one course type, with a collapsible list for switching types
 * and a pull-to-refresh, paged course list. onCreate reads and checks the bundle made by
 * buildArguments. onViewCreated wires the views, picks a plain or ad-wrapped adapter in
 * checkContent, and asks the presenter for the types. onTypeLoaded then picks the starting type in
 * setStuff and requests the first page. Refresh, load-more and type clicks all go through the
 * presenter, whose MobClassMvpView callbacks update the adapter and the shared type, page and
 * local-data fields. Ads load only once privacy is approved, either at once or when a
 * PrivacyAgreeEvent arrives.
 */
package com.zaldenix.imooclib.ui.mobclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.ad.adblocker.AdBlocker;
import com.zaldenix.imooclib.ImoocManager;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.imooclib.data.model.CourseTypeDataBean;
import com.zaldenix.imooclib.data.model.SlideShowDataBean;
import com.zaldenix.imooclib.ui.content.ContentActivity;
import com.zaldenix.imooclib.ui.download.DownloadActivity;
import com.zaldenix.imooclib.ui.web.Web;
import com.zaldenix.module.privacy.PrivacyAgreeEvent;
import com.zaldenix.module.privacy.PrivacyInfoHelper;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.widget.wd.WaitDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.ViewBinder;
import com.youdao.sdk.nativeads.YouDaoNativeAdPositioning;
import com.youdao.sdk.nativeads.YouDaoNativeAdRenderer;
import com.youdao.sdk.nativeads.YouDaoRecyclerAdapter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MobClassFragment extends Fragment implements MobClassMvpView, IMobClassRefresh {
    /**
     * Page size passed with every latest-data and load-more request.
     */
    private static final int PAGE_SIZE = 20;
    private WaitDialog waitingDialog;

    /**
     * Title shown until setStuff or changeType replaces it.
     */
    private String currentTitleContent = "全部课程";
    /**
     * Set by onLatestDataLoaded; when true, load-more stops at once with a message instead of
     * asking the presenter for the next page.
     */
    private boolean mIsLocal = false;

    /**
     * Type id sent with every data request; it keeps the int default 0 until setStuff runs after
     * the types load.
     */
    private int currentPackOwnerId;
    private String currentPackTypeDesc;

    /**
     * Last page shown: reset to 1 by onLatestDataLoaded and set to the presenter's page number by
     * onMoreDataLoaded, so load-more asks for currentPage + 1.
     */
    private int currentPage = 1;

    //fragment arguments
    private int ownerid = -2;
    private boolean showBack = true;
    /**
     * When non-null, the positive list names the type ids to list and the negative list names the
     * ids to leave out; both are passed to loadType unchanged.
     */
    private ArrayList<Integer> mPositiveTypeIdFilter;
    private ArrayList<Integer> mNegativeTypeIdFilter;

    private IMoocDBManager mDBManager;

    private PrivacyInfoHelper mPrivacyHelper;

    //Views
    Toolbar mToolbar;
    Space mSpace;
    TextView mTitleTv;
    RecyclerView mTypeRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView mCourseRecyclerView;

    //presenter
    MobClassPresenter mPresenter;
    MobClassAdapter mAdapter;
    MobClassTypeAdapter mTypeAdapter;
    YouDaoRecyclerAdapter mAdAdapter;

    private final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
            RequestParameters.NativeAdAsset.TITLE,
            RequestParameters.NativeAdAsset.TEXT,
            RequestParameters.NativeAdAsset.MAIN_IMAGE,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
    );
    /**
     * Built once and reused for every loadAds call.
     */
    private RequestParameters mRequestParameters = new RequestParameters.Builder()
            .desiredAssets(desiredAssets)
            .build();

    /**
     * build arguments,一次性定义show_back和positiveTyepIdFilter.
     *
     * @param ownerId          聚合类型的id
     * @param showBack         是否显示back按钮
     * @param positiveTypeIdFilter 只显示筛选列表内的类型
     * @return built arguments bundle
     */
    public static Bundle buildArguments(int ownerId, boolean showBack, ArrayList<Integer> positiveTypeIdFilter) {
        // Passes a null negative filter, so only the positive filter applies.
        return buildArguments(ownerId, showBack, positiveTypeIdFilter, null);
    }

    /**
     * 显示类型参数不可能两种都用.
     */
    public static Bundle buildArguments(int ownerId, boolean showBack, ArrayList<Integer> positiveTypeIdFilter, ArrayList<Integer> negativeTypeIdFilter) {
        // These keys must match the ones onCreate reads; a null list is stored as null and read
        // back as null, which turns that filter off.
        Bundle bundle = new Bundle();
        bundle.putInt("ownerid", ownerId);
        bundle.putBoolean("show_back", showBack);
        bundle.putIntegerArrayList("positive_type_id_filter", positiveTypeIdFilter);
        bundle.putIntegerArrayList("negative_type_id_filter", negativeTypeIdFilter);
        return bundle;
    }

    public static MobClassFragment newInstance(Bundle args) {
        MobClassFragment fragment = new MobClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrivacyHelper = PrivacyInfoHelper.getInstance();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default -2 is the same id that setStuff falls back to when no type matches.
            ownerid = bundle.getInt("ownerid", -2);
            showBack = bundle.getBoolean("show_back", true);
            mPositiveTypeIdFilter = bundle.getIntegerArrayList("positive_type_id_filter");
            mNegativeTypeIdFilter = bundle.getIntegerArrayList("negative_type_id_filter");
            // Only one filter is checked: when the positive list is non-null the negative one is
            // not looked at. For example, ownerid 5 with positive [3, 5] passes, but positive [3]
            // throws IllegalArgumentException from onCreate.
            if (mPositiveTypeIdFilter != null || mNegativeTypeIdFilter != null) {
                if (mPositiveTypeIdFilter != null) {
                    Timber.i("positive type id filter is used.");
                    if (!mPositiveTypeIdFilter.contains(ownerid)) {
                        throw new IllegalArgumentException("the default ownerId must be contained in the positive filter");
                    }
                } else {
                    Timber.i("negative type id filter is used.");
                    if (mNegativeTypeIdFilter.contains(ownerid)) {
                        throw new IllegalArgumentException("the default ownerId must NOT be contained in the negative filter");
                    }
                }
            }
        }//endif (bundle != null)

        // Created once here and shown or hidden only through setWaitingDialog.
        waitingDialog = new WaitDialog(getContext()).setContent(getString(R.string.imooc_is_loading));

        mDBManager = IMoocDBManager.getInstance();

        // The presenter lives as long as the fragment: it is attached in onViewCreated and
        // detached in onDestroyView, so it survives view re-creation.
        mPresenter = new MobClassPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.imooc_fragment_mob_class, container, false);

        mToolbar = root.findViewById(R.id.toolbar);
        mSpace = root.findViewById(R.id.space);
        mTitleTv = root.findViewById(R.id.text_title);
        mTypeRecyclerView = root.findViewById(R.id.recycler_type);
        mRefreshLayout = root.findViewById(R.id.refresh_container);
        mCourseRecyclerView = root.findViewById(R.id.recycler_course);

        // Tapping the title toggles between the type list and the course list.
        mTitleTv.setOnClickListener(v -> clickTitle(v));
        root.findViewById(R.id.image_download).setOnClickListener(this::clickDownload);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attach before loadType below, so the presenter's callbacks have a view to reach.
        mPresenter.attachView(this);

        // With showBack the navigation icon closes the host activity; otherwise the icon is
        // removed and the spacer is shown in its place.
        if (showBack) {
            mSpace.setVisibility(View.GONE);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            mToolbar.setNavigationIcon(null);
            mSpace.setVisibility(View.VISIBLE);
        }

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()).setSpinnerStyle(SpinnerStyle.Translate));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()).setSpinnerStyle(SpinnerStyle.Translate));

        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRefreshLayout.setOnLoadMoreListener(mLoadMoreListener);

        mTypeAdapter = new MobClassTypeAdapter();
        mTypeAdapter.setOnClickListener(mTypeItemClickListener);
        mTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration typeDivider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        typeDivider.setDrawable(getResources().getDrawable(R.drawable.imooc_type_divider));
        mTypeRecyclerView.addItemDecoration(typeDivider);
        mTypeRecyclerView.setAdapter(mTypeAdapter);

        // The ad adapter wraps mAdapter, so course data always goes into mAdapter whichever
        // adapter is attached; both are built here so checkContent can switch between them.
        mAdapter = new MobClassAdapter();
        mAdAdapter = buildAdAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mItemClickListener);
        mCourseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration courseDivider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        courseDivider.setDrawable(getResources().getDrawable(R.drawable.imooc_course_divider));
        mCourseRecyclerView.addItemDecoration(courseDivider);

        // Must run after both adapters exist, because checkContent picks one of them and attaches
        // it.
        checkContent();

        // The result comes back through onTypeLoaded or onLoadTypeFail.
        mPresenter.loadType(mPositiveTypeIdFilter, mNegativeTypeIdFilter);

        // Registered only after the views are set, because onEvent reads mCourseRecyclerView; it
        // is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mAdAdapter is set only in onViewCreated, so it is null if no view was ever created.
        if (mAdAdapter != null) {
            mAdAdapter.destroy();
        }
    }

    /**
     * Runs on the main thread. It loads ads only while the ad adapter is the attached one; for VIP
     * or ad-blocked users the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrivacyAgreeEvent event) {
        Timber.i("on PrivacyAgreeEvent");
        if (mCourseRecyclerView.getAdapter() == mAdAdapter) {
            mAdAdapter.loadAds(ImoocManager.youdaoId, mRequestParameters);
        } else {
            Timber.i("mAdAdapter not on duty.");
        }
    }

    //widget event handle
    private void clickTitle(View v) {
        if (mTypeRecyclerView.getVisibility() == View.VISIBLE) {
            hideType();
        } else {
            showType();
        }
    }

    private void checkContent() {
        // VIP users or an active ad block get the plain adapter, everyone else the ad-wrapped one.
        // The early returns leave an already-attached adapter alone, so repeated calls through
        // refreshContent neither reset the list nor reload ads. Without privacy approval, the ad
        // load waits for onEvent.
        if (IyuUserManager.getInstance().isVip() || AdBlocker.getInstance().shouldBlockAd()) {
            if (mCourseRecyclerView.getAdapter() == mAdapter) {
                return;
            }

            mCourseRecyclerView.setAdapter(mAdapter);
        } else {
            if (mCourseRecyclerView.getAdapter() == mAdAdapter) {
                return;
            }

            mCourseRecyclerView.setAdapter(mAdAdapter);
            if (mPrivacyHelper.getApproved()) {
                mAdAdapter.loadAds(ImoocManager.youdaoId, mRequestParameters);
            } else {
                Timber.i("privacy not approved, wait for agree event.");
            }
        }
    }

    /**
     * Hiding the refresh layout makes the type list and the course list take turns on screen; the
     * chevron points up while the types are open.
     */
    private void showType() {
        mRefreshLayout.setVisibility(View.GONE);
        mTypeRecyclerView.setVisibility(View.VISIBLE);
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.imooc_ic_up_chevron, 0);
    }

    private void hideType() {
        mTypeRecyclerView.setVisibility(View.GONE);
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.imooc_ic_down_chevron, 0);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    void clickDownload(View view) {
        startActivity(DownloadActivity.buildIntent(getContext()));
    }

    //recycler event handle

    private OnRefreshListener mRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A pull-down reloads the first page of the current type.
            mPresenter.getLatestData(currentPackOwnerId, currentPackTypeDesc, PAGE_SIZE);
        }
    };

    private OnLoadMoreListener mLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            if (mIsLocal) {
                refreshlayout.finishLoadMore();
                showMessage("已加载完毕!");
            } else {
                // For example, after page 3 this asks for page 4; currentPage changes only when
                // onMoreDataLoaded reports the page, so a failed load leaves it at 3.
                mPresenter.loadMore(currentPackOwnerId, currentPage + 1, PAGE_SIZE);
            }
        }
    };

    private MobClassTypeAdapter.OnItemClickListener mTypeItemClickListener = new MobClassTypeAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(CourseTypeDataBean value) {
            // changeType also closes the type list and reloads the courses.
            changeType(value.id, value.desc, value.name);
        }
    };

    private MobClassAdapter.OnItemClickListener mItemClickListener = new MobClassAdapter.OnItemClickListener() {
        @Override
        public void onBannerClicked(SlideShowDataBean slideBean) {
            // A banner is copied into a pack object so it can be opened like a course. A non-zero
            // id opens the content screen; otherwise a non-empty name opens a web page with the
            // name and description; otherwise nothing happens.
            CoursePackDataBean fakePack = new CoursePackDataBean();
            fakePack.id = slideBean.id;
            fakePack.price = slideBean.price;
            fakePack.ownerId = slideBean.ownerId;
            fakePack.description = slideBean.description;

            if (fakePack.id != 0) {
                // parseInt throws NumberFormatException if ownerId is not an integer string; an
                // unknown type id falls back to "class.all".
                CourseTypeDataBean courseType = mDBManager.findCoursePackTypeById(Integer.parseInt(fakePack.ownerId));
                Timber.i("find course type: %s", courseType);
                String theDesc = courseType != null ? courseType.desc : "class.all";
                Intent intent = ContentActivity.buildIntent(getContext(), fakePack.id, theDesc);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(slideBean.name)) {
                Intent intent = Web.buildIntent(getContext(), slideBean.name, slideBean.description);
                startActivity(intent);
            }
        }

        @Override
        public void onCourseClicked(CoursePackDataBean value) {
            // Same type lookup as the banner path: the type's desc is sent to the content screen,
            // or "class.all" when no type is found.
            CourseTypeDataBean courseType = mDBManager.findCoursePackTypeById(Integer.parseInt(value.ownerId));
            Timber.i("find course type: %s", courseType);
            String theDesc = courseType != null ? courseType.desc : "class.all";
            startActivity(ContentActivity.buildIntent(getContext(), value.id, theDesc));
        }
    };

    private YouDaoRecyclerAdapter buildAdAdapter(RecyclerView.Adapter adapter) {
        // Ad slots: one fixed slot at position 2 plus repeating slots at an interval of 10,
        // counted by the ad library.
        YouDaoNativeAdPositioning.YouDaoClientPositioning positioning = YouDaoNativeAdPositioning.newBuilder()
                .addFixedPosition(2)
                .enableRepeatingPositions(10)
                .build();

        YouDaoRecyclerAdapter adAdapter = new YouDaoRecyclerAdapter(getActivity(), adapter, positioning);

        // Ad rows use the native ad row layout, with the title and main image bound to their view
        // ids.
        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.imooc_native_ad_row)
                .titleId(R.id.native_title)
                .mainImageId(R.id.native_main_image)
                .build();

        YouDaoNativeAdRenderer adRenderer = new YouDaoNativeAdRenderer(viewBinder);

        adAdapter.registerAdRenderer(adRenderer);
        return adAdapter;
    }

    //presenter callback handle

    @Override
    public void onLoadTypeFail() {
        // No data is requested after this, so the course list stays as it was.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.hint)
                .setMessage(R.string.imooc_load_type_failed)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    @Override
    public void onTypeLoaded(List<CourseTypeDataBean> data) {
        // An empty type list counts as a failure. Otherwise setStuff must run before
        // getLatestData, because it sets the type id and desc that the request sends.
        if (data.size() <= 0) {
            onLoadTypeFail();
        } else {
            mTypeAdapter.setData(data);
            setStuff(data);
            mTitleTv.setText(currentTitleContent);
            mPresenter.getLatestData(currentPackOwnerId, currentPackTypeDesc, PAGE_SIZE);
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setWaitingDialog(boolean show) {
        if (show) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void finishRefreshLayout(boolean isRefresh) {
        // isRefresh picks which indicator to stop: the pull-down header or the load-more footer.
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLatestDataLoaded(List<SlideShowDataBean> slideList, List<CoursePackDataBean> packList, boolean isLocal) {
        // Replaces the list with a fresh first page and resets paging to 1; isLocal decides
        // whether later load-more calls reach the presenter.
        mAdapter.setData(packList, slideList);
        currentPage = 1;

        mIsLocal = isLocal;
    }

    @Override
    public void onMoreDataLoaded(List<CoursePackDataBean> data, int pageNumber) {
        // Appends rather than replaces, and takes the page number from the presenter.
        mAdapter.addData(data);
        currentPage = pageNumber;
    }

    @Override
    public void refreshContent() {
        // Re-runs the adapter choice, so a change in VIP or ad-block state can switch between the
        // plain and ad-wrapped lists.
        checkContent();
    }

    //-------------------数据处理--------------------
    private void setStuff(List<CourseTypeDataBean> typeDataList) {
        // The first type whose id equals ownerid wins; for example, ownerid 7 with types [-2, 7]
        // selects 7. With no match, the state falls back to -2, "class.all" and the default title.
        for (CourseTypeDataBean type : typeDataList) {
            if (type.id == this.ownerid) {
                currentPackOwnerId = type.id;
                currentPackTypeDesc = type.desc;
                currentTitleContent = type.name;
                return;
            }
        }

        //默认显示全部课程
        currentPackOwnerId = -2;
        currentPackTypeDesc = "class.all";
        currentTitleContent = "全部课程";
    }


    // ------- on user clicks outside ---------

    public void changeType(int ownerId, String ownerDesc, String ownerName) {
        // Updates the shared type state, sets the title, closes the type list and reloads page 1;
        // it needs the view to exist, because it writes to mTitleTv.
        currentPackOwnerId = ownerId;
        currentPackTypeDesc = ownerDesc;
        currentTitleContent = ownerName;

        mTitleTv.setText(currentTitleContent);

        hideType();

        mPresenter.getLatestData(currentPackOwnerId, currentPackTypeDesc, PAGE_SIZE);
    }

    @Deprecated
    public void changeItemId(int ownerId, String ownerDesc, String ownerName) {
        // Old name kept as a plain pass-through to changeType.
        changeType(ownerId, ownerDesc, ownerName);
    }

}
