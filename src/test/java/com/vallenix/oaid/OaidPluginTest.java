/*
 * Checks that an OAID found in Settings.Global under pps_oaid at application start is saved in
 * preferences, returned by DeviceUtil and AceDeviceUtils, and sent to the server under user.oaid.
 */
package com.vallenix.oaid;

import static com.telvonix.sdk.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Application;
import android.provider.Settings;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.util.AceDeviceUtils;
import com.telvonix.sdk.framework.util.DeviceUtil;
import com.telvonix.sdk.framework.util.SharedPreferencesUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ChannelEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OaidPluginTest {

    @Test
    public void offeredOaidIsKeptUploadedAndHandedToTheAceDeviceId() throws Exception {
        // The server is started before the application hooks so that the OAID upload made during
        // start can reach it; the value is unique per run so that an earlier report cannot satisfy
        // the wait.
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String oaid = "oaid-" + System.nanoTime();
        Settings.Global.putString(app.getContentResolver(), "pps_oaid", oaid);
        TelvoNix.getInstance().attachBaseContext(app);
        TelvoNix.getInstance().applicationOnCreate(app);

        assertEquals(oaid, SharedPreferencesUtil.getString(app, "telvoNixOaid"));
        assertEquals(oaid, DeviceUtil.getOaid());
        waitFor(() -> {
            Map<String, String> report = ChannelEndpoints.lastReport("user.oaid");
            return report != null && oaid.equals(report.get("oaid"));
        });
        assertEquals(oaid, AceDeviceUtils.getOaid());
    }
}
