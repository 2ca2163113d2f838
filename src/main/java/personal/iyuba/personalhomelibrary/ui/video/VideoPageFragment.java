/*
 * Hosts a two-tab pager of VideoListFragment lists inside a fragment. onCreateView inflates the
 * layout and binds the tab strip and pager, and onViewCreated then builds the pages, so both views
 * exist before the adapter is attached. The pages are handled by getChildFragmentManager, which
 * ties their lifecycle to this fragment rather than to the activity.
 */
package personal.iyuba.personalhomelibrary.ui.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import personal.iyuba.personalhomelibrary.ui.my.CommonPagerAdapter;
import personal.iyuba.personalhomelibrary.ui.video.list.VideoListFragment;
import personal.iyuba.presonalhomelibrary.R;

public class VideoPageFragment extends Fragment {
    TabLayout mTabs;
    ViewPager mViewPager;
    FragmentPagerAdapter mPagerAdapter;
    /**
     * Takes no arguments; no Bundle is set on the new fragment.
     */
    public static VideoPageFragment newInstance() {
        return new VideoPageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_page_personal, container, false);
        mTabs = (TabLayout) view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.view_page);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewPage();
    }

    private void initViewPage(){
        String[] mTitles = new String[]{"关注","全部"};
        List<Fragment> fragmentList = new ArrayList<>();
        // The first title maps to list type 101 and any other title to 102; each title yields one
        // VideoListFragment in title order.
        for (String item : mTitles) {
            String type;
            if (item.equals("关注")){
                type = "101";
            }else {
                type = "102";
            }
            fragmentList.add(VideoListFragment.newInstance(type));
        }
        // Fragments and titles are built in the same order, so each tab label lines up with its
        // list.
        mPagerAdapter =
                new CommonPagerAdapter(getChildFragmentManager(), fragmentList, mTitles);
        mViewPager.setAdapter(mPagerAdapter);
        mTabs.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // A limit of 3 exceeds the two pages, so once created neither list is torn down when the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
    }
}
