/*
 * Hosts the recordings list screen: on setup it places a single MyRecordFragment into the fl_main
 * container of activity_my_record, and keeps the bottom bar as a public field.
 */
package com.raldator.intelligentrecorder;

import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.fragment.MyRecordFragment;

//我的录音
public class MyRecordActivity extends BaseActivity {
    /**
     * Public, unlike the bound fields of the other screens, so code outside this activity can read
     * it; MyRecordActivity_ViewBinding fills it.
     */
    @BindView(R.id.cl_bottom)
    public ConstraintLayout cl_bottom;
    private FragmentManager fm;
    private MyRecordFragment myRecordFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        initFragment();
    }

    /**
     * Using replace rather than add means a second call swaps out whatever fragment fl_main
     * already holds instead of stacking another on top.
     */
    private void initFragment() {
        myRecordFragment = new MyRecordFragment();
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        //一个fragment一个容器
        ft.replace(R.id.fl_main, myRecordFragment);
        // 提交事务
        ft.commit();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_my_record;
    }
}
