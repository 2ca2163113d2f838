/*
 * Hosts three MyCommentFragment pages for the current user, of types 0, 1 and 2, in a ViewPager
 * driven by three tab-like TextViews. Clicking a tab restyles the tabs and moves the pager, while
 * swiping calls onPageSelected, which applies the same styling. onCreate finds the views and
 * attaches the click listeners. onPostCreate builds the fragments and pager adapter after onCreate
 * has finished.
 */
package personal.iyuba.personalhomelibrary.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.presonalhomelibrary.R;

public class MyCommentsActivity extends BasicActivity {

    ImageView ivBack;
    TextView tvMeContent;
    TextView tvFriendContent;
    TextView tvNewContent;
    ViewPager viewPage;

    FragmentPagerAdapter mPagerAdapter;

    /**
     * Callers start the screen with this intent; no extras are needed because the user id is read
     * from PersonalManager.
     */
    public static Intent buildIntent(Context context) {
        return new Intent(context, MyCommentsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments_personal);

        ivBack = findViewById(R.id.iv_back);
        tvMeContent = findViewById(R.id.tv_me_content);
        tvFriendContent = findViewById(R.id.tv_friend_content);
        tvNewContent = findViewById(R.id.tv_new_content);
        viewPage = findViewById(R.id.view_page);

        // The views must be found first, since every listener holds a reference to them.
        initListener();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Read once; all three pages receive the same user id.
        int uId = PersonalManager.getInstance().getUserId();

        List<Fragment> fragments = new ArrayList<>();
        // Page order matters: index 0 is type 0, index 1 is type 1 and index 2 is type 2. The
        // indices in onPageSelected and initListener must follow it.
        fragments.add(MyCommentFragment.newInstance(0, uId));
        fragments.add(MyCommentFragment.newInstance(1, uId));
        fragments.add(MyCommentFragment.newInstance(2, uId));
        mPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPage.setAdapter(mPagerAdapter);

        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Maps page index to tab: 0 to the me tab, 1 to the friend tab, 2 to the new tab.
                // The checked tab is styled last, after the other two are reset.
                switch (i) {
                    case 0:
                        setButtonNoCheck(tvNewContent);
                        setButtonNoCheck(tvFriendContent);
                        setButtonCheck(tvMeContent);
                        break;
                    case 1:
                        setButtonNoCheck(tvNewContent);
                        setButtonNoCheck(tvMeContent);
                        setButtonCheck(tvFriendContent);
                        break;
                    case 2:
                        setButtonNoCheck(tvMeContent);
                        setButtonNoCheck(tvFriendContent);
                        setButtonCheck(tvNewContent);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPage.setCurrentItem(0);
        // A limit of 3 is more than the two neighbours of any page, so all three fragments keep
        // their views. Switching tabs therefore does not rerun their onViewCreated first load.
        viewPage.setOffscreenPageLimit(3);
    }

    /**
     * Each click restyles the tabs itself before moving the pager.
     */
    private void initListener() {
        tvMeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setButtonNoCheck(tvNewContent);
                setButtonNoCheck(tvFriendContent);
                setButtonCheck(tvMeContent);
                viewPage.setCurrentItem(0);
            }
        });

        tvFriendContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setButtonNoCheck(tvNewContent);
                setButtonNoCheck(tvMeContent);
                setButtonCheck(tvFriendContent);
                viewPage.setCurrentItem(1);
            }
        });

        tvNewContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setButtonNoCheck(tvMeContent);
                setButtonNoCheck(tvFriendContent);
                setButtonCheck(tvNewContent);
                viewPage.setCurrentItem(2);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Picks the background by comparing the shown text with string resources. The new-comments
     * label gets the blue-left shape, the friend label gets the blue-right shape, and any other
     * text, such as the me tab, gets a flat primary colour. Changing a label string away from its
     * resource changes which style it gets.
     */
    private void setButtonCheck(TextView textView) {
        if (textView.getText().equals(getString(R.string.comment_new_personal)))
            textView.setBackground(getResources().getDrawable(R.drawable.shape_button_blue_left_personal));
        else if (textView.getText().equals(getString(R.string.comment_friend_personal)))
            textView.setBackground(getResources().getDrawable(R.drawable.shape_button_blue_right_personal));
        else
            textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        textView.setTextColor(getResources().getColor(R.color.white_personal));
    }

    /**
     * Resets a tab to the white outlined shape with primary-coloured text, the reverse of
     * setButtonCheck's colours.
     */
    private void setButtonNoCheck(TextView textView) {
        textView.setBackground(getResources().getDrawable(R.drawable.shape_button_line_white_personal));
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
    }


}
