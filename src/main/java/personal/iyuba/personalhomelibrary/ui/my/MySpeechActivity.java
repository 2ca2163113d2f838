/*
 * Hosts three speech lists in a swipeable pager and keeps three tab labels in step with it.
 * onCreate binds the views and wires the tab clicks, then onPostCreate builds one MySpeechFragment
 * per tab for the current user id, with types 0, 1 and 2 matching pager positions 0, 1 and 2. Tab
 * clicks and page swipes both end in setButtonNoCheck on two tabs and setButtonCheck on the third,
 * so the highlighted tab follows whichever path changed the page. Share results that come back to
 * the activity are forwarded to the share executor.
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

import com.zaldenix.share.ShareExecutor;

import java.util.ArrayList;
import java.util.List;

import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.presonalhomelibrary.R;

public class MySpeechActivity extends BasicActivity{
    /**
     * Tab for pager position 0; tvFriendContent is position 1 and tvNewContent is position 2.
     */
    TextView tvMeContent;
    TextView tvFriendContent;
    TextView tvNewContent;
    ViewPager viewPage;
    FragmentPagerAdapter mPagerAdapter;
    ImageView ivBack;

    /**
     * Builds the explicit intent callers use to open this screen; it carries no extras.
     */
    public static Intent buildIntent(Context context) {
        return new Intent(context, MySpeechActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_speech_personal);
        ivBack = findViewById(R.id.iv_back);
        tvMeContent = (TextView)findViewById(R.id.tv_me_content);
        tvFriendContent = (TextView)findViewById(R.id.tv_friend_content);
        tvNewContent = (TextView)findViewById(R.id.tv_new_content);
        viewPage = (ViewPager)findViewById(R.id.view_page);
        // initListener uses all four views bound above, so it must run after the findViewById
        // calls.
        initListener();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The id is read once here and handed to each fragment through its arguments.
        int uid = PersonalManager.getInstance().getUserId();
        List<Fragment>fragmentList = new ArrayList<>();
        // List order fixes the page index: position 0 is type 0 (tvMeContent), 1 is type 1
        // (tvFriendContent), 2 is type 2 (tvNewContent).
        fragmentList.add(MySpeechFragment.newInstance(0,uid));
        fragmentList.add(MySpeechFragment.newInstance(1,uid));
        fragmentList.add(MySpeechFragment.newInstance(2,uid));

        mPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(),fragmentList,null);
        viewPage.setAdapter(mPagerAdapter);
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int positionLeft, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Repaints the tabs when the page changes by swipe; for example, moving to page 1
                // clears tvNewContent and tvMeContent and highlights tvFriendContent. Any other
                // position leaves the tabs unchanged.
                switch (position){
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
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first tab, the user's own list.
        viewPage.setCurrentItem(0);
        // A limit of 3 with only three pages keeps every fragment alive once created, so switching
        // tabs does not recreate a list or reload its data.
        viewPage.setOffscreenPageLimit(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent output) {
        super.onActivityResult(requestCode, resultCode, output);
        // Every result is passed on, with no requestCode filter, so a share flow started from a
        // list row can complete.
        ShareExecutor.getInstance().onShareActivityResult(this,requestCode,resultCode,output);
    }

    /**
     * Each tab click sets the highlight directly and then moves the pager; when the page actually
     * changes, onPageSelected applies the same highlight again.
     */
    private void initListener(){
        tvMeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonNoCheck(tvNewContent);
                setButtonNoCheck(tvFriendContent);
                setButtonCheck(tvMeContent);
                viewPage.setCurrentItem(0);
            }
        });
        tvFriendContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonNoCheck(tvNewContent);
                setButtonNoCheck(tvMeContent);
                setButtonCheck(tvFriendContent);
                viewPage.setCurrentItem(1);
            }
        });
        tvNewContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonNoCheck(tvMeContent);
                setButtonNoCheck(tvFriendContent);
                setButtonCheck(tvNewContent);
                viewPage.setCurrentItem(2);
            }
        });
        // The back arrow closes the screen.
        ivBack.setOnClickListener(view -> finish());
    }

    /**
     * Chooses the highlight by matching the tab's current text against string resources: text
     * equal to speech_new_personal gets the blue_left shape, text equal to speech_friend_personal
     * the blue_right shape, and any other text a flat colorPrimary fill. The text colour is then
     * always set to white.
     */
    private void setButtonCheck(TextView textView){
        if(textView.getText().equals(getString(R.string.speech_new_personal))){
            textView.setBackground(getResources().getDrawable(R.drawable.shape_button_blue_left_personal));
        }else if(textView.getText().equals(getString(R.string.speech_friend_personal))){
            textView.setBackground(getResources().getDrawable(R.drawable.shape_button_blue_right_personal));
        }else {
            textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        textView.setTextColor(getResources().getColor(R.color.white_personal));
    }

    /**
     * Unselected look: white outlined shape with colorPrimary text, the reverse of the colours
     * setButtonCheck uses.
     */
    private void setButtonNoCheck(TextView textView){
        textView.setBackground(getResources().getDrawable(R.drawable.shape_button_line_white_personal));
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
}
