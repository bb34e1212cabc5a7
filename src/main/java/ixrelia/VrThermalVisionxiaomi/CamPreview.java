/*
 * Chooses camera preview sizes from a supported list: the smallest size whose width-to-height
 * ratio is near a target, the smallest size overall, or whether a given width and height is
 * listed.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.hardware.Camera;

import java.util.List;

public class CamPreview {
    /**
     * Tolerance on aspect ratio: for a 1920x1080 target (1.778), 1280x720 matches while 640x480
     * (1.333) does not.
     */
    private static final double epsilon = 0.17;
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizeList, int w, int h) {
        double targetRatio = (double) w / (double) h;

        Camera.Size optimalSize = null;
        for (Camera.Size size : sizeList) {
            double ratio = (double) size.width / (double) size.height;
            if (Math.abs(targetRatio - ratio) < epsilon) {
                if (null == optimalSize
                        || (optimalSize.height > size.height && optimalSize.width > size.width)) {
                    optimalSize = size;
                }
            }
        }

        // no size matches the aspect ratio: fall back to the last listed size
        if (optimalSize == null) {
            for (Camera.Size size : sizeList) {
                optimalSize = size;

            }
        }

        return optimalSize;
    }

    /**
     * Compares by width and height only, not by object identity.
     */
    public static boolean containsSize(List<Camera.Size> list, Camera.Size o) {
        for (Camera.Size s : list) {
            if (s.width == o.width && s.height == o.height) {
                return true;
            }
        }
        return false;
    }

    public static Camera.Size getSmallestSize(List<Camera.Size> sizes) {
        Camera.Size optimalSize = null;
        for (Camera.Size size : sizes) {
            // Same strictly-smaller rule as above with no ratio filter; returns null for an empty
            // list.
            if (null == optimalSize || (optimalSize.height > size.height && optimalSize.width > size.width)) {
                optimalSize = size;
            }
        }
        return optimalSize;
    }

}
