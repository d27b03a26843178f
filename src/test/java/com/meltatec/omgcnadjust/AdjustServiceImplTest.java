/*
 * Tests AdjustServiceImpl and AdjustOptions against the saved app config. The first test
 * initialises the service, resumes it and logs an event. It then polls the Adjust SDK's logcat
 * lines, captured by ShadowLog, through trackedEvent until the /event request shows up. That
 * request must carry the event token, the configured app token, the sandbox environment and the
 * non-empty callback parameters. The second test changes the adjustSecret and adjustToken config
 * values and checks when AdjustOptions.create returns null.
 */
package com.meltatec.omgcnadjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.meltatec.omgbase.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdjustServiceImplTest {

    private static String trackedEvent() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            // Returns the first logged request whose path is /event, or null while none has been
            // sent.
            if (item.msg.startsWith("Path:      /event")) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void initFromConfigThenTrackEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        AdjustServiceImpl service = new AdjustServiceImpl();
        // Before init there is no ad ID, and the getter returns an empty string.
        assertEquals("", service.getAdjustAdId());

        service.init(app, false);
        service.onResume();
        Bundle params = new Bundle();
        params.putString("role", "knight");
        // The empty value is dropped; only role appears in the callback parameters checked below.
        params.putString("empty", "");
        service.logEvent("abc123", params);

        assertEquals("a1b2c3d4e5f6", service.getAdjustToken());
        String event = null;
        // 750 tries of 20 ms give the event about fifteen seconds to be sent.
        for (int i = 0; i < 750 && event == null; i++) {
            Thread.sleep(20);
            event = trackedEvent();
        }
        assertTrue(String.valueOf(event), event != null && event.contains("event_token      abc123")
                && event.contains("app_token        a1b2c3d4e5f6") && event.contains("environment      sandbox")
                && event.contains("callback_params  {\"role\":\"knight\"}"));
    }

    @Test
    public void optionsNeedATokenAndFiveNumericSecretParts() {
        // The config as shipped yields valid options.
        assertNotNull(AdjustOptions.create());
        AppConfig.saveSdkConfig("adjustSecret", "1|2|x|4|5");
        // The non-numeric third part, x, is enough for create to return null.
        assertNull(AdjustOptions.create());
        AppConfig.saveSdkConfig("adjustSecret", "1|2|3|4|5");
        assertEquals(5, AdjustOptions.create().getSecrets().length);
        AppConfig.saveSdkConfig("adjustToken", "");
        // An empty token makes create return null even though the secret is now valid.
        assertNull(AdjustOptions.create());
    }
}
