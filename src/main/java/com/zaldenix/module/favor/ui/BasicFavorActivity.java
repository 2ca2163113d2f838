/*
 * Screen that hosts the favorite list fragment and drives its delete mode from a toolbar action
 * mode. The same fragment instance serves as both the delete delegate and the sync delegate. Back
 * and Up navigation ask the sync delegate first and stay on screen while a sync runs. Starting the
 * action mode calls startDelete. Ending it calls commitDelete only if the accomplish item was
 * pressed, and cancelDelete otherwise.
 */
package com.zaldenix.module.favor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaldenix.module.favor.R;

public class BasicFavorActivity extends AppCompatActivity {

    Toolbar mToolbar;
    BasicFavorDeleteDelegate mDeleteDelegate;
    BasicFavorSyncDelegate mSyncDelegate;

    public static Intent buildIntent(Context context) {
        return new Intent(context, BasicFavorActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_activity_favor);

        mToolbar = findViewById(R.id.toolbar);
        findViewById(R.id.button_delete).setOnClickListener(this::clickDelete);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The fragment and both delegate fields are set up here rather than in onCreate, so they
        // stay null until onPostCreate has run.
        setSupportActionBar(mToolbar);

        BasicFavorFragment fragment = (BasicFavorFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        if (fragment == null) {
            fragment = BasicFavorFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).
                    commit();
        }
        mDeleteDelegate = fragment;
        mSyncDelegate = fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed so it gets the same sync guard, and the super result is
        // still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While a sync runs, a dialog shows the delegate's message and the activity stays open.
        // state.second is read only when first is true, because it is null otherwise.
        Pair<Boolean, String> state = mSyncDelegate.getSynchronizingState();
        if (state.first) {
            new AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(state.second)
                    .setPositiveButton(R.string.confirm, null).create().show();
        } else {
            super.onBackPressed();
        }
    }

    void clickDelete(View view) {
        mToolbar.startActionMode(mCallback);
    }

    /**
     * Bridges the toolbar action mode to the delete delegate.
     */
    private ActionMode.Callback mCallback = new ActionMode.Callback() {

        // Records whether the mode ended through the accomplish item rather than back or close.
        private boolean accomplish;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.basic_favor_menu_delete, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The flag is reset each time the mode is prepared. Android also calls this after any
            // invalidate, and startDelete clears the current selection each time it runs.
            accomplish = false;
            mDeleteDelegate.startDelete();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_accomplish) {
                accomplish = true;
                mode.finish();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Every exit path leaves delete mode on the fragment: commit for accomplish, cancel
            // for everything else.
            if (accomplish) {
                mDeleteDelegate.commitDelete();
            } else {
                mDeleteDelegate.cancelDelete();
            }
        }
    };
}
