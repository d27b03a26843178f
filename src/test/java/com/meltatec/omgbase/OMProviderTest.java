/*
 * Checks that OMProvider registers each service module it can load and initialises it.
 * initServiceImpl and then initNoNeedPermissionService run on the Robolectric application with
 * INTERNET granted and logging on. The share and Adjust services come back as their
 * implementations, while the Google and Firebase services stay null. The text read from
 * MLogMessageQueue has to show both the failed and the successful registrations and each module's
 * init message.
 */
package com.meltatec.omgbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.meltatec.omgbase.log.MLogMessageQueue;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.share.SharePlatformServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OMProviderTest {

    @Test
    public void registersShippedModulesSkipsAbsentOnesAndInitsThem() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Logging has to be on so the queue that the assertions read receives the registration and
        // init lines.
        OMLog.init(false, true);
        OMProvider provider = OMProvider.getInstance();

        provider.initServiceImpl(app, true);
        provider.initNoNeedPermissionService(app, false);

        assertTrue(provider.getShareService() instanceof SharePlatformServiceImpl);
        assertTrue(provider.getAdjustService() instanceof com.meltatec.omgcnadjust.AdjustServiceImpl);
        assertNull(provider.getGoogleService());
        assertNull(provider.getFirebaseService());
        // Adjust was initialised from the app config, and the share module got its manager
        assertEquals("a1b2c3d4e5f6", provider.getAdjustService().getAdjustToken());
        String log = MLogMessageQueue.getInstance().getLogInfo();
        assertTrue(log, log.contains("E/[ACE-SDK]: google service register fail")
                && log.contains("D/[ACE-SDK]: share service register success")
                && log.contains("Adjust init success") && log.contains("分享管理器初始化成功"));
        // Logging is switched off again so later tests don't keep filling the queue.
        OMLog.init(false, false);
    }
}
