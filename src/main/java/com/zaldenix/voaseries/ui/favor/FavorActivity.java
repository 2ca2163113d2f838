/*
 * Hosts two favourites tabs, articles and sentences, showing one fragment at a time in
 * frame_container and creating each on first selection. changeFragment is the single path for
 * switching: it hides the other fragment, marks the chosen tab text as selected, ends any delete
 * action mode and points mDeleteDelegate and mSyncDelegate at the visible fragment. The delete
 * icon starts a toolbar action mode whose callback forwards start, commit or cancel to
 * mDeleteDelegate. Back navigation is refused with a dialog while mSyncDelegate reports a
 * synchronization in progress.
 */
package com.zaldenix.voaseries.ui.favor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenix.module.favor.ui.BasicFavorDeleteDelegate;
import com.zaldenix.module.favor.ui.BasicFavorFragment;
import com.zaldenix.module.favor.ui.BasicFavorSyncDelegate;
import com.zaldenix.module.intelligence.ui.GoalBGDrawable;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.util.FragmentUtil;

/**
 * 收藏页面：文章收藏与句子收藏
 */
public class FavorActivity extends BasicActivity{

    Toolbar mToolbar;
    TextView mArticleTv, mSentenceTv;
    LinearLayout mTopContainer;
    /**
     * Set while the delete action mode is open and cleared in onDestroyActionMode; changeFragment
     * uses it to end the mode on a tab switch.
     */
    ActionMode mActiveActionMode;
    BasicFavorFragment mArticleFragment;
    SentenceFavorFragment mSentenceFragment;
    /**
     * Both delegates always refer to the currently shown fragment; they stay null until the first
     * changeFragment call in onPostCreate.
     */
    BasicFavorDeleteDelegate mDeleteDelegate;
    BasicFavorSyncDelegate mSyncDelegate;

    /**
     * Id of the selected tab text view; the -1 set in onCreate means none, which lets the first
     * changeFragment pass its inequality check.
     */
    int mCurrentTextId;

    public static Intent buildIntent(Context context) {
        return new Intent(context, FavorActivity.class);
    }

    private ActionMode.Callback mCallback = new ActionMode.Callback() {

        // True only when the mode ended through the accomplish menu item; any other exit, such as
        // the mode's close button, cancels the pending delete.
        boolean accomplish;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.basic_favor_menu_delete, menu);
            mActiveActionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // onPrepareActionMode runs after creation and again on each invalidate, so the flag is
            // reset and delete mode restarted every time.
            accomplish = false;
            mDeleteDelegate.startDelete();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_accomplish) {
                accomplish = true;
                // Finishing triggers onDestroyActionMode, which reads the flag just set here.
                mode.finish();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (accomplish) {
                mDeleteDelegate.commitDelete();
            } else {
                mDeleteDelegate.cancelDelete();
            }

            // null out
            mActiveActionMode = null;
        }

    };

    // life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favor);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mTopContainer = (LinearLayout) findViewById(R.id.top_bg);
        mArticleTv = (TextView) findViewById(R.id.text_article);
        mSentenceTv = (TextView) findViewById(R.id.text_sentence);
        mArticleTv.setOnClickListener(view -> clickText(view));
        mSentenceTv.setOnClickListener(view -> clickText(view));
        findViewById(R.id.image_delete).setOnClickListener(view -> clickDelete(view));
        mTopContainer.setBackground(new GoalBGDrawable(getResources().getColor(R.color.colorPrimary)));

        mCurrentTextId = -1;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The action bar and first tab are set up after onCreate, once the views exist; this first
        // call creates the article fragment.
        setSupportActionBar(mToolbar);
        // fragments that a recreated activity got back are shown or hidden, not added again
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BasicFavorFragment) {
                mArticleFragment = (BasicFavorFragment) fragment;
            } else if (fragment instanceof SentenceFavorFragment) {
                mSentenceFragment = (SentenceFavorFragment) fragment;
            }
        }
        changeFragment(R.id.text_article);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home behaves like back, so the synchronization guard in onBackPressed applies to
                // it as well.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // first says whether the current fragment is synchronizing and second is the message
        // shown; while first is true the activity stays open.
        Pair<Boolean, String> state = mSyncDelegate.getSynchronizingState();

        if (state.first) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(state.second)
                    .setPositiveButton(R.string.confirm, null)
                    .create();
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    // on click

    private void clickText(View view) {
        if (mCurrentTextId != view.getId()) {
            changeFragment(view.getId());
        }
    }

    private void clickDelete(View view) {
        // The mode is started from the toolbar, and its callback drives the delete cycle of
        // whichever fragment mDeleteDelegate names at that moment.
        mToolbar.startActionMode(mCallback);
    }

    private void changeFragment(@IdRes int selectTextId) {
        if (mCurrentTextId != selectTextId) {
            switch (selectTextId) {
                case R.id.text_article: {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Each fragment is added once and afterwards only shown or hidden, so its
                    // state survives tab switches.
                    if (mArticleFragment == null) {
                        mArticleFragment = BasicFavorFragment.newInstance();
                        FragmentUtil.hideFragments(transaction, mSentenceFragment);
                        transaction.add(R.id.frame_container, mArticleFragment);
                    } else {
                        FragmentUtil.hideFragments(transaction, mSentenceFragment);
                        transaction.show(mArticleFragment);
                    }

                    transaction.commit();

                    mSentenceTv.setSelected(false);
                    mArticleTv.setSelected(true);

                    mCurrentTextId = selectTextId;
                    // finish is called before the delegates are reassigned, while mDeleteDelegate
                    // still names the outgoing fragment.
                    if (mActiveActionMode != null) {
                        mActiveActionMode.finish();
                    }

                    // delegate
                    mDeleteDelegate = mArticleFragment;
                    mSyncDelegate = mArticleFragment;
                    break;
                }

                case R.id.text_sentence: {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (mSentenceFragment == null) {
                        mSentenceFragment = SentenceFavorFragment.newInstance();
                        FragmentUtil.hideFragments(transaction, mArticleFragment);
                        transaction.add(R.id.frame_container, mSentenceFragment);
                    } else {
                        FragmentUtil.hideFragments(transaction, mArticleFragment);
                        transaction.show(mSentenceFragment);
                    }

                    transaction.commit();

                    mArticleTv.setSelected(false);
                    mSentenceTv.setSelected(true);

                    mCurrentTextId = selectTextId;
                    if (mActiveActionMode != null) {
                        mActiveActionMode.finish();
                    }

                    // delegate
                    mDeleteDelegate = mSentenceFragment;
                    mSyncDelegate = mSentenceFragment;
                    break;
                }
            }
        }
    }
}
