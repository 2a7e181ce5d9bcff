/*
 * Runs the launcher activity on a simulated 360 by 640 dp xhdpi device, then reports what it drew.
 * The order of steps matters. The backend, the permissions and the location providers must all be
 * set up before buildActivity, because the activity may read them while it is being created. The
 * main looper is drained before the screenshot so that work the activity posted during setup is
 * already on screen.
 */
package com.david.extreme_trip;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The README's start command. It plays the host's part only: starts the backend stand-in, grants
 * the permissions and turns location on as a device would, launches Activity_MainActivity, writes
 * a screenshot of the screen to target/screenshot.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow grants these permissions up front, so permission checks made while
        // the activity starts return granted and no request dialog is needed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched on so that any check the app makes for an enabled provider
        // succeeds, as it would on a phone with location turned on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // setup() drives the activity through create, start, resume and making it visible, so the
        // decor view has been laid out by the time this returns.
        Activity_MainActivity activity = Robolectric.buildActivity(Activity_MainActivity.class).setup().get();
        // Runs tasks still queued on the main looper, such as handler posts made during setup, so
        // their effects appear in the screenshot and the printed texts.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The size comes from the qualifiers: 360 by 640 dp at the 2x xhdpi density gives 720 by
        // 1280 pixels. createBitmap throws if either side is zero, that is, if the view was never
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Under GraphicsMode NATIVE this renders real pixels; without it, Robolectric's legacy
        // mode would not produce a real drawing.
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. The target folder must already
        // exist, or FileOutputStream throws FileNotFoundException.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks the tree depth-first in child order, printing each non-empty text as it is reached.
     * Button labels print too, because buttons are TextViews.
     */
    private static void printTexts(View view) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree, so hidden texts
        // inside a visible layout never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
