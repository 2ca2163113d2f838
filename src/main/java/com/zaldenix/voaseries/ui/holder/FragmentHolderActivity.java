/*
 * Hosts one fragment chosen by a short page name from the Intent extras, under a title bar.
 * buildFragment maps the name to a class name and creates it through
 * LogoHolderActivity.instantiate. The fragment is added only on first creation; after recreation
 * the fragment manager restores it. An unknown or missing name closes the activity.
 */
package com.zaldenix.voaseries.ui.holder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.base.BasicActivity;

import timber.log.Timber;

/**
 * 以带标题栏的界面承载一个 fragment。
 * extra "fragmentname" 给出要显示的页面，"arguments" 是交给它的参数，"title" 是标题。
 */
public class FragmentHolderActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        // A null or missing title is shown as an empty string.
        setTitle(TextUtils.isEmpty(title) ? "" : title);

        // Skipped on recreation because the fragment manager has already restored the fragment,
        // and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra("fragmentname");
            Bundle args = getIntent().getBundleExtra("arguments");
            Fragment fragment = buildFragment(name, args);
            if (fragment == null) {
                Timber.w("no fragment for name: %s", name);
                // Closes the empty host when no page matches the name or the class cannot be
                // created.
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, fragment)
                    .commit();
        }
    }

    /**
     * 页面名对应的 fragment 类；关注和粉丝列表是同一页面的两种类型
     */
    private Fragment buildFragment(String name, Bundle args) {
        String className;
        if (name == null) {
            return null;
        }
        // Matches the page names exactly and is case-sensitive. Any other name returns null.
        switch (name) {
            case "search_more":
                className = "com.zaldenix.voaseries.ui.search.SearchMoreFragment";
                break;
            case "speakwork":
                className = "com.zaldenix.voaseries.ui.speak.SpeakWorkFragment";
                break;
            case "book_gift":
                className = "com.zaldenix.voaseries.ui.act.BookGiftFragment";
                break;
            case "daily_check":
                className = "com.zaldenix.voaseries.ui.main.me.DailyCheckFragment";
                break;
            case "fanslist":
            case "attentionlist":
                className = "com.zaldenix.voaseries.ui.user.follow.FollowFragment";
                // Replaces any arguments from the Intent with a new bundle that holds only the
                // list type.
                args = new Bundle();
                // "fanslist" gives type 0 and "attentionlist" gives type 1.
                args.putInt("type", "fanslist".equals(name) ? 0 : 1);
                break;
            default:
                return null;
        }
        return LogoHolderActivity.instantiate(this, className, args);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes through back handling, so the back stack is respected instead of always
            // finishing.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
