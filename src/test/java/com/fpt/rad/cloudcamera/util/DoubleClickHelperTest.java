/*
 * Checks DoubleClickHelper against Robolectric's controlled clock: a click within 700 ms of the
 * last accepted click counts as a double click.
 */
package com.fpt.rad.cloudcamera.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DoubleClickHelperTest {

    @Test
    public void doubleClickWindowIs700MsFromTheLastAcceptedClick() {
        advance(1000);
        assertFalse(DoubleClickHelper.isDoubleClick());
        advance(500);
        assertTrue(DoubleClickHelper.isDoubleClick());
        // 750 ms after the click accepted at 1000, so it is accepted; the rejected click at 1500
        // did not restart the window.
        advance(250);
        assertFalse(DoubleClickHelper.isDoubleClick());
        advance(699);
        // 699 ms after the accepted click is still inside the window.
        assertTrue(DoubleClickHelper.isDoubleClick());
    }

    private static void advance(long millis) {
        ShadowSystemClock.advanceBy(millis, TimeUnit.MILLISECONDS);
    }
}
