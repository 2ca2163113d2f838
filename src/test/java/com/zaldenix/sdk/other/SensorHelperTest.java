/*
 * Registers two SensorHelper instances on the same application context. Through Robolectric's
 * SensorManager shadow, it checks that the second helper's own listener is registered after the
 * first has already registered.
 */
package com.zaldenix.sdk.other;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sensor snapshot: each helper listens to the sensors for its own readings. */
@RunWith(RobolectricTestRunner.class)
public class SensorHelperTest {

    @Test
    public void aSecondHelperListensAfterAnEarlierOneHas() {
        Context context = RuntimeEnvironment.getApplication();
        new SensorHelper().register(context);
        SensorHelper second = new SensorHelper();
        second.register(context);
        // getListener gives the helper's listener object, which must be among those the shadow
        // holds.
        assertTrue(shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .hasListener(second.getListener()));
    }
}
