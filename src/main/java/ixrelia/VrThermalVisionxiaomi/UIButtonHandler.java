/*
 * Turns UI actions into changes of the shared state in Var and into Android calls. These include
 * stepping the effect index and showing the matching overlay, zooming by renderer or camera,
 * toggling flash, switching cameras, recording, sharing and opening the last saved file. Browsing
 * loads one picked image, then scans its folder on a worker thread into Var.files. next and prev
 * step through that list around TextureManager.Lastimagepath, but only once Var.FileListloaded is
 * true, so the first step after a new image only starts the scan. The methods read App.ctx as an
 * Activity and the view fields in UIElementManager, so uiinit must have run first.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import lib.helper.Toast;

public class UIButtonHandler {

    /**
     * Zoom steps in percent, from 1.0x to 4.0x over 28 entries; setzoom picks one by slider
     * fraction.
     */
    static int[] zoomval = {100, 120, 130, 140, 150, 160, 180, 190, 200, 210, 220, 230, 240, 250, 260, 270, 280, 290, 310, 320, 330, 340, 350, 360, 370, 380, 390, 400};
    /**
     * File name endings accepted by FileDirLoader; matching is case-sensitive, so only these exact
     * spellings count, e.g. "a.JPG" is skipped while "a.jpg" is kept.
     */
    static String[] filetype = {"Bmp", "bmp", "Png", "png", "Jpg", "jpg", "gif"};

    /**
     * Steps to the next effect, wrapping to 0 after maxeffects - 1, shows its name and updates the
     * overlay.
     */
    public static void cool() {
        Var.cool++;
        Var.cool = Var.cool % Var.maxeffects;
        Var.runonuithreadEffecttoast(Var.cool);
        coolfun();
    }

    /**
     * Shows or hides the overlay views for the current effect: effects 3 and 4 get the freeapp
     * image, shown only when demo is 2 and hidden otherwise; effects 5 to 8 get the preapp image,
     * shown whenever demo is not 0; any other effect hides both. These are the same effect and
     * demo cases in which Clicker blocks snap and record.
     */
    public static void coolfun(){
        if(Var.cool==3 || Var.cool==4){
            ((ImageView) UIElementManager.freeapp).setImageResource(R.drawable.freeapp);
            ((ImageView) UIElementManager.freeapp1).setImageResource(R.drawable.freeapp);
            if (Var.demo ==2) {
                if (UIElementManager.freeapp.getVisibility() != View.VISIBLE) {
                    UIElementManager.freeapp.setVisibility(View.VISIBLE);
                }
                if (UIElementManager.freeapp1.getVisibility() != View.VISIBLE) {
                    UIElementManager.freeapp1.setVisibility(View.VISIBLE);
                }
            } else {
                if (UIElementManager.freeapp1.getVisibility() == View.VISIBLE) {
                    UIElementManager.freeapp1.setVisibility(View.GONE);
                }
                if (UIElementManager.freeapp.getVisibility() == View.VISIBLE) {
                    UIElementManager.freeapp.setVisibility(View.GONE);
                }
            }
        }
        else if(Var.cool==5 || Var.cool==6 || Var.cool==7 || Var.cool==8) {
            ((ImageView) UIElementManager.freeapp).setImageResource(R.drawable.preapp);
            ((ImageView) UIElementManager.freeapp1).setImageResource(R.drawable.preapp);
            if (Var.demo != 0) {
                if (UIElementManager.freeapp.getVisibility() != View.VISIBLE) {
                    UIElementManager.freeapp.setVisibility(View.VISIBLE);
                }
                if (UIElementManager.freeapp1.getVisibility() != View.VISIBLE) {
                    UIElementManager.freeapp1.setVisibility(View.VISIBLE);
                }
            }
        }
        else{
            if (UIElementManager.freeapp.getVisibility() == View.VISIBLE) {
                UIElementManager.freeapp.setVisibility(View.GONE);
            }
            if (UIElementManager.freeapp1.getVisibility() == View.VISIBLE) {
                UIElementManager.freeapp1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the effect directly; adding maxeffects before the modulo wraps a one-step underflow,
     * e.g. with 10 effects x = -1 gives 9 and x = 10 gives 0.
     */
    public static void cool(int x) {
        Var.cool = x;
        Var.cool = (Var.cool + Var.maxeffects) % Var.maxeffects;
        Var.runonuithreadEffecttoast(Var.cool);
        coolfun();

    }

    /**
     * Sends the last saved file through the system chooser as a file URI with image type and the
     * promo text; with no saved file it only shows the no-media toast.
     */
    static void share() {
        if (Var.lastfilepath != null) {
            ArrayList<Uri> list = new ArrayList<Uri>();
            list.add(Uri.parse("file://" + Var.lastfilepath));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, Var.promomessage1);
            intent.putExtra(Intent.EXTRA_TITLE, "Media by Ilab");
            ((Activity) App.ctx).startActivity(Intent.createChooser(intent, Var.sharem));
        } else {
            Toast.makeText(App.ctx, Var.nomedia, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps slider progress s (0 to 100) to a zoom factor; the renderer is zoomed for software zoom
     * or when showing a gallery image, otherwise the camera's own zoom is set.
     */
    static void setzoom(int s) {
        float z = (float) s / 100;
        // Index is z times the table length minus one, truncated, with negatives raised to 0: s =
        // 50 gives 0.5 * 28 - 1 = 13, so zoomval[13] = 250 and factor 2.5; s = 0 gives index 0 and
        // factor 1.0.
        float zoom = zoomval[(int) Math.max(0, Math.min(((z * zoomval.length) - 1), zoomval.length))] / (float) 100;
        if (Var.softwarezoom) {
            App.mView.mRenderer.zoom(zoom);
        }
        if (!Var.imagefromcamera) {
            App.mView.mRenderer.zoom(zoom);
        } else {
            if (Var.mCamera == null) {
                Toast.makeText(App.ctx, Var.unabletogetcamera, Toast.LENGTH_LONG).show();
                return;
            }
            Camera.Parameters params = Var.mCamera.getParameters();
            if (params.isZoomSupported()) {
                try {
                    // Hardware zoom uses the fraction directly, not the table: with getMaxZoom 30
                    // and s = 50 the camera zoom step is 15. Exceptions from setParameters are
                    // caught, so the slider keeps working.
                    params.setZoom((int) (z * params.getMaxZoom()));
                    Var.mCamera.setParameters(params);
                } catch (Exception e) {
                }
            }
        }
    }

    public static void setoffset(int s) {
        // Offset rises from 0.5 with the slider: s = 0 gives 0.5, s = 50 gives 1.0, s = 100 gives
        // 1.5.
        Var.offset = 0.5f + (float) s / 100;
    }

    /**
     * Toggles between camera and gallery source. Leaving the camera clears the flag and switches
     * the UI at once, while a worker thread first ends any recording and waits for it before
     * opening the picker, whose result comes back under Var.RESULT_LOAD_IMG.
     */
    public static void browse() {
        if (Var.imagefromcamera) {
            final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (Var.Recording) {
                        Var.Recording = false;
                        Var.runonuithread(4);
                        // wait until the recorder has really finished
                        while (!Var.realrecordingend) {
                            ;
                        }
                    }
                    ((Activity) App.ctx).startActivityForResult(galleryIntent, Var.RESULT_LOAD_IMG);
                }
            }).start();
            Var.imagefromcamera = false;
            Var.runonuithreadmodeswitch(1);
        } else {
            Var.imagefromcamera = true;
            Var.runonuithreadmodeswitch(0);
        }
    }

    /**
     * Called with a picked image path: loads it as texture and rescans its folder in the
     * background; a null path returns to the camera source.
     */
    public static void resetimagesource(String imgpath) {
        if (imgpath != null) {
            TextureManager.LoadGalImage(imgpath);
            Var.FileListloaded = false;
            FileListLoader(imgpath);
        } else {
            Var.imagefromcamera = true;
            Var.runonuithreadmodeswitch(0);
        }
    }

    private static void FileListLoader(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileDirLoader(path);
            }
        }).start();
    }

    /**
     * Collects readable files with an image ending from the folder of imgpath into Var.files.
     * imgpath must contain '/', otherwise substring gets -1 and throws. FileListloaded stays false
     * until the scan ends, so next/prev wait for it.
     */
    protected static void FileDirLoader(String imgpath) {
        Var.FileListloaded = false;
        // Clearing files first means a folder with no matching file leaves it null, which
        // checkDirLoad treats as nothing to step through.
        Var.files = null;
        String filepath = imgpath.substring(0, imgpath.lastIndexOf('/'));
        File dir = new File(filepath);
        File file[] = dir.listFiles();
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile() && file[i].canRead()) {
                for (int j = 0; j < filetype.length; j++) {
                    if (file[i].toString().endsWith(filetype[j])) {
                        if (Var.files == null) {
                            Var.files = new ArrayList<String>();
                        }
                        Var.files.add(file[i].toString());
                        break;
                    }
                }
            }
        }
        Var.FileListloaded = true;
    }

    /**
     * Sets auto flash when the device has one, then starts autofocus without a callback. If the
     * torch was on, the icon and flag are turned off, and with flashresetonfocus the torch is set
     * again right away. Any exception, including one from a null camera, is caught and ignored.
     */
    public static void focus() {
        try {
            Camera.Parameters parameters = Var.mCamera.getParameters();
            if (App.ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
            Var.mCamera.setParameters(parameters);
            if (Var.uitoast) {
                Toast.makeText(App.ctx, Var.autofocus, Toast.LENGTH_SHORT).show();
            }
            Var.mCamera.autoFocus(null);
            if (parameters.getFlashMode() != Camera.Parameters.FLASH_MODE_TORCH) {
                if (Var.flashmode) {
                    UIElementManager.flash.setImageResource(R.drawable.flashoff);
                    Var.flashmode = false;
                    if (Var.flashresetonfocus) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        Var.mCamera.setParameters(parameters);
                        Var.flashmode = true;
                        UIElementManager.flash.setImageResource(R.drawable.flashon);
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Flips Var.flashmode between torch and off, applies it to the camera and updates the icon
     * through runonuithreadflash; toasts appear only when uitoast is set. An exception, e.g. with
     * no open camera, ends the call quietly.
     */
    public static void flash() {
        Camera.Parameters params;
        try {
            params = Var.mCamera.getParameters();
            if (!Var.flashmode) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                Var.flashmode = true;
                if (Var.uitoast) {
                    Toast.makeText(App.ctx, Var.flashonm, Toast.LENGTH_SHORT).show();
                }
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                Var.flashmode = false;

                if (Var.uitoast) {
                    Toast.makeText(App.ctx, Var.flashoffm, Toast.LENGTH_SHORT).show();
                }
            }
            Var.mCamera.setParameters(params);
            Var.runonuithreadflash(Var.flashmode);
        } catch (Exception e) {
        }
    }

    /**
     * Releases the open camera before opening the other one; flash is reset to off and its icon
     * updated, since the new camera starts without the torch.
     */
    public static void swap() {
        if (Var.mCamera != null) {
            Var.mCamera.stopPreview();
            Var.mCamera.release();
            Var.mCamera = null;
            Var.flashmode = false;

            Var.runonuithreadflash(Var.flashmode);
        }
        // Only ids 0 and 1 are used: 0 goes to 1 and any other id goes to 0.
        if (Var.currentCameraId == 0) {
            Var.currentCameraId = 1;
        } else {
            Var.currentCameraId = 0;
        }
        try {
            // The new camera draws into the same SurfaceTexture, so the renderer keeps its input.
            // Camera 0 shows the flash button only if the device has a flash; camera 1 always
            // hides it.
            Var.mCamera = Camera.open(Var.currentCameraId);
            Var.mCamera.setPreviewTexture(Var.mSTexture);
            Var.mCamera.startPreview();
            if (Var.currentCameraId == 0) {
                if (!App.ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    UIElementManager.flash.setVisibility(View.GONE);
                } else {
                    UIElementManager.flash.setVisibility(View.VISIBLE);
                }
                UIElementManager.swapCamera.setImageResource(R.drawable.swap);
            } else {
                UIElementManager.flash.setVisibility(View.GONE);
                UIElementManager.swapCamera.setImageResource(R.drawable.swap1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only raises Var.screenshot; the capture itself happens where that flag is read. While a save
     * is running the tap is refused with a toast.
     */
    public static void snap() {
        if (!Var.saving) {
            Var.screenshot = true;
        } else {
            if (Var.uitoast) {
                Toast.makeText(App.ctx, Var.preimagem, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the last saved file in a viewer. Nothing happens while the stored "storedInt"
     * preference is 0. The first call with no path in memory only restores lastfilepath from
     * preferences, so the viewer opens on the next tap.
     */
    public static void gal() {
        if (App.preferences.getInt("storedInt", 0) == 0) {
            return;
        }
        if (Var.lastfilepath == null) {
            Var.lastfilepath = App.preferences.getString("lastfilepath", "");
            Var.lastfile = true;
        } else {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // A video still being finalised after the last recording is not opened;
            // runonuithread(5) is called instead.
            if (Var.lastfilepath.contains(".mp4")) {
                if (!Var.realrecordingend && Var.lastrecord) {
                    Var.runonuithread(5);
                    return;
                }
                intent.setDataAndType(Uri.parse("file://" + Var.lastfilepath), "video/mp4");
            } else {
                intent.setDataAndType(Uri.parse("file://" + Var.lastfilepath), "image/*");
            }
            // Checked first because startActivity throws when no activity can handle the intent.
            if (checkintenthandler(intent)) {
                App.ctx.startActivity(intent);
            } else {
                if (Var.ertoast)
                    Toast.makeText(App.ctx, Var.intentfailedmessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static boolean checkintenthandler(Intent intent) {
        return App.ctx.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * Toggles recording. Starting a new one is refused while the last recording has not yet ended,
     * i.e. Recording false, lastrecord true and realrecordingend false. lastrecord stays true
     * after the first use.
     */
    public static void record() {
        if (!Var.Recording && Var.lastrecord && !Var.realrecordingend) {
            Var.runonuithread(5);
            return;
        }
        Var.lastrecord = true;
        Var.Recording = !Var.Recording;
        if (Var.Recording) {
            Toast.makeText(App.ctx, Var.res, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(App.ctx, Var.rest, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the next image of the folder list, or does nothing when checkDirLoad returns -1.
     */
    public static void next() {
        int i = checkDirLoad(1);
        if (i != -1) {
            TextureManager.LoadGalImage(Var.files.get(i));
        }
    }

    public static void prev() {
        int i = checkDirLoad(-1);
        if (i != -1) {
            TextureManager.LoadGalImage(Var.files.get(i));
        }
    }

    /**
     * Returns the index to show next, or -1. If the list is not loaded it starts a scan of the
     * last image's folder and returns -1, so the first tap only loads. Otherwise it finds the
     * current image in the list and wraps: with 5 files, next from 4 gives 0 and prev from 0 gives
     * 4.
     */
    private static int checkDirLoad(int e) {
        if (!Var.FileListloaded) {
            if (null != TextureManager.Lastimagepath) {
                FileListLoader(TextureManager.Lastimagepath);
                Toast.makeText(App.ctx, Var.fileloadm, Toast.LENGTH_SHORT).show();
            }
            return -1;
        }
        if (TextureManager.Lastimagepath == null) {
            return -1;
        }
        if (Var.files == null) {
            return -1;
        } else {
            int i = Var.files.indexOf(TextureManager.Lastimagepath);
            if (i < 0) {
                return -1;
            }
            int size = Var.files.size();
            if (size < 1) {
                return -1;
            }
            switch (e) {
                case 1:
                    return (i + 1) % size;
                default:
                    i--;
                    if (i < 0) i += size;
                    return i;
            }
        }
    }

    public static void setting() {
        // Var.StubCode identifies the return from settings.
        Intent i = new Intent(App.ctx, stub.class);
        ((Activity) App.ctx).startActivityForResult(i, Var.StubCode);
    }

    /**
     * Cycles Var.mode through 0 to maxmode - 1 and shows its label from modetext, which needs
     * maxmode entries.
     */
    public static void mode() {
        Var.mode++;
        Var.mode = Var.mode % Var.maxmode;
        Toast.makeText(App.ctx, Var.modetext[Var.mode], Toast.LENGTH_SHORT).show();
    }
}
