/*
 * Checks that each device identifier from DeviceIdUtil and DeviceUtil is non-empty or of the 32
 * hex digit form, and returns the same value when asked again.
 */
package com.telvonix.sdk.framework.util;

import static org.junit.Assert.*;

import android.app.Application;

import com.telvonix.sdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    @Test
    public void deviceIdsAreStableAndKept() throws Exception {
        TestSupport.start();
        Application app = RuntimeEnvironment.getApplication();
        String androidId = DeviceIdUtil.getAndroidId();
        assertFalse(androidId.isEmpty());
        assertEquals(androidId, DeviceIdUtil.getAndroidId());
        assertTrue(DeviceIdUtil.getTrackId().matches("[0-9a-f]{32}"));
        assertEquals(DeviceIdUtil.getTrackId(), DeviceIdUtil.getTrackId());

        assertFalse(DeviceUtil.getImei().isEmpty());
        String oneId = DeviceUtil.getOneDeviceId();
        assertTrue(oneId.matches("[0-9a-f]{32}"));
        assertEquals(oneId, DeviceUtil.getOneDeviceId());
        // The ACE device id extends the one-device id and is saved under ace_device_id, and a
        // later call must return it unchanged.
        String aceId = DeviceUtil.getAppACEDeviceId();
        assertTrue(aceId.startsWith(oneId));
        assertEquals(aceId, SharedPreferencesUtil.getString(app, "ace_device_id"));
        assertEquals(aceId, DeviceUtil.getAppACEDeviceId());
    }
}
