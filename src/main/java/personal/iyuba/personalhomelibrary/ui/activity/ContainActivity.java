/*
 * Hosts one VideoListFragment in its frame layout and passes every activity result on to
 * ShareExecutor.
 */
package personal.iyuba.personalhomelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenix.share.ShareExecutor;

import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.video.list.VideoListFragment;
import personal.iyuba.presonalhomelibrary.R;

public class ContainActivity extends BasicActivity {

    FrameLayout flContain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contain_personal);
        flContain = findViewById(R.id.fl_contain);

        setFragment();
    }

    private void setFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fragment already under this tag, such as one the fragment manager restored after
        // recreation, is removed in the same transaction. This keeps the container from holding
        // two copies.
        Fragment fragment = fragmentManager.findFragmentByTag("ExtraDataHelper");
        if (fragment != null) {
            transaction.remove(fragment);
        }

        // The list is always built with type "102".
        String mainType="102";
        VideoListFragment extraDataHelper = VideoListFragment.newInstance(mainType);
        transaction.add(R.id.fl_contain, extraDataHelper, "ExtraDataHelper");
        transaction.show(extraDataHelper);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass call still dispatches the result to fragments. The share executor then
        // receives every request code, with no filtering here.
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }
}
