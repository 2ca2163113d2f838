/*
 * Screen that hosts a single MobClassFragment, passing it the owner id, back flag and type id
 * filters. Callers build the launch intent with buildIntent, and onCreate reads the same extras
 * back and turns them into fragment arguments through MobClassFragment.buildArguments.
 */
package com.zaldenix.imooclib.ui.mobclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldenix.imooclib.R;

import java.util.ArrayList;

public class MobClassActivity extends AppCompatActivity {

    /**
     * Shortcut for callers that only filter by positive type ids; the negative filter extra is
     * stored as null.
     */
    public static Intent buildIntent(Context context, int ownerId, boolean showBack,
                                     ArrayList<Integer> positiveFilterTypeId) {
        return buildIntent(context, ownerId, showBack, positiveFilterTypeId, null);
    }

    public static Intent buildIntent(Context context, int ownerId, boolean showBack,
                                     ArrayList<Integer> positiveFilterTypeIds,
                                     ArrayList<Integer> negativeFilterTypeIds) {
        Intent intent = new Intent(context, MobClassActivity.class);
        intent.putExtra(Keys.OWNER_ID_KEY, ownerId);
        intent.putExtra(Keys.SHOW_BACK_KEY, showBack);
        intent.putIntegerArrayListExtra(Keys.POSITIVE_TYPE_ID_FILTER_KEY, positiveFilterTypeIds);
        intent.putIntegerArrayListExtra(Keys.NEGATIVE_TYPE_ID_FILTER_KEY, negativeFilterTypeIds);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imooc_activity_mob_class);
        // A missing owner id extra reads as -2, and a missing back flag reads as true.
        int ownerId = getIntent().getIntExtra(Keys.OWNER_ID_KEY, -2);
        boolean showBack = getIntent().getBooleanExtra(Keys.SHOW_BACK_KEY, true);
        // Either filter list may come back null, either because the caller passed null or because
        // the extra is absent; it is handed on unchanged.
        ArrayList<Integer> positiveFilterTypeIds = getIntent().getIntegerArrayListExtra(Keys.POSITIVE_TYPE_ID_FILTER_KEY);
        ArrayList<Integer> negativeFilterTypeIds = getIntent().getIntegerArrayListExtra(Keys.NEGATIVE_TYPE_ID_FILTER_KEY);
        Bundle bundle = MobClassFragment.buildArguments(ownerId, showBack, positiveFilterTypeIds, negativeFilterTypeIds);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation to avoid stacking a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, MobClassFragment.newInstance(bundle))
                    .commit();
        }
    }
}
