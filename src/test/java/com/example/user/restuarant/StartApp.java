/*
 * Draws MainActivity's first screen and dumps its texts. setup runs the lifecycle, and idling the
 * main looper lets posted work finish before print walks the view tree. The decor view is then
 * drawn into a bitmap sized to its laid-out bounds, and the bitmap is written out as PNG.
 */
package com.example.user.restuarant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app's launcher, MainActivity, under Robolectric against the running web service
 * stand-in, prints the texts on its screen and saves a picture of it as target/main-screen.png.
 * Run by name only (see the README); the test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void mainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View decor = main.getWindow().getDecorView();
        print(decor);
        // NATIVE graphics mode makes draw produce real pixels; the decor view must have a non-zero
        // width and height, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws FileNotFoundException.
        File file = new File("target/main-screen.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved as " + file.getAbsolutePath());
    }

    static void print(View view) {
        // A view that is invisible or gone is skipped together with all its children, even
        // children that are themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // The instanceof test sits in the loop condition, so a plain View runs no iterations and
        // the walk stays depth-first in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
