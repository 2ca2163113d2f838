/*
 * Shows the signed-in user's personal home as a ViewPager of three MyCommentFragment pages, built
 * with indices 0, 1 and 2 and the current user id. The layout is inflated and the pager found in
 * onCreate, and the pages are wired up in onPostCreate, which runs after onCreate has set
 * viewPage. Activity results are forwarded to ShareExecutor so that share flows started from this
 * screen can finish.
 */
package personal.iyuba.personalhomelibrary.ui.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaldenix.share.ShareExecutor;

import java.util.ArrayList;
import java.util.List;

import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.my.CommonPagerAdapter;
import personal.iyuba.personalhomelibrary.ui.my.MyCommentFragment;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 个人主页
 */

public class MainHomeActivity extends BasicActivity {

    ViewPager viewPage;
    FragmentPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home_personal);
        viewPage = findViewById(R.id.view_page);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        int uId = PersonalManager.getInstance().getUserId();
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(MyCommentFragment.newInstance(0, uId));
        fragments.add(MyCommentFragment.newInstance(1, uId));
        fragments.add(MyCommentFragment.newInstance(2, uId));
        mPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPage.setAdapter(mPagerAdapter);
        viewPage.setCurrentItem(0);
        // With only three pages, a limit of 3 keeps every page's fragment alive while the user
        // swipes between them.
        viewPage.setOffscreenPageLimit(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }
}
