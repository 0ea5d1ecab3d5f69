/*
 * Shows a just-finished recording with play, share and speech-to-text actions, plus an optional
 * banner ad. initView reads the recording path from the launching intent and settles the banner.
 * onResume rebinds the RecordItemView callbacks and queries Realm again for stored text, so
 * isHaveTextForDB stays current after returning from another screen. For a non-VIP user with no
 * stored text, a transcript request runs through a chain of dialogs and rewarded ads (set_no_vip,
 * showOnceDialog, showOneDayDialog), and the callbacks that grant use end in VoiceToTextAndPush.
 * Playback state lives in MediaUtil's static fields, which this screen overwrites; leaving the
 * screen releases the player and posts RecordDone.
 */
package com.raldator.intelligentrecorder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.raldator.intelligentrecorder.application.AppConfig;
import com.raldator.intelligentrecorder.application.DialogConfig;
import com.raldator.intelligentrecorder.application.VipConfig;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.db.DataDB;
import com.raldator.intelligentrecorder.event.MessageEvent;
import com.raldator.intelligentrecorder.util.AdDialogUtil;
import com.raldator.intelligentrecorder.util.MediaUtil;
import com.raldator.intelligentrecorder.util.RewardCallBack;
import com.raldator.intelligentrecorder.util.VoiceUtil;
import com.raldator.intelligentrecorder.view.RecordItemView;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.BannerAdCallback;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Date;

import per.goweii.anylayer.AnyLayer;

public class RecordDoneActivity extends BaseActivity {

    @BindView(R.id.cl_bottom)
    ConstraintLayout cl_bottom;
    @BindView(R.id.iv_notch)
    ImageView iv_notch;
    @BindView(R.id.recordItemView)
    RecordItemView recordItemView;
    @BindView(R.id.rl_ad)
    RelativeLayout rl_ad;
    @BindView(R.id.ad_close)
    ImageView ad_close;
    @BindView(R.id.cl_rote)
    ConstraintLayout cl_rote;
    @BindView(R.id.iv_rote)
    ImageView iv_rote;
    @BindView(R.id.tv_rote)
    TextView tv_rote;

    /**
     * Path of the recording, read from the "filePath" intent extra in initView. It is the key for
     * the Realm lookup, for playback, sharing and transcription, and for the extra passed on to
     * VoiceToTextActivity.
     */
    String filePath;
    /**
     * True when at least one DataDB row has this filePath, meaning text is already stored.
     * onChangeText uses it to choose between opening the stored text and starting a new
     * transcription.
     */
    private boolean isHaveTextForDB = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_record_done;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigns the item view callbacks and the static MediaUtil time listener on every
        // resume, replacing whatever listener was last installed.
        createMediaListen();
        // Recounting here means a transcription saved while another screen was open switches
        // onChangeText to open the stored text on return.
        isHaveTextForDB = realm.where(DataDB.class)
                .equalTo("filePath", filePath).findAll().size() > 0;
        recordItemView.updateVoiceToText(isHaveTextForDB);
        Log.i(TAG, "onResume: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad and the player are released before RecordDone is posted on the event bus.
        BFYAdMethod.onDestroy();
        MediaUtil.releaseMedia();
        postEventBus(MessageEvent.RecordDone, null);
    }

    @Override
    protected void initView(Bundle bundle) {
        setStatusHeight(iv_notch);
        createClick();
        // Swipe-back is turned off and onBackPressed is empty, so the Done button is the way out
        // of this screen.
        getSwipeBackLayout().setEnableGesture(false);
        //获取文件地址
        filePath = getIntent().getStringExtra("filePath");
        // The banner appears only when the ad switch is on, review state is off, the user is not
        // VIP and isShowBanner is still true. If any of these fails, both the container and its
        // close button are hidden.
        if (BFYMethod.isShowAdState() && !BFYMethod.isReviewState() && !VipConfig.isVip() && PreferenceUtil.getBoolean("isShowBanner", true)) {
            BFYAdMethod.showBannerAd(this, true, BFYConfig.getAdServer(),BFYConfig.getOtherParamsForKey("adJson", ""), rl_ad, new BannerAdCallback() {
                @Override
                public void onShow() {
                    rl_ad.setVisibility(View.VISIBLE);
                    ad_close.setVisibility(View.VISIBLE);
                }

                @Override
                public void onHide() {
                    rl_ad.setVisibility(View.GONE);
                    ad_close.setVisibility(View.GONE);
                }
            });
        } else {
            rl_ad.setVisibility(View.GONE);
            ad_close.setVisibility(View.GONE);
        }

        // Closing the banner writes false to isShowBanner, so the banner checks here and in
        // VoiceToTextAndPush hide it from then on.
        ad_close.setOnClickListener(view -> {
            PreferenceUtil.put("isShowBanner", false);
            rl_ad.setVisibility(View.GONE);
            ad_close.setVisibility(View.GONE);
        });
    }

