/*
 * Rates the device as a numeric level by matching its CPU name, the given GPU name and its total
 * memory against a JSON table. Both the table and the computed level are kept in SdkConfigManager.
 * getDeviceLevel returns the stored level and computes it only when the stored value is -1, using
 * the downloaded table if one was saved and otherwise the bundled raw resource
 * "omgsdk_device_info". requestDeviceInfo fetches the table's update time and URL from the server.
 * When that time differs from the stored one, downloadDeviceJson saves the new table and resets
 * the level to -1, so the next getDeviceLevel call recomputes it.
 */
package com.meltatec.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.ResourceUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.OMEventUpdateBean;
import com.meltatec.sdk.config.SdkConfigManager;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.util.Iterator;

import org.json.JSONObject;

public class DeviceHelper {
    public static int getDeviceLevel(String gpuName) {
        // -1 means the level has not been computed yet; any other stored value is returned without
        // reading the table again.
        int deviceLevel = SdkConfigManager.getInstance().getDeviceLevel();
        try {
            Context context = SdkConfigManager.getInstance().getContext();
            if (deviceLevel == -1) {
                String deviceInfoJson = SdkConfigManager.getInstance().getDeviceInfoJson();
                if (TextUtils.isEmpty(deviceInfoJson)) {
                    deviceInfoJson = ResourceUtils.readRaw2String(ResourcesUtil.getRawIdByName(Utils.getApp(), "omgsdk_device_info"));
                }
                deviceLevel = calculateDeviceLevel(context, deviceInfoJson, gpuName);
                // Storing the result lets later calls skip JSON parsing; a successful
                // downloadDeviceJson undoes this by storing -1.
                SdkConfigManager.getInstance().setDeviceLevel(deviceLevel);
            }
        } catch (Exception err) {
            OMLog.error("getDeviceLeve has error", err);
            // An exception here, such as the raw resource failing to load, yields 0 without
            // storing it, so the next call tries again.
            deviceLevel = 0;
        }
        OMLog.log("当前设备级别：" + deviceLevel);
        return deviceLevel;
    }

    /**
     * Expects {"android": {"gpu": {name: level}, "cpu": {name: level}, "mem": {size: level, "Max":
     * level}}}. When both GPU and CPU names match, it returns the lower of the two levels. If only
     * one matches, that one is returned, and memory is used only when neither matches. For
     * example, gpu 3 and cpu 2 gives 2; an unknown gpu with cpu 2 gives 2; neither gives the mem
     * level. A missing "android" object or any exception gives 0.
     */
    public static int calculateDeviceLevel(Context context, String deviceInfoJson, String gpuName) {
        try {
            // The formatted size string has to equal a "mem" key exactly, because has() is
            // case-sensitive.
            String memorySize = ConvertUtils.byte2MemorySize(DeviceUtils.getTotalMemory());
            String cpuName = DeviceUtils.getCpuName();
            cpuName = cpuName.toLowerCase();
            OMLog.log("memory:" + memorySize);
            OMLog.log("cpu：" + cpuName);
            OMLog.log("gpu：" + gpuName);
            JSONObject deviceJsonObject = new JSONObject(deviceInfoJson);
            if (!deviceJsonObject.has("android")) {
                return 0;
            }
            JSONObject androidJson = deviceJsonObject.getJSONObject("android");
            int gpuLevel = -1;
            if (androidJson.has("gpu")) {
                JSONObject gpuJson = androidJson.getJSONObject("gpu");
                Iterator<String> gpuIterator = gpuJson.keys();
                while (gpuIterator.hasNext()) {
                    String key = gpuIterator.next();
                    // getInt runs on every key before the name comparison, so a non-integer value
                    // listed ahead of the match throws, and the method then returns 0.
                    int level = gpuJson.getInt(key);
                    if (gpuName.equalsIgnoreCase(key)) {
                        gpuLevel = level;
                        break;
                    }
                }
            }
            int cpuLevel = -1;
            if (androidJson.has("cpu")) {
                JSONObject cpuJson = androidJson.getJSONObject("cpu");
                Iterator<String> cpuIterator = cpuJson.keys();
                while (cpuIterator.hasNext()) {
                    String key = cpuIterator.next();
                    int level = cpuJson.getInt(key);
                    if (cpuName.equalsIgnoreCase(key)) {
                        cpuLevel = level;
                        break;
                    }
                }
            }
            int memLevel = -1;
            if (androidJson.has("mem")) {
                JSONObject memJson = androidJson.getJSONObject("mem");
                if (memJson.has(memorySize)) {
                    memLevel = memJson.getInt(memorySize);
                }
                // A size that is not listed, or one mapped to -1, falls back to "Max"; a missing
                // "Max" throws, and the method then returns 0.
                if (memLevel == -1) {
                    memLevel = memJson.getInt("Max");
                }
            }
            OMLog.log("当前GPU级别：" + gpuLevel);
            OMLog.log("当前CPU级别：" + cpuLevel);
            OMLog.log("当前内存级别：" + memLevel);
            if (gpuLevel != -1) {
                if (cpuLevel != -1) {
                    return Math.min(gpuLevel, cpuLevel);
                }
                return gpuLevel;
            }
            if (cpuLevel != -1) {
                return cpuLevel;
            }
            // This can be -1 when there is no "mem" object and neither name matched;
            // getDeviceLevel then stores -1, so the level is recomputed on the next call.
            return memLevel;
        } catch (Exception e) {
            e.printStackTrace();
            OMLog.error("getDeviceLevel", e);
        }
        return 0;
    }

    public static void requestDeviceInfo() {
        OMDataManager.getInstance().getDeviceJsonInfo(new OMHttpResponseCallback<OMEventUpdateBean.DataBean>() {
            @Override
            public void onSuccess(OMEventUpdateBean.DataBean dataBean) {
                OMLog.log("request device info success:" + dataBean.getJson_url());
                // Any difference in updated_at triggers a download, not only a newer time; an
                // empty json_url skips the download.
                if (SdkConfigManager.getInstance().getDeviceInfoUpdatedAt() != dataBean.getUpdated_at()) {
                    if (!TextUtils.isEmpty(dataBean.getJson_url())) {
                        OMLog.log("request device info has update");
                        downloadDeviceJson(dataBean.getJson_url(), dataBean.getUpdated_at());
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("request device info fail");
            }
        });
    }

    public static void downloadDeviceJson(String jsonUrl, final long updateAt) {
        OMDataManager.getInstance().getEventJson(jsonUrl, new OMHttpResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                OMLog.log("download device json success");
                // The update time is saved only after the download succeeds, so a failed download
                // keeps the old time and the next requestDeviceInfo retries.
                SdkConfigManager.getInstance().setDeviceInfoUpdatedAt(updateAt);
                SdkConfigManager.getInstance().setDeviceInfoJson(json);
                SdkConfigManager.getInstance().setDeviceLevel(-1);
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("download device json fail");
            }
        });
    }
}
