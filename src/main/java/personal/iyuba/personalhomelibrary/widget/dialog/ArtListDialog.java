/*
 * Shows a dialog anchored to the bottom of the screen, with a tab strip above a swipeable pager
 * that holds one ArtListFragment page for each entry of a string-array resource. showDialog
 * creates and shows it. onCreate captures the context and style, and onCreateView inflates the
 * layout and finds the tab and pager views. onViewCreated fills the pager, and onActivityCreated
 * then sizes and positions the window. Filling the pager relies on mContext from onCreate and on
 * the views from onCreateView, so those callbacks must run before it.
 */
package personal.iyuba.personalhomelibrary.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import personal.iyuba.personalhomelibrary.ui.my.CommonStatePagerAdapter;
import personal.iyuba.personalhomelibrary.ui.my.art.ArtListFragment;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 功能：文章分类列表
 *
 */
public class ArtListDialog extends DialogFragment {


    /**
     * Window height in pixels, set in onActivityCreated to 80% of the display height.
     */
    private int height;
    /**
     * Captured in onCreate so that initViewPage can read the string-array resources.
     */
    private Context mContext;

    public ArtListDialog() {
    }

    TabLayout mTabs;
    ViewPager mViewPager;
    FragmentStatePagerAdapter mPagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Runs in onCreate, before the dialog is built, so that the bottom-dialog style applies to
        // it.
        setStyle(STYLE_NORMAL, R.style.BottomDialog_personal);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_art_list_personal, container, false);
        mTabs = view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.view_page);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The no-title request has to come before super.onActivityCreated, which puts the inflated
        // view into the dialog; asking for a window feature after content is set throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);

        // 设置dialog高度为屏幕高度的80%
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // For example, a display 2000 pixels high gives 1600, and the cast drops any fraction.
        height = (int) (0.8 * dm.heightPixels);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Full width at the computed height; it is applied after the dialog's content is attached.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                height);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewPage();
    }

    public static void showDialog(FragmentManager fragmentManager) {
        ArtListDialog dialog = new ArtListDialog();
        dialog.setCancelable(true);
        // The tag "art" identifies this dialog in the fragment manager.
        dialog.show(fragmentManager, "art");
    }

    private void initViewPage() {
        String[] titles = mContext.getResources().getStringArray(R.array.page_title_common_art_personal);
        String[] type = mContext.getResources().getStringArray(R.array.page_art_type_personal);
        List<Fragment> fragments = new ArrayList<>();
        // One page per type entry, so the page count follows the type array and not the titles
        // array.
        for (String type1 : type) {
            fragments.add(ArtListFragment.newInstance(type1));
        }
        // The child fragment manager ties the pages to this dialog, so they are removed along with
        // it.
        mPagerAdapter = new CommonStatePagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(mPagerAdapter);
        // Tab labels are taken from the adapter's page titles.
        mTabs.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        mViewPager.setOffscreenPageLimit(3);
    }
}