    //点击事件
    private void createClick() {
        addClick(new int[]{R.id.tv_done}, view -> {
            // isFastClick drops rapid repeat taps, so finish is not run twice.
            if (isFastClick()) return;
            //停止播放录音
            MediaUtil.releaseMedia();
            finish();
        });
    }

    private void createMediaListen() {
        //点击事件监听回调
        recordItemView.update(filePath, new RecordItemView.IClickCallBack() {
            @Override
            public void onPlay(ImageView iv) {
                MediaUtil.play(filePath);
                //播放完成 更改View显示
                MediaUtil.playCompletionCallBack = s -> {
                    if (s.contains(filePath)) {
                        iv.setImageDrawable(ContextCompat.getDrawable(RecordDoneActivity.this, R.mipmap.ic_record_item_play));
                    }
                };
                // After play returns, the icon follows MediaUtil.isPause: the play icon while
                // paused, the pause icon otherwise.
                if (MediaUtil.isPause) {
                    iv.setImageDrawable(ContextCompat.getDrawable(RecordDoneActivity.this, R.mipmap.ic_record_item_play));
                } else {
                    iv.setImageDrawable(ContextCompat.getDrawable(RecordDoneActivity.this, R.mipmap.ic_record_item_pause));
                }
            }

            @Override
            public void onShare(ImageView iv) {
                // Playback stops and the icon resets before sharing, so the button matches the
                // stopped player.
                MediaUtil.stop();
                iv.setImageDrawable(ContextCompat.getDrawable(RecordDoneActivity.this, R.mipmap.ic_record_item_play));
                AppConfig.shareFile(RecordDoneActivity.this, filePath);

            }

            @Override
            public void onChangeText(ImageView iv) {
                MediaUtil.stop();
                iv.setImageDrawable(ContextCompat.getDrawable(RecordDoneActivity.this, R.mipmap.ic_record_item_play));
                //转文字
                if (isHaveTextForDB) {
                    Intent intent = new Intent(RecordDoneActivity.this, VoiceToTextActivity.class);
                    intent.putExtra("filePath", filePath);
                    startActivity(intent);
                } else {
                    //没有缓存该录音的文字转换   要进行文字转换
                    if (!VipConfig.isVip()) {
                        // The check is exact equality with 5, and showOneDayDialog sets the count
                        // to 5. At that value the upgrade dialog replaces the ad offer: closing it
                        // still transcribes, and onSure does nothing here.
                        if (PreferenceUtil.getInt("freeCount", 0) == 5) {
                            DialogConfig.set_update_vip(RecordDoneActivity.this, new DialogConfig.FreeCallback() {
                                @Override
                                public void onClose() {
                                    VoiceToTextAndPush(filePath);
                                }

                                @Override
                                public void onSure(AnyLayer dialog) {
                                }
                            });
                            return;
                        }

                        // mAdError is cleared before the ad flow starts, because showAdDialog's
                        // onRewardAgainError grants the reward only when the value is 1.
                        AdDialogUtil.mAdError = 0;
                        // set_no_vip receives the recording length and the bottom layout.
                        // onUserOnce starts the single-use rewarded-ad path, and onSuccess
                        // transcribes at once.
                        DialogConfig.set_no_vip(RecordDoneActivity.this,recordItemView.getSecond(),cl_bottom,new DialogConfig.GetPayResult() {
                            @Override
                            public void onUserOnce(AnyLayer dialog) {
                                showOnceDialog(dialog,filePath);
                            }

                            @Override
                            public void onSuccess() {
                                VoiceToTextAndPush(filePath);
                            }
                        });
                    } else {
                        VoiceToTextAndPush(filePath);
                    }

                }
            }

            @Override
            public void onChangeVoice(ImageView iv) {
                MediaUtil.stop();
                iv.setImageDrawable(ContextCompat.getDrawable(RecordDoneActivity.this, R.mipmap.ic_record_item_play));
                ToastUtils.showLong("功能待确定");
            }

            @Override
            public void onShowChange(ImageView iv) {

            }
        });

        //播放总时长 and 当前进度监听回调
        MediaUtil.getMediaTimeCallBack = (path, currentTime, totalTime, percent) -> runOnUiThread(() -> recordItemView.updateTime(currentTime, totalTime, percent));
    }

