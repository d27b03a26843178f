/*
 * Runs one permission request flow inside a headless fragment. request records the builder and the
 * permissions still denied, and the batch request starts once the fragment is attached. Results
 * move permissions from deniedList into grantedList. If any stay denied and the builder is forced,
 * the user is asked again one permission at a time, or sent to the app's settings screen, and the
 * result is checked again on return. onFinish passes both lists to the callback.
 */
package com.telvonix.sdk.framework.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionFragment extends Fragment {

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    private Activity mActivity;
    private AcePermission.PermissionBuilder mBuilder;
    /**
     * 申请成功权限列表
     */
    private List<String> grantedList;
    /**
     * 申请失败权限列表
     */
    private List<String> deniedList;
    /**
     * 申请失败的权限数组(用于全量权限申请)
     */
    private String[] mDeniedArray;
    /**
     * Fragment是否依附Activity标识 true：依附
     */
    private boolean isAttach;

    /**
     * 请求权限码
     */
    private static final int REQUEST_PERMISSION_CODE = 2;
    /**
     * 请求单个权限码
     */
    private static final int REQUEST_PERMISSION_SINGLE_CODE = 3;
    /**
     * 配置权限请求码
     */
    private static final int REQUEST_SETTING = 110;

    /**
     * Each call starts a fresh flow with new lists, so a later request on the reused fragment
     * replaces the earlier one's state.
     */
    public void request(AcePermission.PermissionBuilder builder) {
        mBuilder = builder;
        mActivity = mBuilder.mActivity;
        grantedList = new ArrayList<>();
        deniedList = AcePermission.checkPermissions(mActivity, mBuilder.mPermissions);
        // Snapshot of the permissions denied at the start. The batch request and the settings
        // recheck both use it, while deniedList shrinks as permissions are granted.
        mDeniedArray = deniedList.toArray(new String[0]);

        if (isAttach) {
            requestNow();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttach = true;
        requestNow();
    }

    private void requestNow() {
        // deniedList stays null until request has run, so an attach that comes first does nothing
        // and the flow waits for request.
        if (deniedList != null) {
            // Below M, or with nothing denied, the callback fires at once with success true and no
            // system dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || deniedList.size() <= 0) {
                onFinish();
            } else {
                requestPermissions(mDeniedArray, REQUEST_PERMISSION_CODE);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AceLogUtil.v("onActivityResult" + "    requestCode:" + requestCode + "    resultCode:" + resultCode + "     data:" + data);
        switch (requestCode) {
            case REQUEST_SETTING:
                // On return from the settings screen, resultCode is not used; the original denied
                // set is simply checked again.
                deniedList = AcePermission.checkPermissions(mActivity, mDeniedArray);
                // Example: A and B are denied at the start, A is granted in the batch, and B is
                // enabled in settings. The recheck leaves deniedList empty, adds B, skips A as
                // already granted, and finishes with success.
                for (String permission : mDeniedArray) {
                    if (!deniedList.contains(permission) && !grantedList.contains(permission)) {
                        grantedList.add(permission);
                    }
                }
                if (deniedList.size() > 0) {
                    requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
                } else {
                    onFinish();
                }
                break;

            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AceLogUtil.v("申请权限结果：" + "requestCode:" + requestCode + " permissions:" + Arrays.toString(permissions) + " grantResults:" + Arrays.toString(grantResults));
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // permissions[i] and grantResults[i] belong together; only granted entries move
                // between lists, so denied ones stay in deniedList.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        String permission = permissions[i];
                        grantedList.add(permission);
                        deniedList.remove(permission);
                    }
                }
                if (deniedList.size() > 0) {
                    showDialog();
                } else {
                    onFinish();
                }
                break;
            // Single-permission chain: one permission at a time from the head of deniedList,
            // removed when granted. An interrupted request (empty results) counts as denied.
            case REQUEST_PERMISSION_SINGLE_CODE:
                if(grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showDialog();
                } else {
                    // Every single-permission request asks for deniedList.get(0), so removing
                    // index 0 removes exactly the permission just granted.
                    grantedList.add(deniedList.remove(0));
                    if (deniedList.size() > 0) {
                        requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
                    } else {
                        onFinish();
                    }
                }
                break;

            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showDialog() {
        // 非强制引导开启权限,直接回调结果
        if (!mBuilder.mIsForce) {
            onFinish();
        } else {
            ToastUtil.show(mActivity, "亲爱的玩家，强烈建议您打开权限！否则会出现无法登陆游戏的问题！");
            // After a denial, false here usually means the system will no longer show its dialog
            // for this permission, so the app settings screen is opened instead.
            boolean shouldShow = shouldShowRequestPermissionRationale(deniedList.get(0));
            if (!shouldShow) {
                try {
                    Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult under REQUEST_SETTING.
                    startActivityForResult(intent, REQUEST_SETTING);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the settings screen cannot be opened, the lists are reported as they
                    // stand.
                    onFinish();
                }
            } else {
                requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
            }
        }
    }

    private void onFinish() {
        // Success means nothing is left denied; the fragment's own list instances are passed, not
        // copies.
        mBuilder.mPermissionCallback.onResult(deniedList.size() == 0, grantedList, deniedList);
    }

}
