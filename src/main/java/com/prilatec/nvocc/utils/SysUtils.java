/*
 * Helpers for activities that read device identifiers, check or request permissions, check AppOps
 * modes and test whether the camera can be opened. When checkAppPermission or
 * checkCameraPermission finds access missing, it shows a dialog whose "设置" button opens this app's
 * system settings page. checkPermission instead asks the system for the permission and returns
 * false at once.
 */
package com.prilatec.nvocc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;

import androidx.core.app.ActivityCompat;

public class SysUtils {
    // 获取设备的ANDROID_ID
    public static String getAndroidId(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSerialNumber(){
        return Build.SERIAL;
    }


    /**
      * 显示缺少权限的提示信息
      *
      * @param context
      * @param msg 权限名称
      */
     public static void showMissingPermissionDialog(final Activity context, String msg) {
        // msg is inserted into HTML that Html.fromHtml renders in red, so any markup inside msg is
        // interpreted too. show() needs a live Activity on the UI thread.
        new AlertDialog.Builder(context).setTitle("提示")
            .setMessage(Html.fromHtml("当前应用缺少" + "<font color='#FF0000'>" + msg + "</font>权限。" + "<br/><br/>请点击\"设置\"-\"权限管理\"-允许所需权限。" + "<br/><br/>最后点击两次后退按钮，即可返回。")).setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings(context);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();


     }


    /**
     * 启动应用的设置
     *
     * @param context
     */
    private static void startAppSettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the details screen at this app; it is started from the given
        // Activity, so it opens in that activity's task.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
     }


    public static boolean checkPermission(final Activity context,String msg, String permission){
        if( ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED)
        {
            // The request is asynchronous. false is returned before the user answers, and the
            // answer arrives in the Activity's onRequestPermissionsResult with request code 100.
            ActivityCompat.requestPermissions(context, new String[] {permission }, 100);
            return false;
        }
        return true;
    }

    /**
     * 检测AppOps权限，未授权时弹出提示
     */
    public static boolean checkAppPermission(final Activity context, String msg, String ops) {
        if (!checkAppops(context, ops)) {
            showMissingPermissionDialog(context, msg);
            return false;
        }
        return true;
    }

    /**
     * 权限检测
     *
     * @param context
     * @param ops     AppOpsManager的OPSTR_*常量，如 AppOpsManager.OPSTR_CAMERA
     *                <p>SDK版本低于19时直接返回true；返回true则表示有权限，返回false则表示无权限。
     **/
    public static boolean checkAppops(Context context, String ops) {
        // AppOpsManager is not available below API 19, so those devices are reported as allowed.
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_IGNORED counts as denied; any other mode gives true. Outside a binder call,
        // Binder.getCallingUid() returns this process's own uid.
        return appOps.checkOp(ops, Binder.getCallingUid(), context.getPackageName()) != AppOpsManager.MODE_IGNORED;
    }


    /**
     * 检测相机是否可用，不可用时弹出提示
     */
    public static boolean checkCameraPermission(Activity context) {
        if (!isCameraUseable()) {
            showMissingPermissionDialog(context, "相机");
            return false;
        }
       return true;
    }


    /**
     * 测试相机硬件是否可用
     */
    public static boolean isCameraUseable() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // Camera.open() opens the first back-facing camera and returns null if there is none.
            // The NullPointerException on the next line is then caught like any other failure, and
            // the result is false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        // The camera is released whenever it was opened, even if a later step failed, so this test
        // does not keep it locked.
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

}
