/*
 * Entry point for runtime permission requests. checkPermissions returns the subset of permissions
 * not yet granted. requestPermission attaches a headless PermissionFragment to the activity, or
 * reuses the one already there, and packs the activity, force flag, callback and permissions into
 * a PermissionBuilder. It hands that builder to the fragment, which runs the system dialogs and
 * reports back through PermissionCallback.
 */
package com.telvonix.sdk.framework.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class AcePermission {

    private static final String FRAGMENT_TAG = "PermissionFragment";

    public static boolean checkPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, so the answer applies to the calling app.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static List<String> checkPermissions(Context context, String... permissions) {
        List<String> mDeniedPermissionList = new ArrayList<>();
        // Below Android M permissions are granted at install time, so nothing counts as denied and
        // the list comes back empty; an empty permissions argument also gives an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String str : permissions) {
                boolean hasPermission = checkPermission(context, str);
                if (!hasPermission) {
                    mDeniedPermissionList.add(str);
                }
            }
        }
        return mDeniedPermissionList;
    }

    public static void requestPermission(Activity activity, PermissionCallback permissionCallback, String... permissions) {
        // Non-forced variant: a denial is reported to the callback without steering the user to
        // settings.
        requestPermission(activity, false, permissionCallback, permissions);
    }

    /**
     * @param isForce：被动拒绝同意权限后是否强制用户开引导权限
     */
    public static void requestPermission(Activity activity, boolean isForce, PermissionCallback permissionCallback, String... permissions) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Looking the fragment up by tag lets repeated requests on one activity reuse a single
        // fragment instead of adding another.
        Fragment permissionFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        PermissionFragment RequestPermissionFragment;

        if(permissionFragment != null) {
            RequestPermissionFragment = (PermissionFragment) permissionFragment;
        } else {
            RequestPermissionFragment = PermissionFragment.newInstance();
            // commitAllowingStateLoss avoids the exception commit would throw after the activity
            // has saved its state. The commit runs later, so the new fragment is not attached yet
            // when request is called below.
            fragmentManager.beginTransaction().add(RequestPermissionFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        PermissionBuilder permissionBuilder = new PermissionBuilder().setActivity(activity)
                                                                     .setIsForce(isForce)
                                                                     .setPermissionCallback(permissionCallback)
                                                                     .setPermissions(permissions);
        // If the fragment is not attached yet, request only stores the builder, and the flow
        // starts from the fragment's onAttach.
        RequestPermissionFragment.request(permissionBuilder);
    }

    /**
     * 权限申请构造类
     */
    public static class PermissionBuilder {
        /**
         * activity实例，执行Fragment操作
         */
        Activity mActivity;
        /**
         * 权限回调
         */
        PermissionCallback mPermissionCallback;
        /**
         * 权限数组
         */
        String[] mPermissions;
        /**
         * true为被动拒绝同意权限后强制用户开启引导权限，false为不引导
         */
        boolean mIsForce;

        public PermissionBuilder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public PermissionBuilder setIsForce(boolean isForce) {
            mIsForce = isForce;
            return this;
        }

        public PermissionBuilder setPermissions(String[] permissions) {
            mPermissions = permissions;
            return this;
        }

        public PermissionBuilder setPermissionCallback(PermissionCallback permissionCallback) {
            mPermissionCallback = permissionCallback;
            return this;
        }
    }

    /**
     * 权限申请回调，返回权限申请结果
     */
    public interface PermissionCallback {
        /**
        * @param isSuccessful: true:成功，false:失败
        * @param grantedList：已申请成功的权限
        * @param deniedList：申请失败的权限
        */
        void onResult(boolean isSuccessful, List<String> grantedList, List<String> deniedList);
    }
}
