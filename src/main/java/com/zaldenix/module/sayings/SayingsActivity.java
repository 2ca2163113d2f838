/*
 * Screen showing one random saying, English above Chinese, with a button that draws another. It
 * needs ISaying.init beforehand because onCreate takes the DBManager singleton, which throws
 * otherwise. Each resume and each button tap queries the database for a fresh row on the main
 * thread.
 */
package com.zaldenix.module.sayings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class SayingsActivity extends AppCompatActivity {
    TextView mContentTv;

    private DBManager mDBManager;

    public static Intent buildIntent(Context context) {
        return new Intent(context, SayingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iyum_say_activity_saying);
        mContentTv = findViewById(R.id.text_content);

        findViewById(R.id.button_next).setOnClickListener(view -> change(view));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.iyum_comm_ic_back);
        }

        mDBManager = DBManager.getInstance();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(R.string.iyum_say_title);
        // Scrolling movement lets long sayings scroll inside the text view.
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen also shows a new saying.
        change(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the screen rather than navigating to a parent.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The view argument is unused, which lets onResume pass null; a null result leaves the
     * previous text in place.
     */
    private void change(View view) {
        Sayings sayings = mDBManager.findRandom();
        if (sayings != null) {
            String content = sayings.english + "\n\n" + sayings.chinese;
            mContentTv.setText(content);
        }
    }
}
