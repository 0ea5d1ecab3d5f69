/*
 * Base screen for the app's activities, built on BFYBaseActivity. The parent's hooks getBaseLayout
 * and initBaseView hand off to the subclass's getLayout and initView. Before initView runs,
 * initBaseView opens the default Realm, hides the status bar and keeps the screen on. Subclasses
 * that call createEventBus get every MessageEvent on the main thread through their listener, and
 * onDestroy unregisters them. The class also offers click debouncing (one static timestamp shared
 * by every activity), analytics events, notch-height padding and a lazily built wait dialog.
 */
package com.raldator.intelligentrecorder.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raldator.intelligentrecorder.event.MessageEvent;
import com.raldator.intelligentrecorder.util.DialogHelper;
import com.raldator.intelligentrecorder.util.WaitDialog;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.lky.toucheffectsmodule.factory.TouchEffectsFactory;
import com.smarx.notchlib.NotchScreenManager;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面的基类
 */

public abstract class BaseActivity extends BFYBaseActivity {
    protected String TAG = "weibo";
    /**
     * Built on the first showDialog call and then reused, so later calls only change its text.
     */
    private WaitDialog mWaitDialog;
    protected Realm realm;

    @Override
    protected void onPrepareCreate() {
        TouchEffectsFactory.initTouchEffects(this);
    }

    @Override
    protected int getBaseLayout() {
        return getLayout();
    }

    @Override
    protected void initBaseView(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        // Opened before initView so subclasses can already use realm there.
        realm = Realm.getDefaultInstance();
        ImmersionBar.hideStatusBar(getWindow());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        initView(savedInstanceState);
    }

    @Override
    protected void initAnylayerShow() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//取消屏幕常亮
        // Registration only happens through createEventBus, so screens that never subscribed skip
        // the unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract int getLayout();

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * Sets the view's height to the bottom edge of the first notch rectangle, so content below it
     * clears the notch. The view is left unchanged when there is no notch or the rectangle list is
     * empty.
     */
    protected void setStatusHeight(final View iv_notch) {
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        NotchScreenManager.getInstance().getNotchInfo(this, notchScreenInfo -> {
            if (notchScreenInfo.hasNotch && notchScreenInfo.notchRects.size() > 0) {
                ViewGroup.LayoutParams layoutParams = iv_notch.getLayoutParams();
                layoutParams.height = notchScreenInfo.notchRects.get(0).bottom;
                iv_notch.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Static, so a click accepted in any activity starts the window for every other BaseActivity
     * too.
     */
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        return isFastClick(1000);
    }


    /**
     * Returns true when fewer than time ms have passed since the last accepted click. Only
     * accepted clicks move the timestamp, so repeated fast taps do not stretch the window. Example
     * with 1000: accepted at 10000, a tap at 10600 returns true and the timestamp stays 10000; a
     * tap at 11000 gives 1000, which is not under 1000, so it returns false and the timestamp
     * becomes 11000.
     */
    public static synchronized boolean isFastClick(int time) {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime < time) {
            isClick = true;
        } else {
            isClick = false;
            lastClickTime = currentTime;
        }
        return isClick;
    }

    private OnEventBusListener onEventBusListener;

    public void createEventBus(OnEventBusListener onEventBusListener) {
        // Register-once: the listener is stored only on the first call, and later calls with
        // another listener are ignored.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            this.onEventBusListener = onEventBusListener;
        }
    }

    /**
     * EventBus接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Receives every MessageEvent on the default bus whatever its code, so the listener must
        // filter by getMessage.
        onEventBusListener.onMessageEvent(event);
    }

    /**
     * EventBus发送事件
     */
    public void postEventBus(int message, Object obj) {
        // Every registered subscriber receives this, including this screen if it is registered.
        EventBus.getDefault().post(new MessageEvent(message, obj));
    }

    //    EventBus监听事件
    protected interface OnEventBusListener {
        void onMessageEvent(MessageEvent event);
    }

    /**
     * 埋点统计数据
     */
    public void tecentAnalyze(String event) {
        // Null names are dropped; events are sent with no extra attributes.
        if (event == null) return;
        MobclickAgent.onEventObject(this, event, null);
    }

    /**
     * 设置点击监听
     */
    public void addClick(int[] ids, ClickListener clickListener) {
        for (int id : ids) {
            // Each id must exist in this activity's layout, and the method reference adapts
            // ClickListener to View.OnClickListener.
            findViewById(id).setOnClickListener(clickListener::onClick);
        }
    }

    /**
     * 点击
     */
    public interface ClickListener {
        void onClick(View view);
    }


    /**
     * 加载弹框
     */
    public void showDialog(Context context, String text) {
        if (mWaitDialog == null)
            mWaitDialog = DialogHelper.getWaitDialog(this, "loading...");
        mWaitDialog.setMessage(text);
        // Shows the dialog only when it is hidden, so a call while it is visible just updates the
        // message.
        if (mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    public void hideDialog() {
        // Does nothing before the first showDialog or when the dialog is already hidden.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }
}
