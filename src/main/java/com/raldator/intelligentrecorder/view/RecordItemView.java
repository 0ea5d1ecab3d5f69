/*
 * Shows one audio recording as a card with its file name, size and extension, total length and a
 * play-progress bar, and sends taps on the card or its buttons to an IClickCallBack. The card has
 * two layouts: style 0 is the expanded one and any other value is the collapsed one. The XML
 * attribute sets the starting style, and updateUI can switch it later. update() must be called to
 * attach the callback and load a file; until then every tap is ignored. The length is measured on
 * a background thread and posted to the views when it is known.
 */
package com.raldator.intelligentrecorder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raldator.intelligentrecorder.R;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.util.MediaUtil;
import com.raldator.intelligentrecorder.view.range.RangeSeekBar;
import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;

public class RecordItemView extends ConstraintLayout {

    private final LinearLayout ll_bottom;
    private final LinearLayout ll_show;
    private final TextView tv_close_content;
    private final TextView tv_close_time;
    private final LinearLayout ll_show_content;
    private final TextView tv_title;
    private final TextView tv_time;
    private final TextView tv_total_time;
    private final RangeSeekBar seekbar;
    public final ImageView iv_play;
    private final TextView tv_share;
    private final TextView tv_change_text;
    private final TextView tv_change_voice;
    /**
     * Recording length in whole seconds, written by update()'s background thread; it stays 0 if no
     * file has been measured or preparing failed.
     */
    private long duration;
    private Context context;
    /**
     * 0 selects the expanded layout; every other value selects the collapsed one.
     */
    private int style = 0;
    /**
     * Stays null until update() runs, so every click handler below does nothing before that.
     */
    private IClickCallBack iClickCallBack;

