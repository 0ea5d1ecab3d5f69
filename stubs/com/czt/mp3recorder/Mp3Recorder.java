// Stand-in for the com.czt.mp3recorder microphone-to-MP3 recorder (that library is not served).
// A worker thread reads 16-bit mono PCM at 44100 Hz from android.media.AudioRecord, encodes it with
// the pure-Java LAME port jump3r and appends the MP3 frames to the output file. All callbacks are
// posted to the main thread.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {
    private static final int SAMPLE_RATE = 44100;
    private static final int BITRATE_KBPS = 128;
    private static final int FRAMES_PER_READ = SAMPLE_RATE / 10; // ~100 ms per read
    private static final String TAG = "Mp3Recorder";

    public interface Callback {
        void onStart();
        void onStop(int action);
        void onPause();
        void onResume();
        void onReset();
        void onRecording(double elapsedMillis, double volume);
        void onMaxDurationReached();
    }

    private enum State { IDLE, RECORDING, PAUSED, MAX_REACHED, DONE }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private String outputFile;
    private int maxDurationSeconds;
    private Callback callback;
    private State state = State.IDLE;
    private OutputStream out;
    private Thread worker;

    public Mp3Recorder setOutputFile(String path) { outputFile = path; return this; }

    /** Seconds of captured audio after which recording ends; 0 or less means no limit. */
    public Mp3Recorder setMaxDuration(int seconds) { maxDurationSeconds = seconds; return this; }

    public Mp3Recorder setCallback(Callback callback) { this.callback = callback; return this; }

    /** Starts recording, or continues it after pause(). */
    public void start() {
        synchronized (lock) {
            if (state == State.PAUSED) {
                state = State.RECORDING;
                lock.notifyAll();
                post(c -> c.onResume());
                return;
            }
            if (state != State.IDLE) return;
            if (outputFile == null) throw new IllegalStateException("setOutputFile must be called before start");
            try {
                out = new FileOutputStream(outputFile);
            } catch (IOException e) {
                Log.e(TAG, "cannot open " + outputFile, e);
                state = State.DONE;
                return;
            }
            state = State.RECORDING;
            worker = new Thread(this::record, TAG);
            worker.setDaemon(true);
            worker.start();
        }
        post(c -> c.onStart());
    }

    public void pause() {
        synchronized (lock) {
            if (state != State.RECORDING) return;
            state = State.PAUSED;
            lock.notifyAll();
        }
        post(c -> c.onPause());
    }

    /** Ends recording; the MP3 file is complete and closed when this returns. */
    public void stop(int action) {
        if (finish()) post(c -> c.onStop(action));
    }

    /** Ends recording without keeping any state; the file is closed when this returns. */
    public void reset() {
        if (finish()) post(c -> c.onReset());
    }

    private boolean finish() {
        Thread t;
        synchronized (lock) {
            if (state == State.DONE) return false;
            boolean started = worker != null;
            state = State.DONE;
            lock.notifyAll();
            t = worker;
            if (!started) closeQuietly(out);
        }
        if (t != null && t != Thread.currentThread()) {
            boolean interrupted = false;
            while (t.isAlive()) {
                try { t.join(); } catch (InterruptedException e) { interrupted = true; }
            }
            if (interrupted) Thread.currentThread().interrupt();
        }
        return true;
    }

    private void record() {
        AudioRecord audio = null;
        LameEncoder encoder = null;
        boolean capturing = false, maxReached = false;
        byte[] mp3 = new byte[FRAMES_PER_READ * 2 + 7200];
        try {
            int minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audio = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, FRAMES_PER_READ * 2 * 2));
            if (audio.getState() != AudioRecord.STATE_INITIALIZED) throw new IllegalStateException("AudioRecord not initialized");
            encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                    BITRATE_KBPS, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
            short[] pcm = new short[FRAMES_PER_READ];
            byte[] bytes = new byte[FRAMES_PER_READ * 2];
            long maxSamples = maxDurationSeconds > 0 ? (long) maxDurationSeconds * SAMPLE_RATE : Long.MAX_VALUE;
            long samples = 0, clockBase = 0;
            while (true) {
                synchronized (lock) {
                    while (state == State.PAUSED) {
                        if (capturing) { audio.stop(); capturing = false; }
                        lock.wait();
                    }
                    if (state != State.RECORDING) break;
                }
                if (!capturing) {
                    audio.startRecording();
                    capturing = true;
                    clockBase = System.nanoTime() - samples * 1_000_000_000L / SAMPLE_RATE; // pauses excluded
                }
                int n = audio.read(pcm, 0, (int) Math.min(FRAMES_PER_READ, maxSamples - samples));
                if (n < 0) throw new IllegalStateException("AudioRecord.read failed: " + n);
                if (n > 0) {
                    long sumSquares = 0;
                    for (int i = 0; i < n; i++) {
                        short s = pcm[i];
                        bytes[2 * i] = (byte) s;
                        bytes[2 * i + 1] = (byte) (s >> 8);
                        sumSquares += s * s;
                    }
                    out.write(mp3, 0, encoder.encodeBuffer(bytes, 0, n * 2, mp3));
                    samples += n;
                    double rms = Math.sqrt((double) sumSquares / n);
                    double volume = rms < 1 ? 0 : Math.min(100, 20 * Math.log10(rms) * 100 / (20 * Math.log10(32768)));
                    double elapsed = samples * 1000.0 / SAMPLE_RATE;
                    post(c -> c.onRecording(elapsed, volume));
                    if (samples >= maxSamples) {
                        synchronized (lock) {
                            if (state == State.RECORDING || state == State.PAUSED) { state = State.MAX_REACHED; maxReached = true; }
                        }
                        break;
                    }
                }
                // Never run ahead of real time (the emulated microphone answers instantly).
                synchronized (lock) {
                    long aheadNanos;
                    while (state == State.RECORDING
                            && (aheadNanos = clockBase + samples * 1_000_000_000L / SAMPLE_RATE - System.nanoTime()) > 0)
                        lock.wait(aheadNanos / 1_000_000, (int) (aheadNanos % 1_000_000));
                    if (n == 0 && state == State.RECORDING) lock.wait(10);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            if (audio != null) {
                try { if (capturing) audio.stop(); } catch (RuntimeException ignored) { }
                audio.release();
            }
            if (encoder != null) {
                try { out.write(mp3, 0, encoder.encodeFinish(mp3)); } catch (Exception e) { Log.e(TAG, "flush failed", e); }
                encoder.close();
            }
            closeQuietly(out);
        }
        if (maxReached) post(c -> c.onMaxDurationReached());
    }

    private interface Call { void on(Callback c); }

    private void post(Call call) {
        main.post(() -> { Callback c = callback; if (c != null) call.on(c); });
    }

    private static void closeQuietly(OutputStream s) {
        try { if (s != null) s.close(); } catch (IOException ignored) { }
    }
}
