/*
 * Hosts a title bar with a dropdown above a tab strip and a ViewPager, and lets the user pick one
 * content type from the types passed in the arguments. The chosen type is stored through
 * HeadlineInfoHelper and restored in onCreate, but only if it is still one of the allowed types.
 * Picking a type runs mViewActions.onTypeSelected, which stores the type, updates the header title
 * and download icon, and rebuilds the pager pages in switchType. For "smallvideos" or "song",
 * switchType builds a single page and hides the tabs; for any other type it builds one
 * TitleFragment per category, taken from the resource arrays that CategoryHelper names. Setup
 * order matters: onCreate must read the types before onViewCreated builds the dropdown, and the
 * pager adapter must exist before the first onTypeSelected call.
 */
package com.zaldenix.headlinelibrary.ui.title;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.anthonyfdev.dropdownview.DropDownView;
import com.google.android.material.tabs.TabLayout;
import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.local.HeadlineInfoHelper;
import com.zaldenix.headlinelibrary.data.mem.CategoryHelper;
import com.zaldenix.headlinelibrary.data.model.TitleType;
import com.zaldenix.headlinelibrary.ui.video.NullFragment;
import com.zaldenix.module.dl.DLActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropdownTitleFragmentNew extends Fragment implements ITitleRefresh {

    TabLayout tabs;
    ViewPager viewPager;
    DropDownView mDropDownView;
    ImageView mBackIv;
    ImageView mDownIv;
    TextView mTitleTv;
    ImageView mChevronIv;
    
    
    private TitlePagerAdapter adapter;
    private List<String> types;
    private HeadlineInfoHelper mInfoHelper;
    
    private int pageCount;
    /**
     * Starts as the restored type or the first type, and is replaced on each selection, so it is
     * always one of types.
     */
    private String currentType; // used to remember the last read type
    private boolean showBack;
    
    
    RecyclerView mDropDownRecyclerView;
    DropDownAdapter mDropDownAdapter;
    
    

    /**
     * Kept for older callers; holderType is ignored and the call forwards to the three-argument
     * overload.
     */
    @Deprecated
    public static Bundle buildArguments(int pageCount, int holderType, String[] type, boolean showBack) {
        return buildArguments(pageCount, type, showBack);
    }

    /**
     * These keys must match the ones onCreate reads, and type must hold at least one entry,
     * because onCreate throws on an empty list.
     */
    public static Bundle buildArguments(int pageCount, String[] type, boolean showBack) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_count", pageCount);
        bundle.putStringArray("type", type);
        bundle.putBoolean("show_back", showBack);
        return bundle;
    }

    public static DropdownTitleFragmentNew newInstance(Bundle arguments) {
        DropdownTitleFragmentNew fragment = new DropdownTitleFragmentNew();
        fragment.setArguments(arguments);
        return fragment;
    }
    
    /**
     * Page shown for the "smallvideos" type. switchType reads it only when it builds the pages, so
     * it must be set before that type is selected; when it is null, a NullFragment is used
     * instead.
     */
    private Fragment videoFragment;
    
    public void setSmallVideoFragment(Fragment f) {
        videoFragment = f;
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfoHelper = HeadlineInfoHelper.getInstance();

        Bundle arguments = getArguments();
        if (arguments != null) {
            pageCount = arguments.getInt("page_count");
            showBack = arguments.getBoolean("show_back", false);
            // Arrays.asList returns a fixed-size list backed by the argument array, so the list is
            // only read and never resized.
            types = Arrays.asList(arguments.getStringArray("type"));
            
            if (types.size() <= 0) {
                throw new IllegalArgumentException("types must contain at least one type!");
            }
            
            // The value that getArticleType returns for the first type is kept only if it is one
            // of this fragment's types; otherwise the first type is used, so a choice saved from
            // another list cannot select a page this fragment lacks.
            String lastType = mInfoHelper.getArticleType(types.get(0));
            if ( types.contains(lastType) ) {
                currentType = lastType;
            } else {
                currentType = types.get(0); 
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.headline_fragment_dropdown_title_new, container, false);
        
        mDropDownView = view.findViewById(R.id.drop_down_view);
        
        tabs = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.view_pager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpDropDown();
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        // The child fragment manager makes this fragment the owner of the pages, so they go away
        // along with it.
        adapter = new TitlePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
        
        
        // Runs the same path as a pick from the dropdown, which also saves currentType and fills
        // the pager. It depends on setUpDropDown, which creates mTitleTv and mDownIv, and on the
        // adapter set just above.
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
    }

    
    
    /**
     * Uses header views created in setUpDropDown, so it must not run before that method.
     */
    private void setupTitle() {
        mTitleTv.setText(HeadlineType.getHeadlineTypeNameId(currentType));
        mDownIv.setVisibility(HeadlineType.couldDownload(currentType) ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Inflates the header and expanded layouts without a parent, wires their views, and hands them
     * to mDropDownView at the end.
     */
    private void setUpDropDown() {
        // inflate header view
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.headline_partial_drop_down_header,
                                                                    null,
                                                                    false);

        // inflate expanded view
        View expandedView = LayoutInflater.from(getContext()).inflate(R.layout.headline_partial_drop_down_expanded,
                                                                      null,
                                                                      false);

        
        mBackIv = headerView.findViewById(R.id.image_back);
        
        if(showBack) {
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
        
        
        mChevronIv = headerView.findViewById(R.id.image_chevron);
        // With a single type the chevron is hidden, which matches the expanded view not being
        // attached below.
        mChevronIv.setVisibility( types.size() <= 1 ? View.GONE : View.VISIBLE);
        
        mTitleTv = headerView.findViewById(R.id.text_title);
        
        mDownIv = headerView.findViewById(R.id.image_down);
        
        mDownIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DLActivity.buildIntent(getContext()));
            }
        });
        
        mDropDownRecyclerView = expandedView.findViewById(R.id.recycler);
        mDropDownRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mDropDownAdapter = new DropDownAdapter();
        // Picks from the list reach the same mViewActions that onViewCreated uses for the initial
        // selection.
        mDropDownAdapter.setDelegate(mViewActions);
        mDropDownRecyclerView.setAdapter(mDropDownAdapter);
        mDropDownAdapter.setData(types);
        
        
        mDropDownView.setHeaderView(headerView);
        // With only one type no expanded view is attached, so the header has nothing to open.
        if (types.size() > 1) {
            mDropDownView.setExpandedView(expandedView);
        }
        mDropDownView.setDropDownListener(mDropDownListener);
        
    }
    
    /**
     * The selection order matters: currentType must be set before setupTitle and switchType,
     * because both read it.
     */
    private DropDownAdapter.OnItemClickListener mViewActions = new DropDownAdapter.OnItemClickListener() {
        @Override
        public void onTypeSelected(String type) {
            currentType = type;
            mInfoHelper.putArticleType(type);
            setupTitle();
            switchType();
        }

        @Override
        public void collapseDropDown() {
            mDropDownView.collapseDropDown();
        }
    };
    
    /**
     * Opening rotates the chevron to 180°. Closing starts at -180°, which looks the same as 180°,
     * and turns to 0°, so both turns run in the same direction.
     */
    private final DropDownView.DropDownListener mDropDownListener = new DropDownView.DropDownListener() {
        @Override
        public void onExpandDropDown() {
            ObjectAnimator.ofFloat(mChevronIv, View.ROTATION.getName(), 180.0f).start();
        }

        @Override
        public void onCollapseDropDown() {
            ObjectAnimator.ofFloat(mChevronIv, View.ROTATION.getName(), -180f, 0f).start();
        }
    };
    
    
    

    /**
     * Builds a list of page titles and a list of fragments that run in parallel (index i of one
     * matches index i of the other), then hands both to the pager adapter in a single call.
     */
    private void switchType() {
        List<TitleType> titleTypes = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        if ("smallvideos".equals(currentType)) {
            // need hide tabs
            tabs.setVisibility(View.GONE);
            
            
            TitleType titleType = new TitleType();
            titleType.setCategoryCode(100);
            titleType.setCategoryName(getString(R.string.headline_type_smallvideo));
            titleTypes.add(titleType);
            if (videoFragment!=null) {
                fragmentList.add(videoFragment);
            } else {
                
                fragmentList.add(NullFragment.newInstance());
            }
        } else if ("song".equals(currentType)){ // do not have tabs
            // need hide tabs
            tabs.setVisibility(View.GONE);
            
            TitleType titleType = new TitleType();
            titleType.setCategoryCode(0);
            titleType.setCategoryName(getString(R.string.headline_type_song));
            titleTypes.add(titleType);
            
            // The last argument is the delay that TitleFragment passes to
            // StreamStrategyManager.setCheckStrategyDelay.
            Bundle bundle = TitleFragment.buildArguments(pageCount, currentType, 0, 500);
            fragmentList.add(TitleFragment.newInstance(bundle));
        } else { // tabs shown
            
            tabs.setVisibility(View.VISIBLE);

            // pair.first names a string array of category names and pair.second an int array of
            // category codes. Entry i of each must describe the same category, and the code array
            // must be at least as long as the name array.
            Pair<Integer, Integer> pair = CategoryHelper.getInstance().getCategoryArrayId(currentType);
            String[] categoryNames = getResources().getStringArray(pair.first);
            int[] categoryCodes = getResources().getIntArray(pair.second);
            
            for (int i = 0; i < categoryNames.length; i++) {

                TitleType titleType = new TitleType();
                titleType.setCategoryCode(categoryCodes[i]);
                titleType.setCategoryName(categoryNames[i]);
                titleTypes.add(titleType);
                
                Bundle bundle = TitleFragment.buildArguments(pageCount, currentType, categoryCodes[i], 500);
                fragmentList.add(TitleFragment.newInstance(bundle));
                
            }
        }
        
        // Replaces every page and title at once, so the pager shows only the pages of the current
        // type.
        adapter.setData(fragmentList, titleTypes);
        
    }
    

    @Override
    public void refreshTitleContent() {
        // A refresh rebuilds the pages from currentType, so it creates new TitleFragment
        // instances.
        switchType();
    }
}
