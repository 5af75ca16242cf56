/*
 * Plain stand-in for Crashlytics' kit (crash reporting, a remote service): only what
 * ApplicationClass hands to Fabric; nothing is reported.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
