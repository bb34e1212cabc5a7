/*
 * GLSurfaceView calls onSurfaceCreated, then onSurfaceChanged, then onDrawFrame, all on its GL
 * thread. Together they build two shader programs and two textures, wire the camera to a
 * SurfaceTexture and size its preview. Camera frames arrive through onFrameAvailable on another
 * thread, which only raises Var.mUpdateST and asks for a render; gallery bitmaps arrive through
 * TextureManager.image. Each onDrawFrame latches whatever is pending and draws the scene to the
 * screen. It reads the frame back when Var.screenshot asks, and draws it again into a
 * VideoRecorder while one exists. The renderer's monitor guards Var.mUpdateST and recorder, and
 * close takes the same lock from outside the GL thread.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lib.helper.Toast;
import texvidrecorder.AudioRecorder;
import texvidrecorder.VideoRecorder;

/**
 * Draws the camera picture, or the gallery image, through the effect Var.cool on the part of the
 * frame that Var.mode picks, once or side by side in VR. It also saves snapped frames as JPEG and
 * records the drawn frames into MP4.
 */
public class MainRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    /**
     * The vertex shader passes the clip-space position on as vPosition, so the fragment shader can
     * tell which half of the viewport a fragment lies in. It maps the quad's 0..1 coordinates
     * through uTexMatrix, which holds either the camera's transform or the image flip.
     */
    static final String VERTEX =
            "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "varying vec2 vPosition;\n"
            + "void main() {\n"
            + "  gl_Position = uMatrix * aPosition;\n"
            + "  vPosition = gl_Position.xy;\n"
            + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * Brightness, shifted by uOffset, picks a colour from a five-stop range: 0/1 full colour range,
     * 2/3 classic thermal, 4/5 neo thermal, 6 black and white, 7 and 8 the classic and neo ranges
     * repeated three times. Odd effects below 6 run their range reversed. uMode 1..4 limit the
     * effect to the right, top, left or bottom half of the screen.
     */
    static final String EFFECT =
            "precision mediump float;\n"
            + "uniform int uEffect;\n"
            + "uniform int uMode;\n"
            + "uniform float uOffset;\n"
            + "varying vec2 vTexCoord;\n"
            + "varying vec2 vPosition;\n"
            + "vec3 ramp(float t, vec3 a, vec3 b, vec3 c, vec3 d, vec3 e) {\n"
            + "  t *= 4.0;\n"
            + "  if (t < 1.0) return mix(a, b, t);\n"
            + "  if (t < 2.0) return mix(b, c, t - 1.0);\n"
            + "  if (t < 3.0) return mix(c, d, t - 2.0);\n"
            + "  return mix(d, e, t - 3.0);\n"
            + "}\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(sTexture, vTexCoord);\n"
            + "  if (uMode == 0 || (uMode == 1 && vPosition.x > 0.0) || (uMode == 2 && vPosition.y > 0.0)\n"
            + "      || (uMode == 3 && vPosition.x < 0.0) || (uMode == 4 && vPosition.y < 0.0)) {\n"
            + "    float t = fract(dot(color.rgb, vec3(0.299, 0.587, 0.114)) + uOffset);\n"
            + "    if (uEffect == 1 || uEffect == 3 || uEffect == 5) t = 1.0 - t;\n"
            + "    if (uEffect > 6) t = fract(t * 3.0);\n"
            + "    if (uEffect < 2) color.rgb = ramp(t, vec3(0.0, 0.0, 1.0), vec3(0.0, 1.0, 1.0), vec3(0.0, 1.0, 0.0), vec3(1.0, 1.0, 0.0), vec3(1.0, 0.0, 0.0));\n"
            + "    else if (uEffect < 4 || uEffect == 7) color.rgb = ramp(t, vec3(0.0), vec3(0.3, 0.0, 0.6), vec3(0.8, 0.0, 0.4), vec3(1.0, 0.6, 0.0), vec3(1.0, 1.0, 0.8));\n"
            + "    else if (uEffect < 6 || uEffect == 8) color.rgb = ramp(t, vec3(0.0, 0.0, 0.3), vec3(0.0, 0.6, 0.2), vec3(0.9, 0.9, 0.0), vec3(1.0, 0.3, 0.0), vec3(1.0));\n"
            + "    else color.rgb = vec3(t);\n"
            + "  }\n"
            + "  gl_FragColor = color;\n"
            + "}\n";
    /**
     * Both fragment programs run the same EFFECT body and differ only in the sampler, which must
     * be declared before EFFECT's main samples sTexture; the external sampler also needs the
     * extension line first. Worked through EFFECT: a grey of 0.5 with uOffset 0.7 gives t =
     * fract(1.2) = 0.2. ramp scales that to 0.8 and mixes 80% of the way from its first stop to
     * its second, while under effect 7 the same t becomes fract(0.6) = 0.6.
     */
    static final String CAMERA_FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nuniform samplerExternalOES sTexture;\n" + EFFECT;
    /**
     * Gallery bitmaps are plain 2D textures, so this program samples with sampler2D.
     */
    static final String IMAGE_FRAGMENT = "precision mediump float;\nuniform sampler2D sTexture;\n" + EFFECT;

    private final MainView view;
    /**
     * Index 0 is the external texture the camera's SurfaceTexture fills, index 1 the 2D texture
     * holding the last gallery bitmap.
     */
    private final int[] textures = new int[2];
    /**
     * The camera frame's texture transform, refreshed each time a new frame is latched.
     */
    private final float[] stMatrix = new float[16];
    private final float[] imageMatrix = new float[16];
    /**
     * Scratch result of each draw: the Var base matrix scaled by the zoom.
     */
    private final float[] matrix = new float[16];
    private int cameraProgram;
    private int imageProgram;
    /**
     * Surface size from onSurfaceChanged; it sets the viewports, the snapshot size and the
     * recording's frame size.
     */
    private int width;
    private int height;
    /**
     * Zoom factor set by zoom(); 1 draws the quad at full viewport size.
     */
    private float scale = 1;
    /**
     * Non-null only while a recording runs; read and replaced under this object's monitor, from
     * onDrawFrame and close.
     */
    private VideoRecorder recorder;
    /**
     * Path of the running recording, handed to saved when it finishes.
     */
    private String recordpath;

    MainRenderer(MainView view) {
        this.view = view;
        // Corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right) cover
        // the whole viewport. The texture coordinates follow the same order, so each corner gets
        // its matching texture corner.
        Var.pVertex = buffer(-1, -1, 1, -1, -1, 1, 1, 1);
        Var.pTexCoord = buffer(0, 0, 1, 0, 0, 1, 1, 1);
        // Bitmaps are uploaded top row first, so the image's texture coordinates run upside down.
        Matrix.setIdentityM(imageMatrix, 0);
        // Translating by 1 and then scaling y by -1 gives y' = 1 - y, so coordinate 0 reads row 1
        // and coordinate 1 reads row 0.
        Matrix.translateM(imageMatrix, 0, 0, 1, 0);
        Matrix.scaleM(imageMatrix, 0, 1, -1, 1);
    }

    /**
     * Four bytes per float in native order, in a direct buffer that glVertexAttribPointer can
     * read. The position goes back to 0 after the put so GL reads from the first value.
     */
    private static FloatBuffer buffer(float... values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    /**
     * Runs on the GL thread each time a context is created, so programs, textures and the
     * SurfaceTexture are all rebuilt here. If the camera can't be opened or given the texture,
     * message 1 goes to Var.runonuithread instead.
     */
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        cameraProgram = program(CAMERA_FRAGMENT);
        imageProgram = program(IMAGE_FRAGMENT);
        GLES20.glGenTextures(2, textures, 0);
        texture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        texture(GLES20.GL_TEXTURE_2D, textures[1]);
        // The SurfaceTexture streams camera frames into textures[0] and calls onFrameAvailable for
        // each new one.
        Var.mSTexture = new SurfaceTexture(textures[0]);
        Var.mSTexture.setOnFrameAvailableListener(this);
        try {
            Var.mCamera = Camera.open(Var.currentCameraId);
            Var.mCamera.setPreviewTexture(Var.mSTexture);
        } catch (Exception e) {
            Var.runonuithread(1);
        }
    }

    /**
     * Linear filtering with clamp-to-edge wrapping and no mipmaps, which both external textures
     * and non-power-of-two 2D textures in ES 2.0 require.
     */
    private static void texture(int target, int id) {
        GLES20.glBindTexture(target, id);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Links VERTEX with the given fragment source; shader compiles both, and both are attached
     * before linking.
     */
    private static int program(String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        // Without a camera the surface is only sized. Otherwise the preview size that
        // CamPreview.getOptimalPreviewSize picks for this surface is set before the preview
        // starts.
        if (Var.mCamera != null) {
            Camera.Parameters params = Var.mCamera.getParameters();
            Camera.Size size = CamPreview.getOptimalPreviewSize(params.getSupportedPreviewSizes(), width, height);
            params.setPreviewSize(size.width, size.height);
            Var.mCamera.setParameters(params);
            Var.mCamera.startPreview();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Called on the SurfaceTexture's callback thread, so it only raises the flag under the
        // lock and leaves the latch to the GL thread. requestRender is needed because MainView
        // renders only when asked.
        synchronized (this) {
            Var.mUpdateST = true;
        }
        view.requestRender();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        synchronized (this) {
            // updateTexImage must run on the thread whose context owns the texture. Several frames
            // arriving between draws collapse into one latch of the newest.
            if (Var.mUpdateST) {
                Var.mSTexture.updateTexImage();
                Var.mSTexture.getTransformMatrix(stMatrix);
                Var.mUpdateST = false;
            }
        }
        Bitmap image = TextureManager.image;
        // The bitmap is taken and the field cleared, so each one is uploaded once; a newer image
        // replaces the old texture contents.
        if (image != null) {
            TextureManager.image = null;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0);
        }
        // The screen copy is drawn first, so snap reads it from the current draw buffer before the
        // swap.
        scene();
        if (Var.screenshot) {
            snap();
        }
        synchronized (this) {
            // Recording starts and stops here, on the GL thread, because VideoRecorder shares the
            // context current on this thread. While it runs, the scene is drawn a second time into
            // the encoder's surface. That frame is stamped with the time since Var.nanotime, the
            // same base AudioRecorder uses.
            if (Var.Recording && recorder == null) {
                startRecording();
            } else if (!Var.Recording && recorder != null) {
                stopRecording();
            }
            if (recorder != null) {
                recorder.begin();
                scene();
                recorder.end(System.nanoTime() - Var.nanotime);
            }
        }
        // While the splash holder is visible, each drawn frame bumps Var.framc and passes the
        // count to Var.runonuithreadholder.
        if (UIElementManager.splashholder.getVisibility() == View.VISIBLE) {
            Var.runonuithreadholder(++Var.framc);
        }
    }

    private void scene() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // VR splits the width into two viewports: a 1080-pixel surface draws at x 0 and x 540,
        // each 540 wide. With an odd width, the last column keeps the clear colour.
        if (Var.vrmode) {
            draw(0, width / 2);
            draw(width / 2, width / 2);
        } else {
            draw(0, width);
        }
    }

    /**
     * Draws one full-screen quad into the given slice of the surface, using the camera program and
     * texture or the image ones as Var.imagefromcamera says. All uniforms are looked up and set on
     * every call, so a change to Var.cool, Var.mode or Var.offset shows on the next frame.
     */
    private void draw(int x, int w) {
        boolean camera = Var.imagefromcamera;
        int program = camera ? cameraProgram : imageProgram;
        GLES20.glViewport(x, 0, w, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(camera ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, textures[camera ? 0 : 1]);
        // The camera zooms itself unless software zoom is chosen.
        float zoom = camera && !Var.softwarezoom ? 1 : scale;
        // Camera 1 takes Var.mat4iS, everything else Var.mat4i; scaleM writes the scaled copy into
        // matrix and leaves the Var matrix as it was. With zoom 2 the quad spans twice the
        // viewport and only its middle half is shown.
        Matrix.scaleM(matrix, 0, camera && Var.currentCameraId == 1 ? Var.mat4iS : Var.mat4i, 0, zoom, zoom, 1);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, matrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, camera ? stMatrix : imageMatrix, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uEffect"), Var.cool);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uMode"), Var.mode);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uOffset"), Var.offset);
        attribute(program, "aPosition", Var.pVertex);
        attribute(program, "aTexCoord", Var.pTexCoord);
        // Four vertices drawn as a triangle strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Two floats per vertex, tightly packed, read straight from the client buffer.
     */
    private static void attribute(int program, String name, FloatBuffer values) {
        int location = GLES20.glGetAttribLocation(program, name);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, values);
        GLES20.glEnableVertexAttribArray(location);
    }

    /**
     * The scale that gallery images, and camera frames under software zoom, are drawn at.
     */
    public void zoom(float zoom) {
        scale = zoom;
        view.requestRender();
    }

    /**
     * Reads the frame just drawn and writes it as a JPEG in the background.
     */
    private void snap() {
        // The flag is cleared first so the next frame does not snap again. Var.saving stays true
        // until the background write ends, whichever way it ends.
        Var.screenshot = false;
        Var.saving = true;
        final int w = width;
        final int h = height;
        // Four bytes per pixel, so a 1920 by 1080 surface needs 8,294,400 bytes. The read must
        // happen here on the GL thread; conversion and the file write go to a new thread.
        final ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    // The RGBA bytes from glReadPixels match ARGB_8888's memory order, so no
                    // channel swap is needed.
                    frame.copyPixelsFromBuffer(pixels);
                    // GL rows run bottom up.
                    android.graphics.Matrix flip = new android.graphics.Matrix();
                    flip.preScale(1, -1);
                    frame = Bitmap.createBitmap(frame, 0, 0, w, h, flip, false);
                    String path = file("IMG_", ".jpg");
                    OutputStream out = new FileOutputStream(path);
                    try {
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                    // Var.lastScreenshot is set only after the JPEG has been written.
                    Var.lastScreenshot = frame;
                    saved(path, 2);
                } catch (IOException e) {
                    error();
                } finally {
                    Var.saving = false;
                }
            }
        }).start();
    }

    private void startRecording() {
        try {
            recordpath = file("VID_", ".mp4");
            // Set before either encoder starts, so video and audio timestamps share one base.
            Var.nanotime = System.nanoTime();
            // Bit rate grows with quality and size: quality 2 at 1920 by 1080 gives 3 × 2,073,600
            // = 6,220,800. Two tracks are expected with audio and one without, so the muxer waits
            // for that many formats.
            recorder = new VideoRecorder(recordpath, width, height, (Var.VideoQuality + 1) * width * height, Var.RecordAudio ? 2 : 1);
            if (Var.RecordAudio) {
                Var.Ar = new AudioRecorder(recorder);
                Var.Ar.start();
            }
            Var.realrecordingend = false;
            Var.lastrecord = true;
            Var.runonrecord(true);
        } catch (Exception e) {
            // Resetting recorder and Var.Recording keeps the next frame from trying again.
            recorder = null;
            Var.Recording = false;
            Var.realrecordingend = true;
            error();
        }
    }

    /**
     * Finishes the file in the background; new frames no longer reach it.
     */
    private void stopRecording() {
        // Copies are taken and the fields cleared first, so a new recording can start on a later
        // frame while this one is still being finished.
        final VideoRecorder finished = recorder;
        final AudioRecorder audio = Var.Ar;
        final String path = recordpath;
        recorder = null;
        Var.Ar = null;
        Var.Recording = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Audio ends first: end joins the audio thread, whose last drain puts its
                    // final samples in the muxer before finish stops it.
                    if (audio != null) {
                        audio.end();
                    }
                    finished.finish();
                    Var.realrecordingend = true;
                    saved(path, 3);
                } catch (Exception e) {
                    Var.realrecordingend = true;
                    error();
                }
                // Sent whether or not the file finished cleanly.
                Var.runonrecord(false);
            }
        }).start();
    }

    /**
     * Ends a running recording and releases the camera; the next surface opens it again.
     */
    public synchronized void close() {
        // Holding the monitor keeps onDrawFrame's recording block from running at the same time.
        if (recorder != null) {
            stopRecording();
        }
        if (Var.mCamera != null) {
            Var.mCamera.stopPreview();
            Var.mCamera.release();
            Var.mCamera = null;
        }
    }

    private static String file(String prefix, String suffix) {
        // Files land in Var.apppathname under external storage, named by prefix, the current time
        // in milliseconds and suffix, as in IMG_<millis>.jpg.
        File dir = new File(Environment.getExternalStorageDirectory(), Var.apppathname);
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + suffix).getPath();
    }

    /**
     * Points the gallery button at the new file and counts it.
     */
    private static void saved(String path, int message) {
        Var.lastfilepath = path;
        SharedPreferences.Editor ed = App.preferences.edit();
        ed.putString("lastfilepath", path);
        // storedInt counts saved files; commit writes synchronously, on the calling background
        // thread.
        ed.putInt("storedInt", App.preferences.getInt("storedInt", 0) + 1);
        ed.commit();
        Var.runonuithread(message);
    }

    private static void error() {
        // Shown only when Var.ertoast is set, and posted to the UI thread because error is called
        // from the GL thread and from worker threads.
        if (Var.ertoast) {
            ((Activity) App.ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.ctx, Var.filewriteerror, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
