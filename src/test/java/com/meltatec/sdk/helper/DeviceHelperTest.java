package com.meltatec.sdk.helper;

import static com.telvonix.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.sdk.config.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {

    private static String deviceJson(String gpu, int gpuLevel, String cpu, int cpuLevel, int maxMemLevel) throws Exception {
        JSONObject android = new JSONObject()
                .put("gpu", new JSONObject().put(gpu, gpuLevel))
                .put("cpu", new JSONObject().put(cpu, cpuLevel))
                .put("mem", new JSONObject().put("Max", maxMemLevel));
        return new JSONObject().put("android", android).toString();
    }

    /**
     * The level comes from the device JSON that ships with the app (GPU known, CPU not: the GPU's level),
     * is kept, and is worked out again from the server's newer JSON (GPU and CPU known: the lower).
     */
    @Test
    public void theLevelFollowsTheDeviceJson() throws Exception {
        StandInServer.start();
        assertEquals(3, DeviceHelper.getDeviceLevel("adreno (tm) 740"));
        assertEquals(3, DeviceHelper.getDeviceLevel("unknown gpu"));

        SdkEndpoints.setDeviceJson(deviceJson("Mali-G78", 4, DeviceUtils.getCpuName(), 1, 2));
        DeviceHelper.requestDeviceInfo();
        waitFor(() -> SdkConfig.getInstance().getDeviceLevel() == -1);
        assertEquals(1, DeviceHelper.getDeviceLevel("mali-g78"));
    }
}
