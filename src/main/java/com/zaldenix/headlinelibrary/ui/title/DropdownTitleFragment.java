/*
 * Hosts a headline screen whose header is a drop-down list of content types and whose body is a
 * child fragment chosen for the selected type. Arguments give the page count, the type list and
 * whether a back arrow shows. onCreate picks the starting type from the one HeadlineInfoHelper
 * last stored, and onViewCreated builds the header and then sends that type through the same
 * onTypeSelected path the drop-down list uses. Selecting a type stores it, updates the title and
 * download icon, shows or hides the category tabs, and then either resets the existing
 * TitleFragment or replaces the content container. Tab choices and refreshTitleContent reach only
 * a TitleFragment child.
 */
package com.zaldenix.headlinelibrary.ui.title;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anthonyfdev.dropdownview.DropDownView;
import com.google.android.material.tabs.TabLayout;
import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.local.HeadlineInfoHelper;
import com.zaldenix.headlinelibrary.data.mem.CategoryHelper;
import com.zaldenix.headlinelibrary.data.model.TitleType;
import com.zaldenix.headlinelibrary.ui.video.NullFragment;
import com.zaldenix.module.dl.DLActivity;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class DropdownTitleFragment extends Fragment implements ITitleRefresh{
    private int pageCount;
    private boolean showBack;
    /**
     * Type keys from the arguments, never empty once onCreate has filled them; the first entry is
     * the fallback type.
     */
    private List<String> types;
    private String currentType;
    /**
     * Child currently in content_container; it stays null until the first switch, which is what
     * makes that first replacement run immediately instead of being posted.
     */
    private Fragment currentFragment;
    /**
     * Shown for "smallvideos"; it is either injected through setSmallVideoFragment or created
     * lazily as a NullFragment, and then reused.
     */
    private Fragment videoFragment;

    private HeadlineInfoHelper mInfoHelper;

    TabLayout mTabs;
    DropDownView mDropDownView;
    DropDownAdapter mDropDownAdapter;
    ImageView mBackIv;
    TextView mTitleTv;
    ImageView mChevronIv;
    ImageView mDownIv;
    RecyclerView mDropDownRecyclerView;

    /**
     * Main-looper handler for the delayed fragment swaps; onDestroy clears it so no pending swap
     * runs after the fragment is gone.
     */
    private Handler mHandler;

    private DropDownAdapter.OnItemClickListener mViewActions = new DropDownAdapter.OnItemClickListener() {
        @Override
        public void collapseDropDown() {
            mDropDownView.collapseDropDown();
        }

        @Override
        public void onTypeSelected(String type) {
            // The type is stored and the title updated before switchType runs, because switchType
            // reads currentType and not its argument.
            currentType = type;
            mInfoHelper.putArticleType(type);
            setupTitle();
            switchType();
        }

        private void switchType() {
            mHandler.removeCallbacksAndMessages(null);
            if ("smallvideos".equals(currentType)) {
                mTabs.setVisibility(View.GONE);
                // A non-TitleFragment child is already the video fragment, so a repeated
                // "smallvideos" selection only logs and changes nothing.
                if (currentFragment != null && !(currentFragment instanceof TitleFragment)) {
                    Timber.i("current fragment is: %s", currentFragment.getClass().getName());
                } else {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            if (videoFragment == null) {
                                videoFragment = NullFragment.newInstance();
                            }
                            currentFragment = videoFragment;
                            getChildFragmentManager().beginTransaction().replace(
                                    R.id.content_container, currentFragment).commitAllowingStateLoss();
                        }
                    };
                    // replace immediately the first time, otherwise delay the switch
                    if (currentFragment == null) {
                        r.run();
                    } else {
                        // The runnable reads videoFragment when it runs, so a fragment injected
                        // before the 300 ms delay ends is still used.
                        mHandler.postDelayed(r, 300);
                    }
                }
            } else {
                // Stays 0 for "song", which has no tabs, and is passed as the category code to the
                // TitleFragment.
                int currentCategoryCode = 0;
                if ("song".equals(currentType)) {
                    mTabs.setVisibility(View.GONE);
                } else {
                    mTabs.setVisibility(View.VISIBLE);
                    // reset tabs titles
                    Pair<Integer, Integer> p = CategoryHelper.getInstance().getCategoryArrayId(currentType);
                    // CategoryHelper maps the type to a pair of array resource ids, names in first
                    // and codes in second; the two arrays are read in parallel, so they must have
                    // the same length, and defaultCategoryIndex must be a valid index into the
                    // codes.
                    String[] categoryNames = getResources().getStringArray(p.first);
                    int[] categoryCodes = getResources().getIntArray(p.second);
                    currentCategoryCode = categoryCodes[IHeadlineManager.defaultCategoryIndex];
                    resetTabs(categoryNames, categoryCodes, currentCategoryCode);
                }
                // An existing TitleFragment is reset in place, so moving between non-video types
                // never recreates it; a new one is built only when coming from the video fragment
                // or from no child at all.
                if (currentFragment != null && currentFragment instanceof TitleFragment) {
                    ((TitleFragment) currentFragment).resetType(currentType, currentCategoryCode);
                } else {
                    // A final copy is needed because currentCategoryCode is reassigned above and
                    // the anonymous Runnable can only capture a final or effectively final local.
                    final int ccode = currentCategoryCode;
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            Fragment f = TitleFragment.newInstance(TitleFragment.buildArguments(
                                    pageCount, currentType, ccode
                            ));
                            currentFragment = f;
                            getChildFragmentManager().beginTransaction().replace(
                                    R.id.content_container, currentFragment).commitAllowingStateLoss();
                        }
                    };
                    if (currentFragment == null) {
                        r.run();
                    } else {
                        mHandler.postDelayed(r, 300);
                    }
                }
            }
        }
    };

    private final DropDownView.DropDownListener mDropDownListener = new DropDownView.DropDownListener() {
        @Override
        public void onExpandDropDown() {
            ObjectAnimator.ofFloat(mChevronIv, View.ROTATION.getName(), 180f).start();
        }

        @Override
        public void onCollapseDropDown() {
            // The collapse animation starts from -180 and ends at 0, returning the chevron to its
            // resting angle after the 180 rotation on expand.
            ObjectAnimator.ofFloat(mChevronIv, View.ROTATION.getName(), -180f, 0f).start();
        }
    };

    public DropdownTitleFragment() {
        // Required empty public constructor
    }

    /**
     * Keys must match the ones onCreate reads; the types array must be present and non-empty, or
     * onCreate fails.
     */
    public static Bundle buildArguments(int pageCount, String[] types, boolean showBack) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_count", pageCount);
        bundle.putStringArray("type", types);
        bundle.putBoolean("show_back", showBack);
        return bundle;
    }

    public static DropdownTitleFragment newInstance(Bundle bundle) {
        DropdownTitleFragment fragment = new DropdownTitleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfoHelper = HeadlineInfoHelper.getInstance();
        Bundle args = getArguments();
        if (args != null) {
            this.pageCount = args.getInt("page_count");
            this.showBack = args.getBoolean("show_back", false);
            String[] array = args.getStringArray("type");
            this.types = Arrays.asList(array);
            // An empty type list is rejected here, before types.get(0) below could throw.
            if (this.types.size() <= 0) {
                throw new IllegalArgumentException("types must contain at least one type!");
            }

            // The first type is passed to getArticleType; a stored type that is not in this
            // fragment's list falls back to the first type, so types [a, b] with a stored "c"
            // start on a.
            String lastType = mInfoHelper.getArticleType(types.get(0));
            if (this.types.contains(lastType)) {
                this.currentType = lastType;
            } else {
                this.currentType = this.types.get(0);
            }
        }

        // Without arguments, types and currentType stay null, and setUpDropDown and onTypeSelected
        // would then fail on them.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.headline_fragment_dropdown_title, container, false);

        // Only the drop-down and the tabs come from this layout; the header's views are inflated
        // separately in setUpDropDown.
        mDropDownView = view.findViewById(R.id.drop_down_view);
        mTabs = view.findViewById(R.id.tabs);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpDropDown();

        // Each tab's tag is the TitleType set in resetTabs; selecting a tab pushes its code to a
        // TitleFragment child and is ignored while the video fragment is shown.
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (currentFragment instanceof TitleFragment) {
                    TitleType titleType = (TitleType) tab.getTag();
                    ((TitleFragment)currentFragment).setCategoryCode(titleType.getCategoryCode());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Runs after setUpDropDown because setupTitle needs mTitleTv and mDownIv; currentFragment
        // is still null here, so the first child is added at once.
        mViewActions.onTypeSelected(currentType);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // remove handler
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Takes effect the next time "smallvideos" is selected while a TitleFragment or no child is
     * showing; it does not replace a video fragment already on screen.
     */
    public void setSmallVideoFragment(Fragment fragment) {
        this.videoFragment = fragment;
    }

    /**
     * The download icon shows only for types HeadlineType reports as downloadable, and it opens
     * DLActivity.
     */
    private void setupTitle() {
        // set title text
        mTitleTv.setText(HeadlineType.getHeadlineTypeNameId(currentType));
        // set down icon
        mDownIv.setVisibility(HeadlineType.couldDownload(currentType) ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds all tabs; the tab whose code equals currentCategoryCode is added as selected, which
     * fires the tab listener and pushes that code to whatever child is current at that moment.
     */
    private void resetTabs(String[] categoryNames, int[] categoryCodes, int currentCategoryCode) {
        mTabs.removeAllTabs();
        for (int i = 0; i < categoryNames.length; ++i) {
            TitleType titleType = new TitleType(categoryCodes[i], categoryNames[i]);
            TabLayout.Tab tab = mTabs.newTab();
            tab.setText(titleType.getCategoryName());
            tab.setTag(titleType);
            mTabs.addTab(tab, titleType.getCategoryCode() == currentCategoryCode);
        }
    }

    private void setUpDropDown() {
        // Both partial layouts are inflated with no parent and then handed to the DropDownView
        // below.
        View collapsedView = LayoutInflater.from(getContext()).inflate(R.layout.headline_partial_drop_down_header, null, false);
        View expandedView = LayoutInflater.from(getContext()).inflate(R.layout.headline_partial_drop_down_expanded, null, false);

        mBackIv = collapsedView.findViewById(R.id.image_back);
        if (showBack) {
            mBackIv.setVisibility(View.VISIBLE);
            mBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            mBackIv.setVisibility(View.GONE);
        }

        mTitleTv = collapsedView.findViewById(R.id.text_title);
        mChevronIv = collapsedView.findViewById(R.id.image_chevron);
        // With a single type the chevron is hidden, and the expanded view is never attached below,
        // so the header cannot open.
        mChevronIv.setVisibility(types.size() > 1 ? View.VISIBLE : View.GONE);

        mDownIv = collapsedView.findViewById(R.id.image_down);
        mDownIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DLActivity.buildIntent(getContext()));
            }
        });

        mDropDownRecyclerView = expandedView.findViewById(R.id.recycler);
        mDropDownRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mDropDownAdapter = new DropDownAdapter();
        mDropDownAdapter.setDelegate(mViewActions);
        mDropDownRecyclerView.setAdapter(mDropDownAdapter);
        // The list holds every type, including the current one, and a selection from it comes back
        // through mViewActions.
        mDropDownAdapter.setData(types);

        mDropDownView.setHeaderView(collapsedView);
        if (types.size() > 1) {
            mDropDownView.setExpandedView(expandedView);
        }
        mDropDownView.setDropDownListener(mDropDownListener);
    }

    @Override
    public void refreshTitleContent() {
        if (currentFragment != null && currentFragment instanceof TitleFragment) {
            ((TitleFragment) currentFragment).refreshTitleContent();
        }
    }
}
