/*
 * Launches the app the way the system launcher would and checks what appears. It resolves the
 * manifest's launcher intent, starts that activity through Robo.start, which runs setup and idles
 * the main looper, and confirms it is StartActivity under MyApplicationClass. It then checks that
 * three home views are on screen and saves a PNG of the whole window.
 */
package com.renlazo.bgremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** Starts the app from the manifest's launcher and writes the screen it shows to target/. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplicationClass);
        // The activity class comes from the name in this intent, so the test follows whatever the
        // manifest marks as launcher rather than naming StartActivity itself.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robo.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        assertTrue(home instanceof StartActivity);
        for (int id : new int[]{R.id.cv_bgremover, R.id.cv_creation, R.id.button6}) {
            // VISIBLE only reads the view's own flag, while isShown also needs every ancestor
            // visible and attached to a window, so both are asserted.
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
            assertTrue(home.findViewById(id).isShown());
        }
        View screen = home.getWindow().getDecorView();
        // The relative path resolves against the working directory, and the target folder must
        // already exist or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            Robo.snapshot(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
