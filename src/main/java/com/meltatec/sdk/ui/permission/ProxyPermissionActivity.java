/*
 * Runs a runtime permission request from an invisible activity and reports the outcome through
 * MPermissionHelper under the key from the permission_key extra. onCreate checks the permissions
 * in the permission_content extra; if any is missing, it shows a tip dialog and calls
 * requestPermissions only after the user confirms. Results arrive in onRequestPermissionsResult
 * or, after a trip to the app settings screen, in onActivityResult, and both recheck the real
 * grant state. Outcomes are reported through handleGranted or handleDenied, and each of them also
 * closes the activity.
 */
package com.meltatec.sdk.ui.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.WindowManager;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.MPermissionHelper;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProxyPermissionActivity extends Activity {

    /**
     * Message for the AlertDialog that follows a denial, read from the permission_tip extra.
     */
    private String tipMessage;

    /**
     * Key passed to MPermissionHelper; it is set only when a request is actually made or when the
     * permissions are already held.
     */
    private String permissionKey;
    /**
     * Read from permission_dialog, default false; when false, a denial is reported at once instead
     * of offering a second dialog.
     */
    private boolean showDialog;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OMLog.log("[ACE-PERMISSION]", "onActivityResult");
        OMLog.log("[ACE-PERMISSION]", "requestCode: " + requestCode);
        OMLog.log("[ACE-PERMISSION]", "resultCode: " + resultCode);
        // requestCode is only logged; whatever screen returned, the permissions from the launching
        // intent are checked again.
        String[] permissions = getIntent().getStringArrayExtra("permission_content");
        if (hasAllPermissions(permissions)) {
            handleGranted();
        } else {
            handleDenied(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0 makes this window invisible, so only the dialogs appear over the calling screen.
        lp.alpha = 0f;
        getWindow().setAttributes(lp);
        // Only a fresh launch starts the flow, so a recreated instance neither shows the tip
        // dialog nor requests again.
        if (savedInstanceState == null) {
            String id = getIntent().getStringExtra("permission_key");
            tipMessage = getIntent().getStringExtra("permission_tip");
            showDialog = getIntent().getBooleanExtra("permission_dialog", false);
            final String[] permissions = getIntent().getStringArrayExtra("permission_content");
            if (hasAllPermissions(permissions)) {
                OMLog.log("[ACE-PERMISSION]", "权限已同意，无需再次申请");
                permissionKey = id;
                handleGranted();
            } else {
                String msg = StringUtils.getString(ResourcesUtil.getStringId(this, "m_permission_tip_content"));
                //START申请
                OMLog.log("[ACE-PERMISSION]", "开始申请权限");
                boolean isMultiple = false;
                // A single storage or phone-state permission gets its own tip text, and any other
                // single permission keeps the general text; two or more permissions set isMultiple
                // for the tip dialog.
                if (permissions.length == 1) {
                    if (permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE") ||
                            permissions[0].equals("android.permission.READ_EXTERNAL_STORAGE")) {
                        msg = StringUtils.getString(ResourcesUtil.getStringId(this, "m_permission_tip_content_storage"));
                    } else if (permissions[0].equals("android.permission.READ_PHONE_STATE")) {

                        msg = StringUtils.getString(ResourcesUtil.getStringId(this, "m_permission_tip_content_phone"));
                    }
                } else {
                    isMultiple = true;
                }

                AceDialogHelper.showPermissionTipDialog(ProxyPermissionActivity.this
                        , msg, isMultiple, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog dialog) {
                                requestPermissionsOrFinish(id, permissions);
                            }
                        });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty array is delivered when the request was interrupted, and the method then
        // returns without reporting or finishing.
        if (permissions.length == 0) {
            return;
        }
        Map<String, Boolean> permissionGrantResults = new ArrayMap<>();
        for (String permission : permissions) {
            // The grant state is read again with checkSelfPermission instead of taken from
            // grantResults, and the map collapses duplicate permission names.
            permissionGrantResults.put(permission,
                    ContextCompat.checkSelfPermission(this, permission) ==
                            PackageManager.PERMISSION_GRANTED);
        }
        if (permissionGrantResults.containsValue(false)) {
            List<String> fails = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : permissionGrantResults.entrySet()) {
                if (!entry.getValue()) {
                    fails.add(entry.getKey());
                }
            }
            List<String> rationalePermissions = new ArrayList<>();
            for (String s : fails) {
                // A denied permission with no rationale is one the system will no longer show a
                // request dialog for, as after the user chose don't ask again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                    rationalePermissions.add(s);
                }
            }
            if (showDialog) {
                // For example, CAMERA blocked and STORAGE simply denied gives a rationale list of
                // only STORAGE, so the dialog requests STORAGE again; if both were blocked, the
                // list is empty and the dialog leads to settings for both.
                if (rationalePermissions.isEmpty()) {
                    showPermissionDialog(fails.toArray(new String[0]), true);
                } else {
                    showPermissionDialog(rationalePermissions.toArray(new String[0]), false);
                }
            } else {
                // Without the second dialog, inSetting is true only when none of the failed
                // permissions can still be requested again.
                handleDenied(rationalePermissions.isEmpty());
            }
        } else {
            handleGranted();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private void requestPermissionsOrFinish(String id, String[] permissions) {
        // An empty key or no permissions closes the activity without calling MPermissionHelper.
        if (!TextUtils.isEmpty(id) && permissions != null && permissions.length > 0) {
            permissionKey = id;
            // Below API 23 permissions are granted at install time, so they are reported as
            // granted; an exception from requestPermissions is reported the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    requestPermissions(permissions, 986);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleGranted();
                }
            } else {
                handleGranted();
            }
        } else {
            finish();
        }
    }

    private void handleGranted() {
        MPermissionHelper.handleYes(permissionKey);
        finish();
    }

    private void handleDenied(boolean inSetting) {
        MPermissionHelper.handleNo(permissionKey, inSetting);
        finish();
    }

    private void showPermissionDialog(final String[] permissions, boolean openSettings) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(tipMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (openSettings) {
                            OMLog.log("[ACE-PERMISSION]", "launch app settings");
                            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            settings.setData(Uri.fromParts("package", getPackageName(), null));
                            settings.putExtra("permission_content", permissions);
                            // 5555 is the request code; when the user returns, onActivityResult
                            // runs the recheck.
                            startActivityForResult(settings, 5555);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permissions, 986);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Cancel reports a denial and passes openSettings as the inSetting flag.
                        handleDenied(openSettings);
                    }
                })
                .show();
    }

    public boolean hasAllPermissions(String[] permissions) {
        // An empty array counts as all granted, and the loop returns false at the first permission
        // that is missing.
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

}
