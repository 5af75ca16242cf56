/*
 * Plain stand-in for the Answers kit (usage analytics, a remote service): only what
 * ApplicationClass hands to Fabric; nothing is reported.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    public Answers() {
    }
}
