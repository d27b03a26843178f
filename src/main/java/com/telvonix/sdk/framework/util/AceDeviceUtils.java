/*
 * init starts a daemon Timer whose task calls startInit every two seconds until a device id
 * exists. startInit reuses an id stored earlier, restoring whichever of the two copies is missing.
 * If neither copy exists, it waits for OAID and IMEI to be attempted before createId derives a new
 * id from the best available source. Other code supplies the OAID through updateOaid, and
 * getAceDeviceId returns "" until the task has finished. All state is static and shared by the
 * timer thread and callers.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * deviceid生成工具，执行一次
 *
 * Builds one device id per process and keeps it both in SharedPreferences and in a JSON file,
 * so that either copy can restore the other.
 */
public class AceDeviceUtils {
    private static String TAG = "AceDeviceUtils";

    /**
     * A daemon timer, so its thread does not keep the process alive; the task cancels it once an
     * id exists.
     */
    private static Timer timer;

    /**
     * Set only after the task is scheduled; init is synchronized, so a second call returns early
     * instead of starting another timer.
     */
    private static boolean isInit = false;

    /**
     * aceDeviceId and oaid are volatile because they are written on the timer thread or by
     * updateOaid and read by other threads through the getters.
     */
    private static volatile String aceDeviceId = "";
    private static String imei = "";
    private static String androidId = "";
    private static volatile String oaid = "";

    //尝试次数
    private static int reptyTime = 0;

    /**
     * Set by the first getImei call before it tries, so IMEI is attempted at most once per
     * process.
     */
    private static boolean hasLoadImei = false;

    private static volatile boolean hasLoadOaid = false;

