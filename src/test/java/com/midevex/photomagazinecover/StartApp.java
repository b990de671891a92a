package com.midevex.photomagazinecover;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: runs the manifest's launcher activity and writes a PNG of its
 * screen to target/start.png. Not part of the test suite; the README says how to run it.
 */
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Activity activity = launchApp();
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target", "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + "; its screen: " + png.getAbsolutePath());
    }
}
