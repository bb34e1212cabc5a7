/*
 * Shared setup for the Robolectric tests, which must call start first. start resets Var's statics,
 * builds the activity and then plays the renderer's surface callbacks on the test thread. Tests
 * then call frames to get past the splash. frame draws one frame and drains the main looper, idle
 * only drains it, and until polls a condition while draining, for work that background threads
 * post back.
 */
package ixrelia.VrThermalVisionxiaomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/**
 * Does the host's part of a start under Robolectric: the user's grant of the permissions, a back
 * camera with flash and autofocus, and the GL thread's surface and frame callbacks.
 */
class Host {
    /**
     * Kept so that tests can pause and resume the activity that start built.
     */
    static ActivityController<App> controller;

    static App start() {
        // Var's statics outlive an activity, as in a process that is not restarted.
        Var.framc = 0;
        Var.Recording = false;
        Var.lastrecord = false;
        Var.screenshot = false;
        Var.saving = false;
        Var.imagefromcamera = true;
        Var.vrmode = false;
        Var.flashmode = false;
        Var.mode = 0;
        Var.currentCameraId = 0;
        Var.lastfilepath = null;
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, so its first start already
        // finds them held.
        shadowOf(app).grantPermissions(PermissionManager.PERMISSIONS);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing. Tests that need more cameras add them before
        // calling start, as RendererTest does with a front camera at id 1.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        // setup takes the activity through create, start and resume. App.mView is read only after
        // this.
        controller = Robolectric.buildActivity(App.class).setup();
        // The renderer gets null GL arguments and a 640 by 360 surface, the size the preview-size
        // check in RendererTest relies on.
        App.mView.mRenderer.onSurfaceCreated(null, null);
        App.mView.mRenderer.onSurfaceChanged(null, 640, 360);
        return controller.get();
    }

    /**
     * Frames, as the GL thread draws them, until the splash gives way.
     */
    static void frames() {
        // The loop is capped at 200 frames so a splash that never clears cannot hang the test. The
        // caller's asserts then fail instead.
        for (int i = 0; i < 200 && UIElementManager.splashholder.getVisibility() == View.VISIBLE; i++) {
            frame();
        }
    }

    static void frame() {
        App.mView.mRenderer.onDrawFrame(null);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs what background threads post to the UI thread until done holds, for at most 10 s.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // 1000 rounds of a 10 ms sleep give the 10 s bound. The condition is checked before
            // each sleep.
            Thread.sleep(10);
            idle();
        }
        // This final drain runs anything posted after the last check, including after a timeout.
        idle();
    }
}
