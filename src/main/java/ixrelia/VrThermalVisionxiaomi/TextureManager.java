/*
 * LoadGalImage runs on the caller's thread, stores the decoded bitmap in image and asks the view
 * to render. MainRenderer takes the bitmap from there and clears the field.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Hands gallery images to the renderer, which uploads the newest one on its next frame.
 */
public class TextureManager {
    public static String Lastimagepath;
    /**
     * Volatile because the loader writes it and the GL thread reads and clears it.
     */
    static volatile Bitmap image;
    private static final int MAX_SIZE = 2048;

    /**
     * Decodes the file, halved until it fits a MAX_SIZE texture. The path is remembered even when
     * the file can't be decoded, so that next and prev can step past it.
     */
    public static void LoadGalImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Only the bounds are read first. A 5000 by 3000 file needs inSampleSize 4, since 5000/2 =
        // 2500 is still above 2048 but 5000/4 = 1250 fits. A file that can't be read leaves image
        // null, which the renderer skips.
        while (options.outWidth / options.inSampleSize > MAX_SIZE || options.outHeight / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Lastimagepath = path;
        image = BitmapFactory.decodeFile(path, options);
        App.mView.requestRender();
    }
}
