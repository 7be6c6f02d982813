/*
 * Checks that a b_2 built on the test application returns from getAdUnitId the same string that
 * setAdUnitId was given.
 */
package com.google.android.gms.ads.v;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    @Test
    public void keepsTheAdUnitItIsGiven() {
        b_2 adView = new b_2(RuntimeEnvironment.getApplication());
        adView.setAdUnitId("unit-1");
        assertEquals("unit-1", adView.getAdUnitId());
    }
}
