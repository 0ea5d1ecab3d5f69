/*
 * Runs app launch in order: a notice dialog once per app version, an optional permission request,
 * a wait for App initialization, then analytics and ad setup. After that it shows either a splash
 * ad or MainActivity. Each step calls the next from its dialog or timer callback. init's
 * statistics callback chooses between startMainAct and showSplashAd, and both check the top
 * activity so MainActivity is not opened over itself.
 */
package com.raldator.intelligentrecorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.raldator.intelligentrecorder.application.App;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.rectification.RectificationUtil;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.SplashAdCallBack;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.skipView)
    TextView skipView;
    @BindView(R.id.splash_container)
    FrameLayout splashContainer;
    @BindView(R.id.tv_app_name)
    TextView tv_app_name;
    @BindView(R.id.cl_bottom)
    ConstraintLayout cl_bottom;
    /**
     * Polls App.isInit while waiting. onTick cancels it and sets it to null once init has been
     * called.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getSwipeBackLayout().setEnableGesture(false);
        ImmersionBar.hideStatusBar(getWindow());
        tv_app_name.setText(AppUtils.getAppName());

        showTipDialog();
    }

    private void showTipDialog() {
        // A stored tipVersion equal to the current version name means the notice was accepted for
        // this version. A first run or a new version shows the notice again.
        if (SPUtils.getInstance().getString("tipVersion", "").equals(AppUtils.getAppVersionName())) {//是同一版本，则直接进入
            initBfySplashSdk();
        } else {
            RectificationUtil.showTipDialog(SplashActivity.this, new RectificationUtil.DialogClickCallback() {
                @Override
                public void onSure() {
                    // The version is saved only on accept. Cancelling leads to showTipDialogAgain,
                    // whose confirm comes back here and whose cancel finishes this screen.
                    SPUtils.getInstance().put("tipVersion", AppUtils.getAppVersionName());
                    showPermissionDialog();
                }

                @Override
                public void onCancel() {
                    showTipDialogAgain();
                }
            });
        }
    }

    private void showTipDialogAgain() {
        RectificationUtil.showTipDialogAgain(this, new RectificationUtil.DialogClickCallback() {
            @Override
            public void onSure() {
                showTipDialog();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * 弹起权限申请的弹窗
     */
    private void showPermissionDialog() {
        // If all three permissions are already granted, the explanation dialog is skipped.
        // Declining the explanation continues startup without requesting them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            initBfySplashSdk();
        } else {
            RectificationUtil.showPermission(this, 0, new RectificationUtil.DialogClickCallback() {
                @Override
                public void onSure() {
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 996);
                }

                @Override
                public void onCancel() {
                    initBfySplashSdk();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 996 matches the request code used in showPermissionDialog. Startup continues whether or
        // not access was granted; only READ_PHONE_STATE is recorded, as PhoneState, which init
        // passes to the library.
        if (requestCode == 996) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                SPUtils.getInstance().put("PhoneState", true);
            }
            initBfySplashSdk();
        }
    }

    private void initBfySplashSdk() {
        if (App.isInit) {
            init();
        } else {
            // A 10000 ms limit with 500 ms ticks gives about 20 checks of App.isInit. onFinish
            // calls init even if the flag is still false. Cancelling in onTick stops onFinish, so
            // init runs once.
            countDownTimer = new CountDownTimer(10000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (App.isInit) {
                        init();
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                    init();
                }
            };
            countDownTimer.start();
        }
    }

    private void init() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        BFYMethod.setPhoneState(SPUtils.getInstance().getBoolean("PhoneState"));
        BFYMethod.splashReportStatistical(this, bfyConfig -> BFYAdMethod.initAd(this, AppUtils.getAppName() + "_android", false, bfyConfig,false), (isSkip, adName, code) -> {
            // showLockScreen is stored as true only when the remote parameter is exactly "on".
            PreferenceUtil.put("showLockScreen", BFYConfig.getOtherParamsForKey("showLockScreen", "").equals("on"));
            // A skip flag or ads switched off goes straight to MainActivity; otherwise the splash
            // ad's skipNextPager leads there.
            if (isSkip || !BFYMethod.isShowAdState()) {
                startMainAct();
            } else showSplashAd();
        });
    }

    private void showSplashAd() {
        Activity topActivity = ActivityUtils.getTopActivity();
        // Returns early if MainActivity is already on top, so no ad is shown after the app has
        // moved on.
        if (topActivity instanceof MainActivity) return;
        BFYAdMethod.showSplashAd(this, splashContainer, BFYConfig.getAdServer(),BFYConfig.getOtherParamsForKey("adJson", ""), PreferenceUtil.getBoolean("is_pro", false), BFYConfig.getOtherParamsForKey("splashAd", ""), new SplashAdCallBack() {
            @Override
            public void OnShow(boolean isExpressAd) {
                BFYMethod.reportSplashAd(SplashActivity.this);
            }

            @Override
            public void OnClick() {

            }

            @Override
            public void skipNextPager() {
                startMainAct();
            }

            @Override
            public void OnError(boolean isLoad, String error, int code) {

            }

        });
    }

    private void startMainAct() {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity instanceof MainActivity) return;
        // This screen finishes right after starting MainActivity, so back from the main screen
        // does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 禁止返回事件
     */
    @Override
    public void onBackPressed() {

    }

}
