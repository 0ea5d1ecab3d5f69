/*
 * Shows the app's name and version and handles three taps: back, the user agreement and the
 * privacy policy. Before the privacy page opens, the configured PrivacyPolicy value is stored
 * under the same key in SPUtils.
 */
package com.raldator.intelligentrecorder;

import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.Enum.UrlType;

/**
 * App name, version and the agreement links. Opening the privacy policy records the configured
 * version as seen, which hides the red dots on home and settings.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusHeight(findViewById(R.id.iv_notch));
        ((TextView) findViewById(R.id.tv_app_name)).setText(AppUtils.getAppName());
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + AppUtils.getAppVersionName());
        // One listener serves all three views. A tap that isFastClick reports as too soon after
        // the last one is dropped.
        addClick(new int[]{R.id.iv_back, R.id.tv_user_agreement, R.id.tv_privacy}, view -> {
            if (isFastClick()) return;
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_user_agreement:
                    BFYMethod.openUrl(this, UrlType.UrlTypeUserAgreement);
                    break;
                case R.id.tv_privacy:
                    // The value is stored before the page opens, so it is recorded even if the
                    // page is left at once. When the config lacks the key, its default is stored.
                    SPUtils.getInstance().put("PrivacyPolicy", BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""));
                    BFYMethod.openUrl(this, UrlType.UrlTypePrivacy);
                    break;
            }
        });
    }
}
