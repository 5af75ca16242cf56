/*
 * Plain stand-in for Fabric's Kit: the base of the kits (Crashlytics, Answers) that Fabric.with
 * starts. Nothing is reported anywhere.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
