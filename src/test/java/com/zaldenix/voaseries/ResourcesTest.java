/*
 * Inflates a layout through this package's R and looks its views up with ids from
 * com.zaldenix.ad.browser.R. The test passes only while both R classes give those names the same
 * id values.
 */
package com.zaldenix.voaseries;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** A layout inflated through aapt's R holds the views that a hand-written R of the first commit names. */
    @Test
    public void inflatesLayoutWhoseViewsTheHandWrittenRFinds() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.ad_activity_browser, null);

        // A matching id that pointed at another view would fail the type checks here.
        assertTrue(root.findViewById(com.zaldenix.ad.browser.R.id.webview) instanceof WebView);
        assertTrue(root.findViewById(com.zaldenix.ad.browser.R.id.image_button_left) instanceof ImageButton);
        assertNotNull(root.findViewById(com.zaldenix.ad.browser.R.id.image_button_close));
    }
}
