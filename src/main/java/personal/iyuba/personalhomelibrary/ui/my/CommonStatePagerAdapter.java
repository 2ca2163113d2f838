/*
 * Maps pages to fragments and titles the same way CommonPagerAdapter does. The difference is that
 * FragmentStatePagerAdapter removes a fragment once it leaves the kept range and saves only its
 * state, then restores that state when the page returns. The list still references every fragment
 * object.
 */
package personal.iyuba.personalhomelibrary.ui.my;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 页面多时用的分页：离开的页面只留状态，titles 为 null 时页签没有标题
 */
public class CommonStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;
    private final String[] mTitles;

    public CommonStatePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // As in the other adapter, only the on-screen page is resumed and the neighbours stay
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles array gives untitled tabs, and a shorter array fails with an index error.
        return mTitles == null ? null : mTitles[position];
    }
}
