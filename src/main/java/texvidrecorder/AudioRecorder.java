/*
 * The constructor sets up a mono 44.1 kHz microphone and an AAC-LC encoder at 64 kbit/s and starts
 * the encoder. start then runs the loop that reads sound into the encoder and drains it into the
 * shared recorder until end clears running. The recorder must exist first, since this track is one
 * of the two it waits for.
 */
package texvidrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

import ixrelia.VrThermalVisionxiaomi.Var;

/**
 * Records the microphone on its own thread into the AAC track of a VideoRecorder's file, timed
 * from Var.nanotime like the video frames.
 */
public class AudioRecorder extends Thread {
    private static final int RATE = 44100;
    private final VideoRecorder recorder;
    private final AudioRecord mic;
    private final MediaCodec encoder;
    private volatile boolean running = true;

    public AudioRecorder(VideoRecorder recorder) throws IOException {
        this.recorder = recorder;
        // Four times the smallest buffer the platform allows, leaving slack when the loop runs
        // late.
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size * 4);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    @Override
    public void run() {
        mic.startRecording();
        int track = -1;
        boolean last;
        do {
            // last is taken before the pass, so after end one more buffer is read and flagged end
            // of stream. The loop stops only once drain has seen that flag or waited a second.
            last = !running;
            int index = encoder.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer buffer = encoder.getInputBuffer(index);
                // A negative read, which is an error code, is queued as zero bytes so the input
                // buffer still goes back to the encoder.
                int read = mic.read(buffer, buffer.remaining());
                // Presentation times are microseconds since Var.nanotime, the video's nanosecond
                // stamps on the same base divided by 1000.
                encoder.queueInputBuffer(index, 0, Math.max(read, 0), (System.nanoTime() - Var.nanotime) / 1000,
                        last ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            }
            track = recorder.drain(encoder, track, last);
        } while (!last);
        mic.stop();
        mic.release();
        encoder.stop();
        encoder.release();
    }

    /**
     * Stops the microphone and waits until its last sound is in the file.
     */
    public void end() throws InterruptedException {
        running = false;
        // Blocks the caller until run has released the microphone and the encoder.
        join();
    }
}