    public RecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_record, this);
        this.context = context;

        ll_bottom = findViewById(R.id.ll_bottom);
        ll_show = findViewById(R.id.ll_show);
        tv_close_content = findViewById(R.id.tv_close_content);
        tv_close_time = findViewById(R.id.tv_close_time);
        ll_show_content = findViewById(R.id.ll_show_content);
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_total_time = findViewById(R.id.tv_total_time);
        seekbar = findViewById(R.id.seekbar);
        //禁止拖动seekbar
        seekbar.setEnabled(false);
        iv_play = findViewById(R.id.iv_play);
        tv_share = findViewById(R.id.tv_share);
        tv_change_text = findViewById(R.id.tv_change_text);
        tv_change_voice = findViewById(R.id.tv_change_voice);

        // The XML style has to be read before updateUI so that the first layout matches the
        // attribute.
        dealAttrs(context, attrs);
        updateUI(style);

        // A tap on the card itself is forwarded without the isFastClick check the button handlers
        // use.
        setOnClickListener(v -> {
            if (iClickCallBack != null) {
                iClickCallBack.onShowChange(iv_play);
            }
        });

        iv_play.setOnClickListener(v -> {
            // The tap is forwarded only when BaseActivity.isFastClick(300) returns false; like
            // every callback, it receives iv_play rather than the tapped view.
            if (iClickCallBack != null && !BaseActivity.isFastClick(300)) {
                iClickCallBack.onPlay(iv_play);
            }
        });
        tv_share.setOnClickListener(v -> {
            if (iClickCallBack != null && !BaseActivity.isFastClick(300)) {
                iClickCallBack.onShare(iv_play);
            }
        });
        tv_change_text.setOnClickListener(v -> {
            if (iClickCallBack != null && !BaseActivity.isFastClick(300)) {
                iClickCallBack.onChangeText(iv_play);
            }
        });
        tv_change_voice.setOnClickListener(v -> {
            if (iClickCallBack != null && !BaseActivity.isFastClick(300)) {
                iClickCallBack.onChangeVoice(iv_play);
            }
        });
    }

    private void dealAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordItemView);
        // When record_style is absent, the default 0 selects the expanded style.
        style = typedArray.getInt(R.styleable.RecordItemView_record_style, 0);
        typedArray.recycle();
    }

    /**
     * Resets progress to 0 on each call. Style 0 uses a 335:146 ratio and shows the play area and
     * content, hiding the size and length texts. Any other style uses 335:80 and does the reverse.
     */
    public void updateUI(int style) {
        this.style = style;
        seekbar.setProgress(0f);
        if (style == 0) {
            LayoutParams layoutParams = (LayoutParams) ll_bottom.getLayoutParams();
            layoutParams.dimensionRatio = "335:146";
            ll_bottom.setLayoutParams(layoutParams);

            ll_show.setVisibility(VISIBLE);
            ll_show_content.setVisibility(VISIBLE);
            tv_close_content.setVisibility(GONE);
            tv_close_time.setVisibility(GONE);
        } else {
            LayoutParams layoutParams = (LayoutParams) ll_bottom.getLayoutParams();
            layoutParams.dimensionRatio = "335:80";
            ll_bottom.setLayoutParams(layoutParams);

            ll_show.setVisibility(GONE);
            ll_show_content.setVisibility(GONE);
            tv_close_content.setVisibility(VISIBLE);
            tv_close_time.setVisibility(VISIBLE);
        }
    }

    /**
     * The time strings are shown as already formatted by the caller, and progress goes unchanged
     * to the seekbar.
     */
    public void updateTime(String currentTime, String duration, float progress) {
        tv_time.setText(currentTime);
        tv_total_time.setText(duration);
        seekbar.setProgress(progress);
    }

    /**
     * The length is truncated to whole seconds, so a 65,800 ms file gives 65.
     */
    public long getSecond() {
        return duration;
    }


    /**
     * The title is the last path segment with ".mp3" removed, so "/rec/memo.mp3" shows "memo". The
     * collapsed line is the size followed by the text after the last dot, here "mp3". A path with
     * no dot shows the whole path there.
     */
    public void update(String filePath, IClickCallBack iClickCallBack) {
        this.iClickCallBack = iClickCallBack;
        String[] strings = filePath.split("/");
        String s = strings[strings.length - 1];
        tv_title.setText(s.replace(".mp3", ""));
        tv_time.setText("00:00:00");
        String[] split = filePath.split("\\.");
        tv_close_content.setText(FileUtils.getSize(filePath) + "  " + split[split.length - 1]);

        // prepare() blocks while the file is read, so it runs here, and views are changed only
        // through post().
        new Thread(() -> {
            MediaPlayer player = new MediaPlayer();
            FileInputStream inputStream = null;
            try {
                File file = new File(filePath);
                inputStream = new FileInputStream(file);
                //设置数据源
                player.setDataSource(inputStream.getFD());
                //准备
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                tv_total_time.post(() -> {
                    tv_total_time.setText("00:00:00");
                });
                tv_close_time.post(() -> {
                    tv_close_time.setText("00:00:00");
                });
                // An unprepared player has no duration, so the zero text stays.
                duration = 0;
                player.release();
                return;
            } finally {
                // The stream is closed on both the success and the failure path, including after
                // the early return.
                CloseUtils.closeIOQuietly(inputStream);
            }
            // getDuration() is in milliseconds; 125,400 ms gives 125 s, which both time labels
            // display through MediaUtil.formatSeconds.
            double duration1 = player.getDuration();
            duration = ((long) (duration1 / 1000));
            tv_total_time.post(() -> {
                tv_total_time.setText(MediaUtil.formatSeconds((long) duration1 / 1000));
                tv_close_time.post(() -> {
                    tv_close_time.setText(MediaUtil.formatSeconds((long) duration1 / 1000));
                });
            });
            // The player is needed only to read the length, so it is released straight away.
            player.release();
        }).start();
    }

    /**
     * The button reads "look" once a transcript exists and "change" otherwise.
     */
    public void updateVoiceToText(boolean isHasTranslate) {
        if (isHasTranslate) {
            tv_change_text.setText(R.string.look_text);
        } else {
            tv_change_text.setText(R.string.change_text);
        }

    }

    /**
     * Every method receives the play icon, whichever control was tapped.
     */
    public interface IClickCallBack {
        void onPlay(ImageView iv_play);

        void onShowChange(ImageView iv_play);

        void onShare(ImageView iv_play);

        void onChangeText(ImageView iv_play);

        void onChangeVoice(ImageView iv_play);
    }
}
