/*
 * Pages of fragments titled by their TitleType; setData replaces both lists together.
 */
package com.zaldenix.headlinelibrary.ui.title;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaldenix.headlinelibrary.data.model.TitleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and titles are kept in two lists read by the same position.
 */
public class TitlePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Parallel to mTitles: the title at each index belongs to the fragment at that index.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TitleType> mTitles = new ArrayList<>();

    /**
     * The pages learn they are shown through setUserVisibleHint.
     */
    @SuppressWarnings("deprecation")
    public TitlePagerAdapter(FragmentManager fm) {
        // This super constructor is deprecated; it lets pages learn they are shown through
        // setUserVisibleHint.
        super(fm);
    }

    public void setData(List<Fragment> fragments, List<TitleType> titles) {
        mFragments.clear();
        mFragments.addAll(fragments);
        mTitles.clear();
        mTitles.addAll(titles);
        notifyDataSetChanged();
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
        // fragments replaced by setData are rebuilt
        int index = mFragments.indexOf(object);
        // A fragment still in the list is kept at its new index. A fragment that setData removed
        // gets POSITION_NONE, so the pager drops it.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as fragments, or this throws for the last pages.
        return mTitles.get(position).getCategoryName();
    }
}
