/*
 * Asks the package manager which activity answers the launcher intent for this app, starts it
 * through Robolectric with that intent, and checks that a login button is present. It then draws
 * the window's decor view into a bitmap and writes it as a PNG. The path comes from the
 * "screenshot" system property and defaults to target/screen.png.
 */
package com.zaldatec;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the manifest's launcher, as the system would, and saves a picture of what it shows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends ClinicTest {

    @Test
    public void launcherShowsTheSignInScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken as the launcher.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup runs create, start and resume, and visible attaches the window, so the decor view
        // has a size to draw.
        Activity activity = Robolectric.buildActivity(type, main).setup().visible().get();
        assertNotNull(activity.findViewById(R.id.login_btn));

        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view, which is 360 by 640 dp at xhdpi under the configured
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100; PNG is lossless, so the setting does not change the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
