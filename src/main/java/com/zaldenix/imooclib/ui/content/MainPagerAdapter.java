/*
 * Pages a list of fragments: setFragments replaces the list and refreshes the pager, and only the
 * current page's fragment is moved to resumed.
 */
package com.zaldenix.imooclib.ui.content;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情页的目录、简介、评论、PDF 四页
 */
class MainPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();

    MainPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    void setFragments(List<Fragment> fragments) {
        mFragments.clear();
        mFragments.addAll(fragments);
        notifyDataSetChanged();
    }

    boolean hasData() {
        return !mFragments.isEmpty();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every item as gone makes the pager drop and rebuild all pages after
        // setFragments, instead of keeping old fragments at their positions.
        return POSITION_NONE;
    }
}
