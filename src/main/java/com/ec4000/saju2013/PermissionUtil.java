/*
 * Decides, by Android version, which phone permission the app depends on, asks for it through
 * TedPermission, and reads the device's own number once it is held. Android 11 and later use
 * READ_PHONE_NUMBERS, 6.0 through 10 use READ_PHONE_STATE, and below 6.0 nothing is asked at run
 * time. isPermissionGranted and checkPMs share the same version split, so getMyPhoneNumber queries
 * the telephony service only when the matching permission is in place.
 */
package com.ec4000.saju2013;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

public class PermissionUtil {

    public static boolean isPermissionGranted(Context context){

        // Starts true so that devices below Android 6.0, which match neither branch, count as
        // granted.
        boolean isGranted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {  //안드로이드 11 이상에서는 전화접근권한 명시적 체크
            if(!TedPermission.isGranted(context, Manifest.permission.READ_PHONE_NUMBERS)) { //전화번호 읽기권한 체크
                isGranted = false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //안드로이드 6.0~ 10.0 에서는 READ_PHONE_STATE 권한 체크
            if(!TedPermission.isGranted(context, Manifest.permission.READ_PHONE_STATE)) {   //전화상태 읽기권한 체크
                isGranted = false;
            }
        }

        return isGranted;
    }

    public static void checkPMs(Activity activity, PermissionListener permissionListener ){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            TedPermission.with(activity)
                .setPermissionListener(permissionListener)
                .setRationaleConfirmText("동의")
                .setRationaleMessage("본 어플은 사용자 고유아이디를 다루기 위해서 전화접근 권한이 필요합니다..")
                .setDeniedMessage("앱에서 요구하는 권한설정이 필요합니다.\n [설정] > [권한]에서 사용으로 활성화 해주세요.")
                .setGotoSettingButtonText("직접설정")
                .setPermissions(Manifest.permission.READ_PHONE_NUMBERS)
                .check();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            TedPermission.with(activity)
                .setPermissionListener(permissionListener)
                .setRationaleMessage("본 어플은 사용자 고유아이디를 다루기 위해서 전화접근권한이 필요합니다.")
                .setDeniedMessage("앱에서 요구하는 권한설정이 필요합니다.\n [설정] > [권한] 에서 사용으로 활성화 해주세요")
                .setGotoSettingButtonText("직접설정")
                .setPermissions(Manifest.permission.READ_PHONE_STATE)
                .check();
        } else {

             // Below Android 6.0 no prompt is shown and the listener is never called, so this
             // branch opens RunActivity itself and closes the calling screen.
             Intent intent = new Intent(activity, RunActivity.class);
             activity.startActivity(intent);
             activity.finish();
        }
    }

    public static String getMyPhoneNumber(Activity activity) {
        // Stays empty, never null, when the permission is missing or the line number is unknown,
        // so callers can append the result to a URL directly.
        String phone_no ="";

        if (isPermissionGranted(activity)) {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String p_num = telephonyManager.getLine1Number();

            if (p_num != null) phone_no = p_num;
        }
        return phone_no;
    }
}
