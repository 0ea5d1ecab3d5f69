/*
 * Shows the stored transcript of one recording, named by the "filePath" intent extra, and lets the
 * user play that recording, copy the text, or share it as a .txt file. initView loads the text
 * from the first DataDB row whose filePath matches, then registers the MediaUtil progress
 * callback, wires the click handlers and calls update(), which fills the title and reads the total
 * duration on a background thread. Playback goes through MediaUtil's static state: its callbacks
 * are reassigned by this screen, and the shared player is released on back and in onDestroy.
 */
package com.raldator.intelligentrecorder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.raldator.intelligentrecorder.application.AppConfig;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.db.DataDB;
import com.raldator.intelligentrecorder.util.MediaUtil;
import com.raldator.intelligentrecorder.view.range.RangeSeekBar;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;

public class VoiceToTextActivity extends BaseActivity {

    @BindView(R.id.iv_notch)
    ImageView iv_notch;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.seekbar)
    RangeSeekBar seekbar;
    @BindView(R.id.tv_total_time)
    TextView tv_total_time;
    @BindView(R.id.tv_text)
    TextView tv_text;
    /**
     * text starts as "" so that setText, copy and share still have a value when no DataDB row
     * matches the path.
     */
    private String text = "", filePath;
    public static final String FILE_NAME = "智能录音机";
    /**
     * CHILD_NAME starts with "/", so FILE_NAME + CHILD_NAME forms a two-level folder path below
     * external storage.
     */
    public static final String CHILD_NAME = "/" + FILE_NAME + "-语音转写";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusHeight(iv_notch);
        // The swipe-back gesture is turned off. Since onBackPressed does nothing, iv_back is the
        // only way out, and it releases the media before finishing.
        getSwipeBackLayout().setEnableGesture(false);

        filePath = getIntent().getStringExtra("filePath");

        // If no row matches, text stays "" and the view shows an empty transcript.
        DataDB dataDB = realm.where(DataDB.class).equalTo("filePath", filePath).findFirst();
        if (dataDB != null) {
            text = dataDB.getText();
        }

        // The callback is a static MediaUtil field, so assigning it replaces the one set by any
        // earlier screen. Progress from any playing file then reaches this screen.
        createMediaListen();

        createClick();

        update();

        tv_text.setText(text);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_voice_to_text;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaUtil.releaseMedia();
    }

    private void createClick(){
        addClick(new int[]{R.id.iv_play,R.id.iv_back,R.id.rl_copy,R.id.rl_share}, view -> {
            // Rapid repeated taps are dropped before any branch runs.
            if (isFastClick()){
                return;
            }
            switch (view.getId()){
                case R.id.iv_play:
                    MediaUtil.play(filePath);
                    // The completion callback is set after play() and resets the icon only when
                    // the finished name contains this screen's filePath.
                    MediaUtil.playCompletionCallBack = name1 -> {
                        if (name1.contains(filePath)) {
                            iv_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_record_item_play));
                        }
                    };
                    // The icon follows MediaUtil.isPause as it stands after the play() call, so it
                    // shows play when paused and pause while playing.
                    if (MediaUtil.isPause) {
                        iv_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_record_item_play));
                    } else {
                        iv_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_record_item_pause));
                    }
                    break;
                case R.id.iv_back:
                    MediaUtil.releaseMedia();
                    finish();
                    break;
                case R.id.rl_copy:
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", text);
                    cm.setPrimaryClip(clipData);
                    ToastUtils.showLong(R.string.copy_success);
                    break;
                case R.id.rl_share:
                    try {
                        // The result of mkdirs is not checked. A failure shows up as an exception
                        // on write or read, which the catch below logs.
                        File dirFile = new File(Environment.getExternalStorageDirectory(), FILE_NAME + CHILD_NAME);
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        // The file takes its name from the shown title, the last path segment
                        // without ".mp3".
                        String savePath = dirFile.getAbsolutePath() + "/" + tv_title.getText() + ".txt";
                        FileIOUtils.writeFileFromString(new File(savePath), text);
                        // The file is read back once a second until its contents equal text.
                        // Sharing is scheduled only after that match.
                        while (!FileIOUtils.readFile2String(savePath).equals(text)) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // shareFile runs 500 ms later on the main looper, after the write has been
                        // confirmed by the loop above.
                        new Handler(getMainLooper()).postDelayed(() -> AppConfig.shareFile(this, savePath), 500);
                    } catch (Exception e) {
                        // Any exception in the share path is only logged, and nothing is shared.
                        Log.i(TAG, "createClick: " + e);
                    }
                    break;
            }
        });
    }

    public void update(){
        seekbar.setEnabled(false);
        // For example, ".../rec.mp3" splits to a last segment "rec.mp3", and the title becomes
        // "rec".
        String[] split = filePath.split("/");
        tv_title.setText(split[split.length - 1].replace(".mp3", ""));
        tv_time.setText("00:00:00");
        // A separate MediaPlayer is prepared off the UI thread only to read the duration. Results
        // go back to the UI through tv_total_time.post.
        new Thread(() -> {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                File file = new File(filePath);
                // try-with-resources closes the stream once prepare() has returned.
                try (FileInputStream fis = new FileInputStream(file)) {
                    // 数据源
                    mediaPlayer.setDataSource(fis.getFD());
                    mediaPlayer.prepare();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A load failure shows 00:00:00 as the total time; an unprepared player has no
                // duration.
                tv_total_time.post(() -> tv_total_time.setText("00:00:00"));
                mediaPlayer.release();
                return;
            }
            // The duration is in milliseconds. The cast to long comes before the division, so
            // 125999 ms becomes 125 seconds for formatSeconds.
            double mediaPlayerDuration = mediaPlayer.getDuration();
            tv_total_time.post(() -> {
                tv_total_time.setText(MediaUtil.formatSeconds((long) mediaPlayerDuration / 1000));
            });
            // The player is released as soon as the duration is read. It is never used for
            // playback.
            mediaPlayer.release();
        }).start();
    }

    /**
     * length goes to tv_time and time goes to tv_total_time, so during playback both labels come
     * from the MediaUtil callback.
     */
    public void updateTime(String length, String time, float progress) {
        tv_time.setText(length);
        tv_total_time.setText(time);
        seekbar.setProgress(progress);
    }

    private void createMediaListen() {
        // The name argument is ignored. updateTime touches views, so the callback switches to the
        // UI thread.
        MediaUtil.getMediaTimeCallBack = (name, length, time, progress) -> {
            runOnUiThread(() -> {
                updateTime(length, time, progress);
            });
        };
    }
}
