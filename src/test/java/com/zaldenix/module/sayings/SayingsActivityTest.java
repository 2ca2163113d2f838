package com.zaldenix.module.sayings;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SayingsActivityTest {

    /** With the sayings set up by the app's start, the screen shows a saying loaded from assets/sayings.json, English above Chinese, and "next" draws others. */
    @Test
    public void showsSayingsFromTheAssetAndDrawsAnother() {
        SayingsActivity activity = Robolectric.buildActivity(SayingsActivity.class).setup().get();
        TextView content = activity.findViewById(R.id.text_content);

        Set<String> shown = new HashSet<>();
        shown.add(content.getText().toString());
        for (int i = 0; i < 10; i++) {
            activity.findViewById(R.id.button_next).performClick();
            shown.add(content.getText().toString());
        }

        for (String text : shown) {
            String[] parts = text.split("\n\n");
            assertTrue(text, parts.length == 2 && parts[0].matches("[ -~]+") && !parts[1].matches("[ -~]*"));
        }
        assertTrue(shown.size() > 1);
    }
}
