/*
 * Reports whether this app's process has foreground importance by scanning ActivityManager's
 * running app processes for one named after the package.
 */
package com.brilano.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ForegroundChecker {
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String pkgName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // A null list, an empty list or no match all yield false.
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo rpi : list) {
                // Only a process named exactly after the package matches.
                if (rpi.processName.equals(pkgName) && rpi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
