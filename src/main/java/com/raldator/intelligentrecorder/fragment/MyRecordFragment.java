/*
 * Shows the recordings screen as a ViewPager2 whose pages come from MyRecordAdapter, built with
 * the host activity and the realm instance held by BaseFragment. initView creates and attaches the
 * adapter and makes the back button close the host activity. Each onResume asks the adapter to
 * rebind all of its pages, so the data shown is refreshed whenever the screen returns to the
 * foreground.
 */
package com.raldator.intelligentrecorder.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.raldator.intelligentrecorder.R;
import com.raldator.intelligentrecorder.adapter.MyRecordAdapter;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.base.BaseFragment;

public class MyRecordFragment extends BaseFragment {
    public static String[] titles = new String[]{"我的录音"};

    @BindView(R.id.iv_notch)
    ImageView iv_notch;
    @BindView(R.id.vp_two)
    ViewPager2 vp_two;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    MyRecordAdapter myRecordAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_record;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setStatusHeight(iv_notch);
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        myRecordAdapter = new MyRecordAdapter((BaseActivity) requireActivity(), realm);
        vp_two.setAdapter(myRecordAdapter);
        vp_two.setOffscreenPageLimit(1);
        vp_two.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
        //返回
        iv_back.setOnClickListener(v -> {
            // Taps that BaseFragment's isFastClick flags are dropped before finish is reached.
            if (isFastClick()) {
                return;
            }
            requireActivity().finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter check covers an onResume that arrives with no adapter attached;
        // notifyDataSetChanged rebinds every page rather than only changed items.
        if (vp_two.getAdapter() != null) {
            vp_two.getAdapter().notifyDataSetChanged();
        }
    }
}
