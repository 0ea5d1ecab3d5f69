// Stand-in for the maker SDK's base activity (not served): sets the page's layout, binds its views
// with ButterKnife and hands on to initBaseView. The SDK's swipe-back is only a switch here.
package com.raldator.zh.bafenyilib.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BFYBaseActivity extends AppCompatActivity {
    private final SwipeBackLayout swipeBackLayout = new SwipeBackLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPrepareCreate();
        super.onCreate(savedInstanceState);
        setContentView(getBaseLayout());
        ButterKnife.bind(this);
        initBaseView(savedInstanceState);
        initAnylayerShow();
    }

    protected void onPrepareCreate() {
    }

    protected abstract int getBaseLayout();

    protected abstract void initBaseView(Bundle savedInstanceState);

    protected void initAnylayerShow() {
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    /** Switch of the swipe-to-close gesture; this stand-in draws no gesture, so it only keeps it. */
    public static class SwipeBackLayout {
        private boolean enableGesture = true;

        public void setEnableGesture(boolean enableGesture) {
            this.enableGesture = enableGesture;
        }
    }
}
