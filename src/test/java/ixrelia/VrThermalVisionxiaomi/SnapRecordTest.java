/*
 * Robolectric tests of saved output: a snap written as JPEG and then opened through gallery and
 * share, a camera-key recording to MP4, and a recording whose folder cannot be made. After each
 * request the test draws a frame so the renderer acts on it. Where the save finishes later, it
 * waits with Host.until on a flag or the record icon. Results are read from Var.lastfilepath,
 * App.preferences, toasts and the intents the activity starts.
 */
package ixrelia.VrThermalVisionxiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SnapRecordTest {
    @Test
    public void snapSavesTheFrameAsJpegThatGalleryOpensAndShareSends() throws Exception {
        App app = Host.start();
        Host.frames();
        app.findViewById(R.id.snap).performClick();
        // The snap is taken on the next drawn frame, and saving turns false once the write is
        // done.
        Host.frame();
        Host.until(() -> !Var.saving);
        try (FileInputStream in = new FileInputStream(Var.lastfilepath)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals(Var.lastfilepath, App.preferences.getString("lastfilepath", null));
        // storedInt is 1 after this first save.
        assertEquals(1, App.preferences.getInt("storedInt", 0));
        assertEquals(Var.Message[2], ShadowToast.getTextOfLatestToast());

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + Var.lastfilepath), "image/*");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        // A resolver is registered for the ACTION_VIEW intent so gal has an app to open the file
        // with. share1 starts a chooser whose wrapped send lists the same URI in EXTRA_STREAM.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, viewer);
        app.findViewById(R.id.gal).performClick();
        assertEquals(view.getData(), shadowOf(app).getNextStartedActivity().getData());
        app.findViewById(R.id.share1).performClick();
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(view.getData(), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }

    @Test
    public void cameraKeyRecordsAVideoAndStopsIt() throws Exception {
        App app = Host.start();
        Host.frames();
        // camerarec makes the camera key start and stop a recording, and the reload carries it
        // into Var.
        App.preferences.edit().putBoolean("camerarec", true).commit();
        Var.LoadSettingdata();
        cameraKey(app);
        Host.frame();
        // A frame is drawn after each press before anything is checked. The icon is camerarec1
        // while recording and goes back to camerarec once the MP4 is written.
        assertFalse(Var.realrecordingend);
        assertEquals(R.drawable.camerarec1, shadowOf(UIElementManager.record.getDrawable()).getCreatedFromResId());
        Host.frame();
        cameraKey(app);
        Host.frame();
        Host.until(() -> shadowOf(UIElementManager.record.getDrawable()).getCreatedFromResId() == R.drawable.camerarec);
        assertTrue(Var.realrecordingend);
        assertTrue(Var.lastfilepath.endsWith(".mp4"));
        assertTrue(new File(Var.lastfilepath).length() > 0);
        assertEquals(Var.lastfilepath, App.preferences.getString("lastfilepath", null));
        assertEquals(Var.Message[3], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordingThatCannotStartLeavesTheAppUsable() throws Exception {
        App app = Host.start();
        Host.frames();
        // Storage where the folder should be is taken by a file.
        File folder = new File(Environment.getExternalStorageDirectory(), Var.apppathname);
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        // rec then fails, toasts filewriteerror and leaves Recording false. A second click still
        // starts a recording, so the failure leaves no stuck state.
        app.findViewById(R.id.rec).performClick();
        Host.frame();
        assertEquals(Var.filewriteerror, ShadowToast.getTextOfLatestToast());
        assertFalse(Var.Recording);
        app.findViewById(R.id.rec).performClick();
        assertTrue(Var.Recording);
    }

    private static void cameraKey(App app) {
        // Down then up, the pair a real key press sends.
        app.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        app.onKeyUp(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
    }
}
