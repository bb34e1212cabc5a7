/*
 * Binds the activity's views to static fields, routes every button tap through one listener to
 * Clicker, and maps sliders to zoom and offset in UIButtonHandler. Clicker turns the tapped view
 * into a code, blocks snap and record for locked effects, runs the action and plays feedback
 * sounds. VR mode hides the side bars and ad; there a tap on the holder steps effects and finally
 * restores the normal layout through reinitui. uiinit must run once before any other method here
 * or in UIButtonHandler, since they read the fields it sets.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import lib.helper.Toast;
import lib.vsb.VerticalSeekBar;

public class UIElementManager {
    public static ImageButton flash;
    public static ImageButton swapCamera;
    public static ImageButton snapPic;
    public static ImageButton gallery;
    public static ImageButton effectchange;
    public static ImageButton share;
    public static ImageButton record;
    public static ImageButton set;
    public static VerticalSeekBar sb1;
    public static SeekBar sb;
    public static SeekBar sb2;
    public static ProgressBar pb;
    public static ImageView appname;
    public static ImageView dog;
    public static ImageView cat;
    public static ImageView vr;
    public static View freeapp;
    public static View freeapp1;
    public static ImageView za;
    public static ImageView zb;
    public static ImageView temp;
    public static ImageView temp1;
    protected static TextView text_seekbar1;
    protected static TextView text_seekbar11;
    public static TextView text_seekbar2;
    public static RelativeLayout splashholder;
    public static RelativeLayout uiholder;
    static SoundPool soundPool;
    /**
     * Sound ids returned by SoundPool.load: sound is the shutter, sound1 the click.
     */
    private static int sound = 0;
    private static int sound1 = 0;
    /**
     * Counts effect steps taken by taps in VR mode; reinitui sets it back to 0.
     */
    static int reset;
    /**
     * The holder layout itself, so a tap anywhere on it acts as the focus button.
     */
    public static View focus;
    private static View.OnClickListener click;

    /**
     * Multiplies the current layout size and truncates, e.g. width 100 with scalex 1.5 becomes
     * 150, and height 101 with scaley 0.5 becomes 50.
     */
    static void setscale(View target, Float scalex, Float scaley) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        lp.height = (int) ((lp.height * scaley));
        lp.width = (int) ((lp.width * scalex));
        target.setLayoutParams(lp);
    }

    /**
     * Looks up the views from App.ctx, wires the listeners and hides controls the device lacks.
     * Var.LoadStrings runs before any toast text is needed.
     */
    public static void uiinit() {

        // Two streams, so the click that follows the shutter sound does not cut it off.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        sound = soundPool.load(App.ctx, R.raw.snap, 1);
        sound1 = soundPool.load(App.ctx, R.raw.click, 1);
        ((Activity) App.ctx).findViewById(R.id.scaleimg).setVisibility(View.GONE);
        Var.LoadStrings();
        Var.cool = 0;
        RelativeLayout rl = (RelativeLayout) ((Activity) App.ctx).findViewById(R.id.camera);
        rl.addView(App.mView, rl.getBottom());
        splashholder = (RelativeLayout) ((Activity) App.ctx).findViewById(R.id.splash);
        uiholder = (RelativeLayout) ((Activity) App.ctx).findViewById(R.id.holder);
        // The control layout stays invisible behind the splash until something else shows it.
        uiholder.setVisibility(View.INVISIBLE);
        appname = (ImageView) ((Activity) App.ctx).findViewById(R.id.appname);
        pb = (ProgressBar) ((Activity) App.ctx).findViewById(R.id.pb);

        swapCamera = (ImageButton) ((Activity) App.ctx).findViewById(R.id.button);
        snapPic = (ImageButton) ((Activity) App.ctx).findViewById(R.id.snap);
        gallery = (ImageButton) ((Activity) App.ctx).findViewById(R.id.gal);
        effectchange = (ImageButton) ((Activity) App.ctx).findViewById(R.id.cool);
        share = (ImageButton) ((Activity) App.ctx).findViewById(R.id.share1);
        flash = (ImageButton) ((Activity) App.ctx).findViewById(R.id.flash);
        focus = uiholder;
        record = (ImageButton) ((Activity) App.ctx).findViewById(R.id.rec);
        set = (ImageButton) ((Activity) App.ctx).findViewById(R.id.setting);
        sb = (SeekBar) ((Activity) App.ctx).findViewById(R.id.sb);
        sb2 = (SeekBar) ((Activity) App.ctx).findViewById(R.id.sb2);
        sb1 = (VerticalSeekBar) ((Activity) App.ctx).findViewById(R.id.sb1);
        text_seekbar1 = (TextView) ((Activity) App.ctx).findViewById(R.id.text_seekbar1);
        text_seekbar11 = (TextView) ((Activity) App.ctx).findViewById(R.id.text_seekbar11);
        text_seekbar2 = (TextView) ((Activity) App.ctx).findViewById(R.id.text_seekbar2);
        // Every change counts, whether a finger or a volume key moved the bar: sb1 zooms, sb and
        // sb2 set the effect offset.
        SeekBar.OnSeekBarChangeListener slide = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (bar == sb1) {
                    UIButtonHandler.setzoom(progress);
                } else {
                    UIButtonHandler.setoffset(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        sb.setOnSeekBarChangeListener(slide);
        sb1.setOnSeekBarChangeListener(slide);
        sb2.setOnSeekBarChangeListener(slide);

        
        click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIElementManager.Clicker(v);

            }
        };
        dog = (ImageView) ((Activity) App.ctx).findViewById(R.id.dog);
        cat = (ImageView) ((Activity) App.ctx).findViewById(R.id.cat);
        vr = (ImageView) ((Activity) App.ctx).findViewById(R.id.vr);
        final ColorMatrix matrix = new ColorMatrix();
        // Alpha is scaled to 0.13, so the VR strip image is drawn at about 13 percent opacity
        // while its colours stay as they are.
        matrix.setScale(1f, 1f, 1f, 0.13f);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        ((ImageView) ((Activity) App.ctx).findViewById(R.id.scaleimg)).setColorFilter(filter);
        freeapp = ((Activity) App.ctx).findViewById(R.id.freeapp1);
        freeapp1 = ((Activity) App.ctx).findViewById(R.id.freeapp1);
        swapCamera.setOnClickListener(click);
        snapPic.setOnClickListener(click);
        gallery.setOnClickListener(click);
        effectchange.setOnClickListener(click);
        flash.setOnClickListener(click);
        focus.setOnClickListener(click);
        record.setOnClickListener(click);
        share.setOnClickListener(click);
        vr.setOnClickListener(click);
        dog.setOnClickListener(click);
        cat.setOnClickListener(click);
        set.setOnClickListener(click);


        // With one camera the swap button is made invisible but keeps its place in the layout,
        // unlike flash and focus, which are removed with GONE.
        if (Camera.getNumberOfCameras() == 1) {
            swapCamera.setVisibility(View.INVISIBLE);
        }

        if (!App.ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            flash.setVisibility(View.GONE);
        // Hiding focus hides the whole holder, since focus refers to uiholder.
        if (!App.ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS))
            focus.setVisibility(View.GONE);

    }

    /**
     * x = 2 enters VR mode, first stopping any recording through record(), which toggles it off; 0
     * and 1 step the effect back or forward through cool(int), which wraps; any other value
     * changes nothing.
     */
    public static void animalmode(int x) {
        if (x == 2) {
            Var.vrmode = true;
            if (Var.Recording) {
               UIButtonHandler.record();
            }
            if (Var.vrstrip) {
                ((Activity) App.ctx).findViewById(R.id.scaleimg).setVisibility(View.VISIBLE);
            }

            ((Activity) App.ctx).findViewById(R.id.animals).setVisibility(View.GONE);
            ((Activity) App.ctx).findViewById(R.id.barleft).setVisibility(View.GONE);
            ((Activity) App.ctx).findViewById(R.id.barright).setVisibility(View.GONE);
            ((Activity) App.ctx).findViewById(R.id.adView).setVisibility(View.GONE);

            Toast.makeText(App.ctx, "VR Mode activated", Toast.LENGTH_LONG).show();
        } else if (x == 0) {
            Var.cool--;
            UIButtonHandler.cool(Var.cool);
        } else if (x == 1) {
            Var.cool++;
            UIButtonHandler.cool(Var.cool);
        }
    }

    /**
     * Toggles the side bars. If they are hidden, the bars and the ad return and VR mode ends;
     * otherwise the animal bar and both side bars hide but the ad stays. The VR step counter is
     * zeroed either way.
     */
    public static void reinitui() {
        reset = 0;
        if (((Activity) App.ctx).findViewById(R.id.animals).getVisibility() == View.GONE) {
            ((Activity) App.ctx).findViewById(R.id.animals).setVisibility(View.VISIBLE);
            ((Activity) App.ctx).findViewById(R.id.barleft).setVisibility(View.VISIBLE);
            ((Activity) App.ctx).findViewById(R.id.barright).setVisibility(View.VISIBLE);
            ((Activity) App.ctx).findViewById(R.id.adView).setVisibility(View.VISIBLE);
            Var.vrmode = false;
            ((Activity) App.ctx).findViewById(R.id.scaleimg).setVisibility(View.GONE);
        } else {
            ((Activity) App.ctx).findViewById(R.id.animals).setVisibility(View.GONE);
            ((Activity) App.ctx).findViewById(R.id.barleft).setVisibility(View.GONE);
            ((Activity) App.ctx).findViewById(R.id.barright).setVisibility(View.GONE);
        }
    }

    /**
     * Maps the tapped view to an action code by identity, then dispatches through the switch
     * below. A view that matches nothing leaves p at -1, which runs no action but still plays the
     * click.
     */
    public static void Clicker(View v) {
        int p = -1;
        if (v == swapCamera) {
            p = 0;
        }
        if (v == snapPic) {
            p = 1;
        }
        if (v == gallery) {
            p = 2;
        }
        if (v == effectchange) {
            p = 3;
        }
        // Outside VR mode a tap on the holder hides or shows the side bars; in VR mode case 5 hands
        // it to vrmodeswitch, which steps the effect or restores the normal UI.
        if (v == focus) {
            if (!Var.vrmode) {
                reinitui();
            }
            p = 5;
        }
        if (v == flash) {
            p = 6;
        }
        if (v == record) {
            p = 7;
        }
        if (v == set) {
            p = 10;
        }
        if (v == share) {
            p = 11;
        }
        if (v == cat) {
            p = 12;
        }
        if (v == dog) {
            p = 13;
        }
        if (v == vr) {
            p = 14;
        }
        // Effects that coolfun marks with an overlay block snap (1) and record (7): effects 3 and
        // 4 when demo is 2, effects 5 to 8 when demo is non-zero. Setting p to -1 also skips the
        // shutter sound.
        if (Var.demo == 2 && (Var.cool == 3 || Var.cool == 4)) {
            if (p == 1 || p == 7) {
                Toast.makeText(App.ctx, Var.Unlock, Toast.LENGTH_SHORT).show();
                p = -1;
            }
        }
        if (Var.demo != 0 && (Var.cool == 5 || Var.cool == 6 || Var.cool == 7 || Var.cool == 8)) {
            if (p == 1 || p == 7) {
                Toast.makeText(App.ctx, Var.Unlock1, Toast.LENGTH_SHORT).show();
                p = -1;
            }
        }
        switch (p) {
            case 0:
                UIButtonHandler.swap();
                break;
            case 1:
                UIButtonHandler.snap();
                break;
            case 2:
                UIButtonHandler.gal();
                break;
            case 3:
                UIButtonHandler.mode();
                break;
            case 4:
                UIButtonHandler.browse();
                break;
            // Outside VR it runs autofocus; in VR it steps through vrmodeswitch. The two checks
            // are separate ifs on the same flag, so only one runs.
            case 5:
                if (!Var.vrmode) {
                    UIButtonHandler.focus();
                }
                if (Var.vrmode) {
                    vrmodeswitch();
                }
                break;
            case 6:
                UIButtonHandler.flash();
                break;
            case 7:
                UIButtonHandler.record();
                break;
            case 8:
                UIButtonHandler.next();
                break;
            case 9:
                UIButtonHandler.prev();
                break;
            case 10:
                UIButtonHandler.setting();
                break;
            case 11:
                UIButtonHandler.share();
                break;
            case 12:
                UIElementManager.animalmode(0);
                break;
            case 13:
                UIElementManager.animalmode(1);
                break;
            case 14:
                UIElementManager.animalmode(2);
                break;
            case 15:
                UIElementManager.animalmode(4);
                break;
            case 16:
                UIElementManager.animalmode(5);
                break;
            case 17:
                UIElementManager.animalmode(6);
                break;
            case 18:
                UIElementManager.animalmode(7);
                break;
            case 19:
                UIElementManager.animalmode(8);
                break;
        }
        // Shutter sound only for a snap that was allowed; the click plays on every tap.
        if (p == 1)
            playsound(0);
        playsound(1);
    }

    /**
     * With vrexit set, one tap leaves VR. Otherwise each tap steps the effect while reset is at
     * most maxeffects, so maxeffects + 1 steps run; with 4 effects, taps one to five step and the
     * sixth restores the UI, which also ends VR mode because reinitui finds the bars hidden.
     */
    private static void vrmodeswitch() {
        if (Var.vrexit) {
            reinitui();
        } else if (reset <= Var.maxeffects && Var.vrmode) {
            reset++;
            UIButtonHandler.cool();
        } else {
            reinitui();
        }
    }

    /**
     * Code 0 plays the shutter if Var.bcams is set; any other code under 11 plays the click if
     * Var.buis is set. Each sound plays at full volume, once, at normal rate.
     */
    private static void playsound(int x) {
        if (x < 11) {
            if (Var.bcams && x == 0)
                soundPool.play(sound, 1, 1, 0, 0, 1);
            if (Var.buis && x != 0)
                soundPool.play(sound1, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Returns the given view unchanged.
     */
    public static ImageView blackandwhiteimage(ImageView view) {
        return view;
    }

    /**
     * Returns the given view unchanged.
     */
    public static ImageView colorimage(ImageView view) {
        return view;
    }

}
