package com.fenlero.driver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;

import pe.com.selnelia.util.SDAlertDialog;

/**
 * The user in front of the company library's modal SDAlertDialog, for every test (robolectric.properties).
 * Its showDialog() waits in a nested main loop that it leaves by throwing; under Robolectric's paused
 * looper that throw kills the main looper, so here the user accepts the dialog at once. Dismissed, it
 * stays ShadowDialog's latest dialog, whose message a test reads.
 */
@Implements(value = SDAlertDialog.class, isInAndroidSdk = false)
public class AcceptingUser extends ShadowAlertDialog {

    @RealObject
    private SDAlertDialog dialog;

    @Implementation
    public int showDialog() {
        dialog.dismiss();
        return SDAlertDialog.ACCEPTED;
    }
}
