/*
 * Robolectric tests that drive the started activity through its buttons and keys, then read back
 * the static state in Var, UIElementManager and the views. They check the splash handoff, effect
 * stepping, the quit question, the vision modes, the torch, VR mode and the volume keys. Every
 * test begins with Host.start, which resets Var's statics and builds the activity. Most then call
 * Host.frames so the splash has given way before any click. Toasts and dialogs are read through
 * Robolectric's shadows, not from the screen.
 */
package ixrelia.VrThermalVisionxiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startShowsTheUiOnceTheSplashEnds() {
        App app = Host.start();
        assertEquals(View.VISIBLE, app.findViewById(R.id.splash).getVisibility());
        // The camera is already open right after start, before any frame is drawn and while the
        // splash still shows.
        assertNotNull(Var.mCamera);
        // Drawing frames is what hands the screen from the splash to holder, so the two asserts
        // below depend on this call.
        Host.frames();
        assertEquals(View.GONE, app.findViewById(R.id.splash).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.holder).getVisibility());
    }

    @Test
    public void effectsStepBothWaysAndLockedEffectsRefuseSnap() {
        App app = Host.start();
        Host.frames();
        // From effect 0, cat steps back and wraps to 8, so 8 is the last index. The toast is that
        // effect's name after one space.
        app.findViewById(R.id.cat).performClick();
        assertEquals(8, Var.cool);
        assertEquals(" " + Var.Effect[8], ShadowToast.getTextOfLatestToast());
        // dog steps forward and wraps 8 back to 0, and five more presses reach 5.
        app.findViewById(R.id.dog).performClick();
        assertEquals(0, Var.cool);
        for (int i = 0; i < 5; i++) {
            app.findViewById(R.id.dog).performClick();
        }
        assertEquals(5, Var.cool);
        // With the preferences a fresh test starts with, effect 5 is locked: freeapp1 shows, and
        // snap only toasts Unlock1 without setting screenshot.
        assertEquals(View.VISIBLE, app.findViewById(R.id.freeapp1).getVisibility());
        app.findViewById(R.id.snap).performClick();
        assertEquals(Var.Unlock1, ShadowToast.getTextOfLatestToast());
        assertFalse(Var.screenshot);
    }

    @Test
    public void backAsksBeforeQuitting() {
        App app = Host.start();
        Host.frames();
        // Back is sent as a key-up, and that is the event the activity answers with the quit
        // question.
        app.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Var.quitm, shadowOf(question).getMessage());
        // The negative button must leave the activity running. idle lets any posted work run
        // before isFinishing is read.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(app.isFinishing());
        // A second back asks again, and this time the positive button finishes the activity.
        app.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(app.isFinishing());
    }

    @Test
    public void visionModeCyclesThroughItsFiveModes() {
        App app = Host.start();
        Host.frames();
        for (int i = 1; i <= 5; i++) {
            // Five clicks on cool from mode 0 go 1, 2, 3, 4 and then wrap to 0 (5 % 5). Each click
            // toasts modetext for the new mode.
            app.findViewById(R.id.cool).performClick();
            assertEquals(i % 5, Var.mode);
            assertEquals(Var.modetext[i % 5], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void flashButtonTogglesTheTorch() {
        App app = Host.start();
        Host.frames();
        ImageButton flash = app.findViewById(R.id.flash);
        flash.performClick();
        // The torch is read from the camera's parameters and the icon from its drawable's resource
        // id, so each click must change both.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Var.mCamera.getParameters().getFlashMode());
        assertEquals(R.drawable.flashon, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Var.mCamera.getParameters().getFlashMode());
        assertEquals(R.drawable.flashoff, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void vrShowsTheStripATapStepsOrLeavesItAndBackLeavesIt() {
        App app = Host.start();
        Host.frames();
        // Entering VR hides barleft and shows scaleimg. Under default settings, a tap on holder
        // leaves VR again.
        app.findViewById(R.id.vr).performClick();
        assertTrue(Var.vrmode);
        assertEquals(View.GONE, app.findViewById(R.id.barleft).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.scaleimg).getVisibility());
        app.findViewById(R.id.holder).performClick();
        assertFalse(Var.vrmode);
        assertEquals(View.VISIBLE, app.findViewById(R.id.barleft).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.scaleimg).getVisibility());
        app.findViewById(R.id.vr).performClick();
        // Back while in VR leaves it, and barright is visible again afterwards.
        app.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(Var.vrmode);
        assertEquals(View.VISIBLE, app.findViewById(R.id.barright).getVisibility());

        // Var.LoadSettingdata is called after the commit so that vrexit false reaches Var. A tap
        // on holder then keeps VR on and steps the effect by one instead of leaving.
        App.preferences.edit().putBoolean("vrexit", false).commit();
        Var.LoadSettingdata();
        app.findViewById(R.id.vr).performClick();
        int effect = Var.cool;
        app.findViewById(R.id.holder).performClick();
        assertTrue(Var.vrmode);
        assertEquals(effect + 1, Var.cool);
    }

    @Test
    public void volumeKeysMoveTheZoomBarOrTheEffectBars() {
        App app = Host.start();
        Host.frames();
        Camera.Parameters params = Var.mCamera.getParameters();
        // The shadow camera is given zoom support and a max-zoom of 60, so the zoom path has a
        // range to work in.
        params.set("zoom-supported", "true");
        params.set("max-zoom", 60);
        Var.mCamera.setParameters(params);
        // With rockerzoom at its default, one volume-up moves sb1 to 10 and shows its text. The
        // zoom becomes 6, which agrees with progress × max-zoom / 100 = 10 × 60 / 100.
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(10, UIElementManager.sb1.getProgress());
        assertEquals(View.VISIBLE, UIElementManager.text_seekbar2.getVisibility());
        assertEquals(6, Var.mCamera.getParameters().getZoom());

        // With rockerzoom off, the same key moves sb and sb2 to 10 instead, sets offset to 0.6 and
        // shows text_seekbar1.
        App.preferences.edit().putBoolean("rockerzoom", false).commit();
        Var.LoadSettingdata();
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(10, UIElementManager.sb.getProgress());
        assertEquals(10, UIElementManager.sb2.getProgress());
        assertEquals(0.6f, Var.offset, 1e-6f);
        assertEquals(View.VISIBLE, UIElementManager.text_seekbar1.getVisibility());
    }
}
