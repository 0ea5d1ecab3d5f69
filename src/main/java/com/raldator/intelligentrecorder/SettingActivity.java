/*
 * Hosts a single SettingFragment, placed in the fl_main container of activity_setting when the
 * view is set up.
 */
package com.raldator.intelligentrecorder;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {

    private SettingFragment settingFragment;
    private FragmentManager fm;

    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initFragment();
    }

    private void initFragment() {
        settingFragment = new SettingFragment();
        fm = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fm.beginTransaction();
        // replace removes any fragment already in fl_main before adding the new one. commit
        // schedules the change rather than running it at once.
        beginTransaction.replace(R.id.fl_main, settingFragment);
        beginTransaction.commit();
    }


}
