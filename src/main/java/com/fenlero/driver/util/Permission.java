/*
 * Answers whether every permission in a set is granted, either by asking the platform through a
 * Context or by scanning result codes already obtained; both return false for an empty array or at
 * the first entry that is not granted.
 */
package com.fenlero.driver.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Permission {
    /**
     * Context.checkSelfPermission exists only from API 23; the annotation silences the lint check
     * but adds no runtime guard.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean verifyPermissions(Context ioContext, String[] ioPermission) {
        boolean llReturn = false;

        if (ioPermission.length >= 1) {
            for (String lsPermission : ioPermission) {
                if (ioContext.checkSelfPermission(lsPermission) != PackageManager.PERMISSION_GRANTED) {
                    return llReturn;
                }
            }

            llReturn = true;
        }

        return llReturn;
    }

    public static boolean verifyPermissions(int[] grantResults) {
        boolean llReturn = false;

        if (grantResults.length >= 1) {
            for (int loPermResult : grantResults) {
                if (loPermResult != PackageManager.PERMISSION_GRANTED) {
                    return llReturn;
                }
            }

            llReturn = true;
        }

        return llReturn;
    }
}
