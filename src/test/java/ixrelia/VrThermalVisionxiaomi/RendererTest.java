/*
 * Robolectric tests of the rendering side. They compile the three shader sources with an external
 * validator and follow the camera through surface creation, swap and pause. They pick an image and
 * step through its folder by taps, and they feed results to the permission handler. Each test
 * starts the app through Host and reads results from Var, TextureManager, the shadow camera and
 * the shadow activity. Host.until is used wherever a result is posted later.
 */
package ixrelia.VrThermalVisionxiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RendererTest {
    @Test
    public void shadersCompileAsOpenGlEs2() throws Exception {
        compile("vert", MainRenderer.VERTEX);
        compile("frag", MainRenderer.CAMERA_FRAGMENT);
        compile("frag", MainRenderer.IMAGE_FRAGMENT);
    }

    /**
     * #version 100 is prepended so the sources are checked as OpenGL ES 2 GLSL. glslangValidator
     * takes the stage from the .vert or .frag extension and must be on the PATH. Its output
     * becomes the failure message when the exit code is not 0.
     */
    private static void compile(String stage, String source) throws Exception {
        File file = File.createTempFile("shader", "." + stage);
        Files.write(file.toPath(), ("#version 100\n" + source).getBytes());
        Process validator = new ProcessBuilder("glslangValidator", file.getPath()).redirectErrorStream(true).start();
        String output = new String(validator.getInputStream().readAllBytes());
        assertEquals(output, 0, validator.waitFor());
    }

    @Test
    public void surfaceOpensTheCameraSwapTakesTheOtherAndPauseReleasesIt() {
        // A front camera is added at id 1 before start, so swap has another camera to take.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        Host.start();
        Camera back = Var.mCamera;
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isPreviewing());
        Camera.Parameters params = back.getParameters();
        // The preview size must be the one getOptimalPreviewSize picks for the 640 by 360 surface
        // that Host gives.
        Camera.Size chosen = CamPreview.getOptimalPreviewSize(params.getSupportedPreviewSizes(), 640, 360);
        assertEquals(chosen, params.getPreviewSize());

        // Swap releases the back camera and opens id 1.
        UIElementManager.swapCamera.performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // Pause sets mCamera to null. The test replays onSurfaceCreated after resume, and the
        // reopened camera is still id 1, so the chosen camera lasts across a pause.
        Host.controller.pause();
        assertNull(Var.mCamera);
        Host.controller.resume();
        App.mView.mRenderer.onSurfaceCreated(null, null);
        assertNotNull(Var.mCamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void pickedImageIsDrawnAndTapsStepThroughItsFolder() throws Exception {
        App app = Host.start();
        Host.frames();
        // The MediaStore insert gives a content URI whose DATA column is a file path. That folder
        // is filled with three PNGs, with the picked one sorted between a.png and c.png, plus a
        // text file that the listing must leave out for the size to be 3.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "b.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        String picked = row.getString(0);
        File dir = new File(picked).getParentFile();
        dir.mkdirs();
        for (String name : new String[]{"a.png", new File(picked).getName(), "c.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        new File(dir, "notes.txt").createNewFile();

        // holder is hidden while the picker is open. A cancel keeps the camera as the image source
        // and shows holder again.
        UIButtonHandler.browse();
        ShadowActivity.IntentForResult picker = picker(app);
        assertEquals(View.GONE, app.findViewById(R.id.holder).getVisibility());
        shadowOf(app).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Var.imagefromcamera);
        assertEquals(View.VISIBLE, app.findViewById(R.id.holder).getVisibility());

        UIButtonHandler.browse();
        picker = picker(app);
        // The pick uses request code 1561. An OK result stores the path and loads the image, and
        // the next drawn frame consumes it, leaving TextureManager.image null.
        assertEquals(1561, picker.requestCode);
        shadowOf(app).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(picked, TextureManager.Lastimagepath);
        assertNotNull(TextureManager.image);
        Host.frame();
        assertNull(TextureManager.image);

        // The folder list loads in the background. A tap at the right edge steps forward with
        // wrap, so three taps return to the pick, and a tap at x 0 steps back. For example, if at
        // is 1: one right gives 2, three rights give 1, then a left gives 0 = (1 + 2) % 3.
        Host.until(() -> Var.FileListloaded);
        assertEquals(3, Var.files.size());
        int at = Var.files.indexOf(picked);
        tap(App.mView.getWidth() - 1);
        assertEquals(Var.files.get((at + 1) % 3), TextureManager.Lastimagepath);
        tap(App.mView.getWidth() - 1);
        tap(App.mView.getWidth() - 1);
        assertEquals(picked, TextureManager.Lastimagepath);
        tap(0);
        assertEquals(Var.files.get((at + 2) % 3), TextureManager.Lastimagepath);

        // browse twice in a row followed by a second pick must still list three files, not
        // duplicates.
        UIButtonHandler.browse();
        UIButtonHandler.browse();
        shadowOf(app).receiveResult(picker(app).intent, Activity.RESULT_OK, new Intent().setData(uri));
        Host.until(() -> Var.FileListloaded);
        assertEquals(3, Var.files.size());
    }

    private static ShadowActivity.IntentForResult picker(App app) throws InterruptedException {
        // until drains the main looper while it waits for the picker's start, and only then is the
        // start taken off the shadow's queue.
        Host.until(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
        return shadowOf(app).getNextStartedActivityForResult();
    }

    private static void tap(float x) {
        // A lone ACTION_UP at y 10 is all these taps send, and the asserts show the view steps on
        // it.
        App.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void grantedPermissionsRestartTheAppAndARefusalSaysWhy() {
        App app = Host.start();
        int granted = PackageManager.PERMISSION_GRANTED;
        // One denial among the three results keeps the app running and toasts Message[1].
        app.onRequestPermissionsResult(PermissionManager.REQUEST, PermissionManager.PERMISSIONS,
                new int[]{granted, PackageManager.PERMISSION_DENIED, granted});
        Host.idle();
        assertFalse(app.isFinishing());
        assertEquals(Var.Message[1], ShadowToast.getTextOfLatestToast());

        // When all three are granted, the activity finishes and starts its own intent again.
        app.onRequestPermissionsResult(PermissionManager.REQUEST, PermissionManager.PERMISSIONS,
                new int[]{granted, granted, granted});
        assertTrue(app.isFinishing());
        assertEquals(app.getIntent(), shadowOf(app).getNextStartedActivity());
    }
}
