/*
 * Drives a live MP3 recording session. initView stores the open time and calls createRecord, which
 * prepares a folder on external storage, deletes any old current.mp3, then builds and starts an
 * Mp3Recorder. The recorder's callbacks update isRecording, the pause button, the reset button's
 * visibility, the elapsed time and the volume line. Saving stops the recorder, renames current.mp3
 * to a timestamped name and opens RecordDoneActivity with the new path. Cancel and back both ask
 * first, then stop the recorder, delete the file and close the screen. Reaching the maximum
 * duration saves the same way the save button does.
 */
package com.raldator.intelligentrecorder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.raldator.intelligentrecorder.application.DialogConfig;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.util.MediaUtil;
import com.raldator.intelligentrecorder.view.voiceLineView.VoiceLineView;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.czt.mp3recorder.Mp3Recorder;

import java.io.File;
import java.util.Date;

//点击按钮开始录音页面
public class RecordActivity extends BaseActivity {
    @BindView(R.id.iv_notch)
    ImageView iv_notch;
    @BindView(R.id.cl_bottom)
    ConstraintLayout cl_bottom;
    //布局
    @BindView(R.id.rl_reset)
    RelativeLayout rl_reset;
    //时间
    @BindView(R.id.tv_time)
    TextView tv_time;
    //暂停
    @BindView(R.id.tv_pause)
    TextView tv_pause;
    @BindView(R.id.voiceView)
    VoiceLineView voiceView;
    /**
     * Appended to FILE_NAME, so the two constants together give a nested folder path below the
     * external storage root.
     */
    public static final String CHILD_NAME = "/智能录音机-录音";
    public static final String FILE_NAME = "智能录音机";

