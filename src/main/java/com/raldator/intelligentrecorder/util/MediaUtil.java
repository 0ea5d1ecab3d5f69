/*
 * Keeps one static MediaPlayer for the app, with the loaded path in currentUrl and its paused
 * state in isPause. play() either toggles the current player or stops it and prepares a new one.
 * While playing, a ticker on the main looper posts progress to getMediaTimeCallBack. On
 * completion, a final full report is sent, then stop() clears all state and playCompletionCallBack
 * is told which path ended.
 */
package com.raldator.intelligentrecorder.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

/**
 * The app's one player. play() starts a new path, pauses the playing one or continues the paused
 * one; while playing it reports the time every 200 ms.
 */
public class MediaUtil {
    /**
     * True only while the loaded path is paused; stop() resets it.
     */
    public static boolean isPause;
    public static PlayCompletionCallBack playCompletionCallBack;
    public static MediaTimeCallBack getMediaTimeCallBack;
    private static MediaPlayer mediaPlayer;
    /**
     * Empty when nothing is loaded, so play() with any real path takes the new-player branch.
     */
    private static String currentUrl = "";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A tick that finds no player, or one not playing, ends the loop without rescheduling.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
            reportTime();
            handler.postDelayed(this, 200);
        }
    };

    public interface PlayCompletionCallBack {
        void onCompletion(String path);
    }

    public interface MediaTimeCallBack {
        void onTime(String path, String currentTime, String totalTime, float percent);
    }

    public static void play(String path) {
        // A live player on the same path: the call toggles pause and resume.
        if (mediaPlayer != null && currentUrl.equals(path)) {
            if (isPause) {
                mediaPlayer.start();
                isPause = false;
                handler.post(ticker);
            } else {
                mediaPlayer.pause();
                isPause = true;
                handler.removeCallbacks(ticker);
            }
            return;
        }
        // Any other path first releases the old player, so only one plays at a time.
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(mp -> {
                // Saved before stop(), which resets currentUrl to empty.
                String finished = currentUrl;
                if (getMediaTimeCallBack != null) {
                    // The total is also sent as the current time so the display ends at full; for
                    // example, 125,000 ms gives 00:02:05 twice and 100%.
                    String total = formatSeconds(mp.getDuration() / 1000);
                    getMediaTimeCallBack.onTime(finished, total, total, 100f);
                }
                stop();
                if (playCompletionCallBack != null) playCompletionCallBack.onCompletion(finished);
            });
            // prepare() is synchronous, so start() follows at once. currentUrl is set only after
            // both succeed.
            mediaPlayer.prepare();
            mediaPlayer.start();
            currentUrl = path;
            handler.post(ticker);
        } catch (Exception e) {
            Log.i("weibo", "play: " + e);
            // On failure the half-built player is released and currentUrl stays empty.
            stop();
        }
    }

    private static void reportTime() {
        if (getMediaTimeCallBack == null) return;
        int duration = mediaPlayer.getDuration();
        int position = mediaPlayer.getCurrentPosition();
        // Times are whole seconds by integer division. The percent is a float: 62,500 of 125,000
        // ms gives 50.0, and a duration of 0 gives 0 rather than dividing by zero.
        getMediaTimeCallBack.onTime(currentUrl, formatSeconds(position / 1000), formatSeconds(duration / 1000),
                duration > 0 ? position * 100f / duration : 0f);
    }

    public static void stop() {
        handler.removeCallbacks(ticker);
        if (mediaPlayer != null) {
            // stop() can throw IllegalStateException in some player states. It is logged so that
            // release() still runs.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.i("weibo", "stop: " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentUrl = "";
        isPause = false;
    }

    public static void releaseMedia() {
        stop();
    }

    /**
     * The path playing or paused, "" when none.
     */
    public static String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Seconds as HH:mm:ss, e.g. 3725 gives 01:02:05.
     */
    public static String formatSeconds(long seconds) {
        // Hours are not capped at 24; for example, 90,000 gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
