/*
 * A smoke run with no asserts: it fails only if starting, drawing or writing the file throws. It
 * uses native graphics in the land configuration. After the splash, it prints whether the splash
 * and holder show, whether the camera is open, and the current effect and mode text. It then draws
 * the decor view into a PNG.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host (mvn -q test -Dtest=Start), prints what the screen
 * shows once the splash has given way and draws the landscape window into target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class Start {
    @Test
    public void start() throws Exception {
        App app = Host.start();
        Host.frames();
        // modetext entries are trimmed before printing, while Effect names are printed as they
        // are.
        System.out.println("splash " + shown(R.id.splash, app) + ", holder " + shown(R.id.holder, app)
                + ", camera " + (Var.mCamera != null ? "open" : "closed") + ", effect " + Var.Effect[Var.cool]
                + ", " + Var.modetext[Var.mode].trim());
        View window = app.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is what makes this Canvas drawing produce real pixels. The target
        // folder must already exist, as it does under a Maven build.
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn into target/start.png");
    }

    private static String shown(int id, App app) {
        return app.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