    public static synchronized void init(final Context context) {

        if (isInit) {
            AceLogUtil.log("已经完成初始化");
            return;
        }
        AceLogUtil.log("开始执行初始化任务");
        timer = new Timer(true);
        // Runs at once and then every 2000 ms. Runs that see reptyTime 0, 1 and 2 (about 0, 2 and
        // 4 seconds) may fail and increment it. The run that sees 3 (about 6 seconds) forces
        // creation.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AceLogUtil.log("初始化尝试：" + reptyTime);
                if (reptyTime >= 3) {
                    AceLogUtil.log("已经尝初始化超过等待次数:" + reptyTime);
                    timer.cancel();
                    startInit(context, true);
                    AceLogUtil.log("初始化结束，任务结束：" + aceDeviceId);
                } else {
                    boolean initResult = startInit(context, false);
                    if (initResult) {
                        AceLogUtil.log("初始化结束，任务结束：" + aceDeviceId);
                        timer.cancel();
                    } else {
                        reptyTime++;
                    }
                }

            }
        }, 0, 2000);
        isInit = true;
    }

    /**
     * Returns false only when no id exists yet and creation is deferred; true makes the task
     * cancel the timer. With waitInitOaidAndImei true, a new id is created whenever none is found.
     */
    private static boolean startInit(Context context, boolean waitInitOaidAndImei) {
        boolean result = true;
        AceLogUtil.log("deviceId 初始化");
        if (TextUtils.isEmpty(androidId)) {
            androidId = getAndroidId(context);
        }
        if (TextUtils.isEmpty(imei)) {
            // getImei sets hasLoadImei on its first call, so after the first startInit the wait
            // below depends in practice only on hasLoadOaid.
            imei = getImei(context);
        }
        if (TextUtils.isEmpty(oaid)) {
            oaid = getOaid();
        }
        // Only an empty in-memory id triggers a lookup; once set, it is not reloaded.
        if (TextUtils.isEmpty(aceDeviceId)) {
            SharedPreferences sharedPref = context.getSharedPreferences("ace_device_info", Context.MODE_PRIVATE);

            aceDeviceId = sharedPref.getString("ace_device_id", "");
            AceLogUtil.log("shareperence id:" + aceDeviceId);
            // The preferences hold no id, so the file copy is tried and, if it holds one, written
            // back to the preferences.
            if (TextUtils.isEmpty(aceDeviceId)) {
                AceLogUtil.log("从文件加载deviceId:" + aceDeviceId);
                aceDeviceId = loadDeviceIdByFile(context);
                if (!TextUtils.isEmpty(aceDeviceId)) {
                    AceLogUtil.log("恢复到shareperence");
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("ace_device_id", aceDeviceId);
                    editor.apply();
                }
            } else {
                // The preferences held an id, so it is copied to the file, keeping both stores in
                // step.
                AceLogUtil.log("保存deviceId到文件");
                saveDeviceIdToFile(context, aceDeviceId);
            }
        }
        // Still no id after both stores: create one now only if both sources were attempted or the
        // retry limit forces it.
        if (TextUtils.isEmpty(aceDeviceId)) {
            if (hasLoadOaid && hasLoadImei) {
                AceLogUtil.log("oaid  imei 已完成加载,创建设备id");
                createId(context);
            } else {
                if (waitInitOaidAndImei) {
                    AceLogUtil.log("初始化时间到，创建设备id");
                    createId(context);
                } else {
                    result = false;
                }
            }
        } else {
            AceLogUtil.log("已获取到deviceId:" + aceDeviceId);
        }

        return result;
    }

    /**
     * Source order is OAID, then IMEI, then Android id, then a random UUID; the first non-empty
     * one is hashed, so the id stays the same as long as that source does.
     */
    private static void createId(Context context) {
        String temp = oaid;
        if (TextUtils.isEmpty(temp)) {
            temp = imei;
        }
        if (TextUtils.isEmpty(temp)) {
            temp = androidId;
        }
        if (TextUtils.isEmpty(temp)) {
            temp = UUID.randomUUID().toString();
        }
        AceLogUtil.log("oaid Id初始化值:" + oaid);
        AceLogUtil.log("imei Id初始化值:" + imei);
        AceLogUtil.log("Android Id初始化值:" + androidId);
        AceLogUtil.log("temp Id初始化值:" + temp);
        aceDeviceId = MD5Util.md5(temp);
        if (TextUtils.isEmpty(aceDeviceId)) {
            // Fallback when MD5Util.md5 yields nothing: both halves come from temp.hashCode(); for
            // a hash of 1 the most significant bits are 1 and the least significant bits are 1 <<
            // 32 = 4294967296.
            aceDeviceId = new UUID(temp.hashCode(), ((long) temp.hashCode()) << 32).toString();
        }
        // The new id goes to both stores so a later process finds it in either.
        SharedPreferences sharedPref = context.getSharedPreferences("ace_device_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("ace_device_id", aceDeviceId);
        editor.apply();
        AceLogUtil.log("保存设备id到文件:" + aceDeviceId);
        saveDeviceIdToFile(context, aceDeviceId);
        AceLogUtil.log("device Id初始化值:" + aceDeviceId);
    }

    public static String getOaid() {
        return oaid;
    }

    /**
     * Setting hasLoadOaid lets the next timer run create the id, even when the oaid passed in is
     * empty.
     */
    public static void updateOaid(Context context, String oaid) {
        AceDeviceUtils.oaid = oaid;
        hasLoadOaid = true;
    }

    /**
     * 获取androidId
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // Lookup order is the field, then the saved "ace_android_id" preference, then
        // Settings.Secure.ANDROID_ID; an empty system value or the one listed constant is replaced
        // by a random UUID, as is any exception.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sharedPref = context.getSharedPreferences("ace_device_info", Context.MODE_PRIVATE);
        try {
            androidId = sharedPref.getString("ace_android_id", "");
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId) || androidId.equals("9774d56d682e549c")) {
                    androidId = UUID.randomUUID().toString();
                }
            }
        } catch (Exception e) {
            androidId = UUID.randomUUID().toString();
        }

        // Written back on every call that gets past the field cache, so a random fallback survives
        // restarts and later calls return the same value.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("ace_android_id", androidId);
        editor.apply();

        return androidId;
    }

    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        // hasLoadImei makes an empty first attempt final for this process.
        if (hasLoadImei) {
            return imei;
        }

        hasLoadImei = true;
        try {
            boolean havePermission = context
                    .checkPermission(android.Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(),
                            android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
            // IMEI is read only below Android Q and with READ_PHONE_STATE granted; otherwise imei
            // stays empty and createId cannot use it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (havePermission) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        //获取IMEI号
                        imei = tm.getDeviceId();
                    }
                }
            }
        } catch (Exception e) {
            imei = "";
        }
        return imei;
    }

    /**
     * Empty until the timer task has found or created an id.
     */
    public static String getAceDeviceId() {
        return aceDeviceId;
    }

    /**
     * @param content 写入内容
     * @return 是否写入成功
     */
    public static boolean writeFileFromString(String filePath, String content) {
        boolean ret = false;
        BufferedWriter bw = null;
        File file = new File(filePath);
        try {
            bw = new BufferedWriter(new FileWriter(file, false));
            bw.write(content);
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * 读文件
     *
     * @param filePath
     * @return
     */
    public static String readFile2String(String filePath) {
        // Returns "" when the file does not exist and null when the check or the read throws, so a
        // missing file and an unreadable one give different values.
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String content = null;
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            //建立输入流
            is = new BufferedInputStream(new FileInputStream(file), 512 * 1024);
            //建立内容输出流
            os = new ByteArrayOutputStream();
            // Reads in 512 KB chunks; ByteArrayOutputStream.toString() turns the bytes into text
            // with the platform default charset.
            byte[] b = new byte[512 * 1024];
            int len;
            //从输入流向输出流读数据
            while ((len = is.read(b, 0, b.length)) != -1) {
                os.write(b, 0, len);
            }
            content = os.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Any failure, including a missing "deviceId" key or content that is not JSON, is logged and
     * yields "".
     */
    private static String loadDeviceIdByFile(Context context) {
        String deviceId = "";
        try {

            AceLogUtil.log("从设备文件加载");
            String filePath = getFilePath(context);
            AceLogUtil.log("从设备文件加载:" + filePath);
            File file = new File(filePath);
            if (file.exists()) {
                AceLogUtil.log("从设备文件加载存在:" + filePath);

                String fileContent = readFile2String(filePath);
                JSONObject jsonObject = new JSONObject(fileContent);

                deviceId = jsonObject.getString("deviceId");
            }
            AceLogUtil.log("从设备文件加载结果:" + deviceId);
        } catch (Exception e) {

            AceLogUtil.log("从设备文件加载结果异常:" + e.getMessage());
        }
        return deviceId;
    }

    /**
     * Merges into the existing JSON so the file's other keys are kept and only "deviceId" is
     * replaced; failures are logged and ignored.
     */
    private static void saveDeviceIdToFile(Context context, String deviceId) {
        AceLogUtil.log("保存设备Id到文件 saveDeviceIdToFile:" + aceDeviceId);
        try {
            JSONObject jsonObject = new JSONObject();
            String filePath = getFilePath(context);
            AceLogUtil.log("保存设备Id到文件:" + filePath);
            File file = new File(filePath);
            if (file.exists()) {
                AceLogUtil.log("文件存在：" + filePath);
                String fileContent = readFile2String(filePath);
                AceLogUtil.log("文件内容：" + fileContent);
                if (!TextUtils.isEmpty(fileContent)) {
                    try {
                        jsonObject = new JSONObject(fileContent);
                    } catch (JSONException e) {
                        // Content that is not JSON is replaced, so the id is still written
                    }
                }
            }
            jsonObject.put("deviceId", deviceId);
            AceLogUtil.log("写入文件内容：" + jsonObject.toString());

            boolean result = writeFileFromString(filePath, jsonObject.toString());
            AceLogUtil.log("写入结果：" + result);

        } catch (Exception e) {

            AceLogUtil.log("写入异常：" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Android R and above use the app's external files directory. Older versions use a
     * package-named folder on external storage when WRITE_EXTERNAL_STORAGE is granted, and
     * internal files otherwise. The path therefore follows the permission state at call time.
     */
    private static String getFilePath(Context context) {
        String result;
        String rootDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                rootDir = context.getExternalFilesDir(null) + "/";
            } else {
                int permissionCheck = context.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.os.Process.myPid(), android.os.Process.myUid());
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    rootDir = Environment.getExternalStorageDirectory()
                            + "/" + context.getPackageName() + "/";
                } else {
                    rootDir = context.getFilesDir() + "/";
                }

            }
        } else {
            rootDir = context.getFilesDir() + "/";
        }
        // Returns "" when the directory cannot be created.
        if (createRootDir(rootDir)) {
            result = rootDir + "device_info.ini";
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 创建存储目录
     *
     * @param folderStr 要创建的目录字符串
     * @return 是否创建成功
     */
    public static boolean createRootDir(String folderStr) {
        // True when the directory already exists or mkdirs succeeds.
        boolean result = true;
        File dirRoot = new File(folderStr);
        if (!dirRoot.exists()) {
            if (!dirRoot.mkdirs()) {
                result = false;
            }
        }
        return result;
    }
}
