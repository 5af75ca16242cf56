package com.fenlero.driver.start;

import android.Manifest;
import android.os.Looper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Android system does for the app when Robolectric is its host (the start runner and the
 * tests share it): the backend stand-in on this machine, the permissions a user grants, and time
 * passing on the paused main looper while AsyncTasks and sockets work on real threads.
 */
public final class Host {

    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Host() {
    }

    public static void startBackend() throws Exception {
        backend.Backend.start();
    }

    /** Lets real threads run for the given time while the main looper's clock follows it. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }
}
