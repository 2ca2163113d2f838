/*
 * Hosts a single TalkStuffFragment and passes the type string from the launching intent through to
 * the fragment's arguments.
 */
package com.zaldenix.module.headlinetalk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldenix.module.headlinetalk.R;

public class TalkStuffActivity extends AppCompatActivity {

    private static final String KEY_TYPE = "type";

    public static Intent buildIntent(Context context, String type) {
        Intent intent = new Intent(context, TalkStuffActivity.class);
        intent.putExtra(KEY_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headlinetalk_activity_talk_stuff);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment itself, so adding
        // another here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        // The type may be null if the intent lacks it; the fragment then falls back to its default
        // type.
        final String type = getIntent().getStringExtra(KEY_TYPE);

        Bundle args = TalkStuffFragment.buildArguments(type);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, TalkStuffFragment.newInstance(args))
                .commit();
    }
}
