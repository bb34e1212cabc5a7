/*
 * Checks the camera, microphone and storage permissions and asks for the missing ones in one
 * request. The activity's result callback hands the answer to onRequestPermissionsResult, which
 * reports to the UI thread through Var.runonuithread.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    /**
     * Request code that ties the answer to this request; results carrying other codes are ignored.
     */
    static final int REQUEST = 1;
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Asks for the permissions that are not granted yet.
     */
    public static void init(Context ctx) {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            // Permissions already granted are left out, so a later run asks for nothing when all
            // are held.
            if (ctx.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ((Activity) ctx).requestPermissions(missing.toArray(new String[0]), REQUEST);
        }
    }

    /**
     * All granted restarts the activity so that the camera opens; anything else, an empty answer
     * included, tells the user that the camera can't be had.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST) {
            return;
        }
        // Starting from the length check makes an empty result, as from a cancelled dialog, count
        // as refused; a single denial among three grants also refuses.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            Var.runonuithread(1);
            return;
        }
        Var.runonuithread("Permissions granted, restarting");
    }
}