    /**
     * After a rewarded ad, adds one to freeCount and then shows set_once. For example, a count of
     * 2 becomes 3. Closing that dialog transcribes, and confirming it starts a second ad through
     * showOneDayDialog.
     */
    private void showOnceDialog(AnyLayer dialog, String filePath) {
        showAdDialog(dialog, new MainActivity.AdCallback() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                PreferenceUtil.put("freeCount", PreferenceUtil.getInt("freeCount", 0) + 1);
                AdDialogUtil.mAdError = 0;
                DialogConfig.set_once(RecordDoneActivity.this, new DialogConfig.FreeCallback() {
                    @Override
                    public void onClose() {
                        VoiceToTextAndPush(filePath);
                    }

                    @Override
                    public void onSure(AnyLayer dialog) {
                        showOneDayDialog(dialog, filePath);
                    }
                });
            }
        });
    }

    /**
     * After a second rewarded ad, stores the current time in freeDay, sets freeCount to 5 and
     * posts BecomeVip. Closing the follow-up dialog dismisses it and transcribes. Because
     * freeCount is now 5, the next non-VIP request in onChangeText goes to set_update_vip.
     */
    private void showOneDayDialog(AnyLayer dialog, String filePath) {
        showAdDialog(dialog, new MainActivity.AdCallback() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                PreferenceUtil.put("freeDay", new Date().getTime());
                PreferenceUtil.put("freeCount", 5);
                postEventBus(MessageEvent.BecomeVip, null);
                DialogConfig.set_one_day(RecordDoneActivity.this, new DialogConfig.FreeCallback() {
                    @Override
                    public void onClose() {
                        dialog.dismiss();
                        VoiceToTextAndPush(filePath);
                    }

                    @Override
                    public void onSure(AnyLayer dialog) {

                    }
                });
            }
        });
    }

    /**
     * Applies the banner rule from initView again, then transcribes the file through VoiceUtil
     * with this activity's Realm. On success it opens VoiceToTextActivity for the same path; on
     * error it shows the message as a toast.
     */
    private void VoiceToTextAndPush(String filePath) {
        if (BFYMethod.isShowAdState() && !BFYMethod.isReviewState() && !VipConfig.isVip() && PreferenceUtil.getBoolean("isShowBanner", true)) {
            rl_ad.setVisibility(View.VISIBLE);
            ad_close.setVisibility(View.VISIBLE);
        } else {
            rl_ad.setVisibility(View.GONE);
            ad_close.setVisibility(View.GONE);
        }
        VoiceUtil.start(RecordDoneActivity.this, realm, filePath, new VoiceUtil.IResultCallback() {
            @Override
            public void onSuccess() {      //成功转文字
                Intent intent = new Intent(RecordDoneActivity.this, VoiceToTextActivity.class);
                intent.putExtra("filePath", filePath);
                startActivity(intent);
            }

            @Override
            public void onError(String error) {
                ToastUtils.showLong(error);

            }
        });
    }

    /**
     * Shows the cl_rote overlay and plays the rotate animation once. When the animation ends, it
     * hides the overlay and requests a rewarded video. The caller's onSuccess runs when the reward
     * shows, or on a repeat load error if mAdError is 1. The given dialog is dismissed once the ad
     * appears.
     */
    private void showAdDialog(AnyLayer dialog, MainActivity.AdCallback adCallback) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        // setFillAfter holds the last rotation frame until clearAnimation runs in onAnimationEnd.
        anim.setFillAfter(true);
        anim.setRepeatCount(0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //停止+ 隐藏旋转动画
                iv_rote.clearAnimation();
                cl_rote.setVisibility(View.GONE);
                AdDialogUtil.showRewardVideoAd(RecordDoneActivity.this, new RewardCallBack() {
                    @Override
                    public void onGetReward() {
                    }

                    @Override
                    public void onShowSuccess() {
                        //关闭弹框
                        dialog.dismiss();
                    }

                    @Override
                    public void onRewardSuccessShow() {
                        adCallback.onSuccess();
                    }

                    @Override
                    public void onRewardAgainError() {
                        if (AdDialogUtil.mAdError == 1) {
                            adCallback.onSuccess();
                            dialog.dismiss();
                        }
                    }

                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        // The overlay is made visible before the animation starts, so the spinner is on screen
        // while it runs.
        cl_rote.setVisibility(View.VISIBLE);
        iv_rote.startAnimation(anim);
    }

    /**
     * 禁止返回事件，只能通过点击完成返回主页
     */
    @Override
    public void onBackPressed() {

    }
}
