/*
 * Runs the membership purchase screen. It shows the original and current VIP prices from
 * VipConfig, lays out three privilege tiles in a three-column grid, and routes taps to back, buy
 * or restore. The intent's analyze extra records which screen led here. On buy, that value picks
 * one of three analytics events and is also passed on to VipConfig.payVip, with cl_bottom handed
 * to both payVip and restoreVip. Destroying the screen clears VipConfig's shared pay-success
 * callback.
 */
package com.raldator.intelligentrecorder;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.raldator.intelligentrecorder.adapter.VipPrivilegeAdapter;
import com.raldator.intelligentrecorder.application.VipConfig;
import com.raldator.intelligentrecorder.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//购买会员
public class PayVipActivity extends BaseActivity {
    @BindView(R.id.iv_notch)
    ImageView iv_notch;
    //限时特惠
    @BindView(R.id.tv_money)
    TextView tv_money;
    //vip现价
    @BindView(R.id.vip_now_money)
    TextView vip_now_money;
    //底部操作栏
    @BindView(R.id.cl_bottom)
    ConstraintLayout cl_bottom;
    //会员特权列表
    @BindView(R.id.rv_privilege)
    RecyclerView rv_privilege;

    /**
     * Defaults to empty so the switch on it never meets null, which would throw; an empty or
     * unknown value sends no analytics event but still reaches payVip.
     */
    private String analyze = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusHeight(iv_notch);
        initMoney();
        set_recycleView();
        createClick();
        //从哪个页面进入
        if (getIntent().getStringExtra("analyze") != null)
            analyze = getIntent().getStringExtra("analyze");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A static field shared through VipConfig, cleared so it does not outlive this screen.
        VipConfig.iPaySuccessCallback = null;
    }

    private void createClick() {
        // When isFastClick returns true, the tap is dropped for all three buttons, including
        // restore.
        addClick(new int[]{R.id.iv_back, R.id.tv_now_pay, R.id.tv_retore}, v -> {
            if (isFastClick())
                return;
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_now_pay:
                    // Only the three listed source values log an event; payVip receives the raw
                    // analyze value whether or not it matched.
                    switch (analyze) {
                        case "弹窗":
                            tecentAnalyze("010_1.0.0_paid6");
                            break;
                        case "设置":
                            tecentAnalyze("016_1.0.0_paid12");
                            break;
                        case "首页":
                            tecentAnalyze("013_1.0.0_paid9");
                            break;
                    }
                    VipConfig.payVip(this, cl_bottom, analyze);
                    break;
                case R.id.tv_retore:
                    VipConfig.restoreVip(this, cl_bottom);
                    break;
            }
        });
    }

    private void initMoney() {
        // The original price is formatted into the string_limited_time template, while the current
        // price is shown as the bare configured string.
        tv_money.setText(getString(R.string.string_limited_time, VipConfig.getOriginal_money_key_for_vip()));
        vip_now_money.setText(VipConfig.getMoney_key_for_vip());
    }

    //会员特权展示
    private void set_recycleView() {
        // Three columns with three entries puts all privileges on one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Each entry holds a title and an img resource id; list order sets the order of the tiles.
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("title", "无限制录音转文字");
        map1.put("img", R.mipmap.buy_vip_second);
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("title", "去除页面广告");
        map2.put("img", R.mipmap.buy_vip_third);
        HashMap<String, Object> map3 = new HashMap<>();
        map3.put("title", "新功能优先体验");
        map3.put("img", R.mipmap.buy_vip_four);
        data.add(map1);
        data.add(map2);
        data.add(map3);
        VipPrivilegeAdapter vipPrivilegeAdapter = new VipPrivilegeAdapter(data);
        rv_privilege.setLayoutManager(gridLayoutManager);
        rv_privilege.setAdapter(vipPrivilegeAdapter);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_vip;
    }
}
