/*
 * The single test method drives a loop. Every 200 ms of settled time it checks whether the
 * controller holds an activity it has not printed yet, then looks for an Intent that the
 * application or the current activity started and builds that activity as the new current one. The
 * run ends once QUIET_MILLIS pass with no new screen and no launch. print walks the decor view for
 * visible text, then renders the same view into a fixed-size bitmap.
 */
package com.fenlero.driver.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlero.driver.activity.ActCloudSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner (README): Robolectric is the app's host here. It starts the backend
 * stand-in, grants what the system would grant, launches ActCloudSync and follows the app from
 * screen to screen, printing each one (activity and visible texts) and saving a PNG of it under
 * target/screens. Run by start.sh; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Set with a system property, for example -Dstart.quiet=15000; the default is 8000 ms.
     */
    private static final long QUIET_MILLIS = Long.getLong("start.quiet", 8000);

    @Test
    public void start() throws Exception {
        Host.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so that runtime permission checks pass without any dialog.
        shadowOf(app).grantPermissions(Host.PERMISSIONS);
        // Drawing over other apps is a settings permission rather than a runtime one, so it is
        // granted through the settings shadow.
        ShadowSettings.setCanDrawOverlays(true);

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(ActCloudSync.class).setup();
        int screen = 0;
        Activity shown = null;
        long last = System.currentTimeMillis();
        // last is reset on each new screen and on each launch, so only an idle stretch of
        // QUIET_MILLIS ends the loop.
        while (System.currentTimeMillis() - last < QUIET_MILLIS) {
            Host.settle(200);
            Activity current = controller.get();
            // The comparison is by identity, so each activity instance is printed once; the first
            // pass prints ActCloudSync as screen 1.
            if (current != shown) {
                shown = current;
                print(++screen, current);
                last = System.currentTimeMillis();
            }
            // Intents started from the application are checked first, then those from the
            // activity; at most one is taken per pass.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            // An intent with no component, such as a settings action, names no class to build and
            // is skipped.
            if (next != null && next.getComponent() != null) {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, next).setup();
                last = System.currentTimeMillis();
            }
        }
        System.out.println("start: no new screen for " + QUIET_MILLIS + " ms; stopping");
    }

    private static void print(int number, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("=== screen " + number + ": " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("    " + text);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The view is laid out at a fixed 480 by 800 pixels so it has a nonzero size to draw at
        // the bitmap's dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // For example, screen 3 showing ActCloudSync becomes 03-ActCloudSync.png, which overwrites
        // a file of the same name from an earlier run.
        File png = new File(dir, String.format("%02d-%s.png", number, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    (saved " + png.getPath() + ")");
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, whitespace-only ones are dropped, and the rest are collected
            // depth-first in child order.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
