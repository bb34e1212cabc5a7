/*
 * The renderer builds it on the GL thread, brackets each extra draw with begin and end, and calls
 * finish once, from a worker thread, when recording stops. The encoder reads frames from an EGL
 * window surface on its input surface, so they never pass through Java memory. drain serves both
 * this encoder and the AudioRecorder's, each from its own thread. The count of added tracks and
 * the muxer calls are guarded by this object's monitor.
 */
package texvidrecorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes an MP4: an H.264 encoder fed through an EGL window surface whose context shares the
 * renderer's, muxed with the AudioRecorder's AAC track when there is one. The muxer starts once
 * every expected track has its format; samples that come earlier are dropped.
 */
public class VideoRecorder {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private final MediaCodec encoder;
    private final MediaMuxer muxer;
    /**
     * Number of tracks the file will hold: 2 when audio is recorded, else 1.
     */
    private final int tracks;
    /**
     * Tracks added so far; the muxer starts when this equals tracks.
     */
    private int added;
    /**
     * The video's muxer track, -1 until the encoder reports its output format.
     */
    private int track = -1;
    private final EGLDisplay display;
    private final EGLContext context;
    private final EGLSurface surface;
    /**
     * The EGL state that was current before begin, put back by end so the renderer keeps drawing
     * to its own surface.
     */
    private EGLDisplay savedDisplay;
    private EGLSurface savedDraw;
    private EGLSurface savedRead;
    private EGLContext savedContext;

    /**
     * Must run on the renderer's thread, whose current context the encoder's context shares.
     */
    public VideoRecorder(String path, int width, int height, int bitRate, int tracks) throws IOException {
        this.tracks = tracks;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Surface input: the encoder takes frames from its input surface instead of from buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // 30 frames per second, with a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be created after configure and before start.
        Surface input = encoder.createInputSurface();
        encoder.start();
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Writes the EGL major and minor version into the two slots of version.
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, new int[1], 0);
        // Sharing the current context lets the encoder's context use the renderer's textures and
        // programs, which draw reuses unchanged between begin and end.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.eglGetCurrentContext(),
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreateWindowSurface(display, configs[0], input, new int[]{EGL14.EGL_NONE}, 0);
        // Both are checked only after creation; a failure reaches startRecording as an
        // IOException.
        if (context == EGL14.EGL_NO_CONTEXT || surface == EGL14.EGL_NO_SURFACE) {
            throw new IOException("no EGL surface for the encoder");
        }
    }

    /**
     * Makes the encoder's surface current, so that what is drawn next goes into the video.
     */
    public void begin() {
        savedDisplay = EGL14.eglGetCurrentDisplay();
        savedDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        savedRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        savedContext = EGL14.eglGetCurrentContext();
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    /**
     * Sends what was drawn since begin as the frame at the given time, and gives the renderer its
     * own surface back.
     */
    public void end(long nanos) {
        // The timestamp, in nanoseconds, becomes the frame's presentation time before the swap
        // sends it to the encoder.
        EGLExt.eglPresentationTimeANDROID(display, surface, nanos);
        EGL14.eglSwapBuffers(display, surface);
        EGL14.eglMakeCurrent(savedDisplay, savedDraw, savedRead, savedContext);
        // Each frame's encoded output is moved to the muxer right away, with at most one 10 ms
        // wait when nothing is ready.
        track = drain(encoder, track, false);
    }

    /**
     * Ends the video stream, writes what the encoder still holds and closes the file.
     */
    public void finish() {
        // With a surface input, end of stream is signalled to the encoder rather than queued in a
        // buffer.
        encoder.signalEndOfInputStream();
        drain(encoder, track, true);
        encoder.stop();
        encoder.release();
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        // The muxer is stopped only if it was started, that is once every track's format arrived;
        // a file that never got them is only released.
        synchronized (this) {
            if (added == tracks) {
                muxer.stop();
            }
        }
        muxer.release();
    }

    /**
     * Moves the codec's output into the muxer and returns the codec's track. Without endOfStream
     * it returns once nothing is waiting; with it, once the codec ends its stream or stays silent
     * for a second.
     */
    int drain(MediaCodec codec, int track, boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Only empty tries while ending count as waits: 100 tries of 10 ms make the one second.
        for (int waits = 0; waits < 100; ) {
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                // Codec config buffers are skipped because the muxer takes that data from the
                // track's format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    write(track, codec.getOutputBuffer(index), info);
                }
                // Every output buffer goes back to the codec, whether it was written or not.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            } else if (!endOfStream) {
                break;
            } else {
                waits++;
            }
        }
        return track;
    }

    private synchronized int addTrack(MediaFormat format) {
        int index = muxer.addTrack(format);
        // With two tracks, the first format only adds its track; the second one starts the muxer.
        if (++added == tracks) {
            muxer.start();
        }
        return index;
    }

    /**
     * Synchronized with addTrack, as the audio thread and the renderer write samples concurrently.
     */
    private synchronized void write(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (added == tracks) {
            muxer.writeSampleData(track, data, info);
        }
    }
}