    /**
     * Rebuilt on each createRecord call; it stays null if the first call returns early, which is
     * why every button checks it.
     */
    Mp3Recorder mRecorder;
    /**
     * Ends in current.mp3 while recording; the save paths rewrite it to the renamed file just
     * before putting it in the intent.
     */
    private String filePath;
    /**
     * Set only by the onStart, onPause and onResume callbacks, so it follows the state the
     * recorder reports rather than the last tap.
     */
    private boolean isRecording;
    /**
     * Time of opening in milliseconds, checked by the save button.
     */
    private long openTime;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusHeight(iv_notch);
        createVoiceLineView();
        createRecord();
        createClick();
        openTime = new Date().getTime();
    }

    private void createClick() {
        // Only cancel goes through isFastClick; save relies on the openTime check instead.
        addClick(new int[]{R.id.tv_cancle, R.id.tv_pause, R.id.tv_save, R.id.rl_reset}, view -> {
            switch (view.getId()) {
                case R.id.rl_reset:
                    if (mRecorder == null) return;
                    // Reset is reachable only while paused, since onPause shows rl_reset and
                    // onStart and onResume hide it; createRecord then deletes current.mp3 and
                    // starts a fresh recorder.
                    mRecorder.reset();
                    createRecord();
                    break;
                case R.id.tv_pause:
                    // Start is called when paused and pause when recording, as last reported
                    // through the callbacks.
                    if (!isRecording) {
                        if (mRecorder == null) return;
                        mRecorder.start();
                    } else {
                        if (mRecorder == null) return;
                        mRecorder.pause();
                    }
                    break;
                case R.id.tv_save:
                    // For example, opening at time t and tapping at t + 800 ms gives 800 < 1000,
                    // so nothing happens.
                    if (new Date().getTime() - openTime < 1000)
                        return;
                    tecentAnalyze("002_1.0.0_function2");
                    if (mRecorder == null)
                        return;
                    mRecorder.stop(3);
                    // The new name is the current time from TimeUtils.date2String plus .mp3, and
                    // the file keeps its folder; filePath is rewritten the same way so the intent
                    // carries the renamed path.
                    String currentDay = TimeUtils.date2String(new Date()) + ".mp3";
                    FileUtils.rename(filePath, currentDay);
                    Intent intent_record = new Intent(this, RecordDoneActivity.class);
                    filePath = filePath.replace("current.mp3", currentDay);
                    intent_record.putExtra("filePath", filePath);
                    startActivity(intent_record);
                    finish();
                    break;
                case R.id.tv_cancle:
                    if (isFastClick())
                        return;
                    // The recorder keeps running while the dialog is shown; it is stopped and
                    // current.mp3 deleted only on confirm.
                    DialogConfig.set_del(this, cl_bottom, "有录音未保存，您确定要退出吗？", () -> {
                        if (mRecorder != null)
                            mRecorder.stop(3);
                        try {
                            // A failed delete is only logged, so finish still runs.
                            FileUtils.delete(filePath);
                        } catch (Exception e) {
                            Log.i(TAG, "createClick: " + e);
                        }
                        finish();
                    });
                    break;
            }
        });
    }

    private void createVoiceLineView() {
    }

    //创建录音
    private void createRecord() {
        try {
            // Built from the external storage root plus FILE_NAME + CHILD_NAME; any exception here
            // aborts before a recorder is created.
            File recordDirectory = new File(Environment.getExternalStorageDirectory(), FILE_NAME + CHILD_NAME);
            if (!recordDirectory.exists()) {
                boolean mkdirs = recordDirectory.mkdirs();
                // If the folder cannot be made, no recorder is built; on a first call this leaves
                // both mRecorder and filePath null.
                if (!mkdirs) return;
            }
            filePath = recordDirectory.getAbsolutePath() + "/" + "current.mp3";
        } catch (Exception e) {
            Log.i(TAG, "createRecord: " + e);
            return;
        }
        // A leftover current.mp3, for example from a reset, is removed before recording; a failed
        // delete is logged and recording goes ahead.
        if (FileUtils.isFile(filePath)) {
            try {
                FileUtils.delete(filePath);
            } catch (Exception e) {
                Log.i(TAG, "createRecord: " + e);
            }
        }
        // 开始录音
        mRecorder = new Mp3Recorder();
        mRecorder.setOutputFile(filePath)                //输出路径
                .setMaxDuration(3600)              //最长时间
                .setCallback(new Mp3Recorder.Callback() {
                    // onStart and onResume apply the same recording-state UI, while onPause
                    // applies the paused one with the reset button shown.
                    @Override public void onStart() {
                        isRecording = true;
                        tv_pause.setText(R.string.pause_record);
                        rl_reset.setVisibility(View.INVISIBLE);
                        Drawable drawableRight = ContextCompat.getDrawable(RecordActivity.this, R.mipmap.ic_record_pause);
                        if (drawableRight != null) {
                            // setCompoundDrawables draws nothing without bounds, so they are set
                            // from the drawable's minimum size before it is attached below the
                            // text.
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            tv_pause.setCompoundDrawables(null, null, null, drawableRight);
                        }
                    }

                    @Override public void onStop(int state) {
                    }

                    @Override public void onPause() {
                        isRecording = false;
                        tv_pause.setText(R.string.continue_record);
                        rl_reset.setVisibility(View.VISIBLE);
                        Drawable drawableRight = ContextCompat.getDrawable(RecordActivity.this, R.mipmap.ic_record_continue);
                        if (drawableRight != null) {
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            tv_pause.setCompoundDrawables(null, null, null, drawableRight);
                        }
                    }

                    @Override public void onResume() {
                        isRecording = true;
                        tv_pause.setText(R.string.pause_record);
                        rl_reset.setVisibility(View.INVISIBLE);
                        Drawable drawableRight = ContextCompat.getDrawable(RecordActivity.this, R.mipmap.ic_record_pause);
                        if (drawableRight != null) {
                            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                            tv_pause.setCompoundDrawables(null, null, null, drawableRight);
                        }
                    }

                    @Override public void onReset() {
                    }

                    @Override
                    public void onRecording(double seconds, double amplitude) {
                        // The cast applies before the division, so the value is truncated and then
                        // divided by 1000: 65432.7 becomes 65432 and then 65 for
                        // MediaUtil.formatSeconds.
                        tv_time.setText(MediaUtil.formatSeconds((long) seconds / 1000));
                        // The amplitude is truncated to an int for the volume line.
                        voiceView.setVolume((int) amplitude);
                    }

                    @Override
                    public void onMaxDurationReached() {
                        // Saves the same way as the save button, but without its one-second check.
                        mRecorder.stop(3);
                        String currentDay = TimeUtils.date2String(new Date()) + ".mp3";
                        FileUtils.rename(filePath, currentDay);
                        Intent intent_record = new Intent(RecordActivity.this, RecordDoneActivity.class);
                        filePath = filePath.replace("current.mp3", currentDay);
                        intent_record.putExtra("filePath", filePath);
                        startActivity(intent_record);
                        finish();
                    }
                });
        // Started at once, so a session begins as soon as the screen opens or reset is tapped.
        mRecorder.start();
        // Called on every createRecord, including after each reset.
        voiceView.run();
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving; on confirm the recorder stops, the current file is deleted and the
        // screen closes.
        DialogConfig.set_del(this, cl_bottom, "有录音未保存，您确定要退出吗？", () -> {
            if (mRecorder != null)
                mRecorder.stop(3);
            try {
                FileUtils.delete(filePath);
            } catch (Exception e) {
                Log.i(TAG, "onBackPressed: " + e);
            }
            finish();
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_record;
    }
}
