/*
 * Fragment counterpart of BaseActivity. initBaseView opens the default Realm and then calls the
 * subclass's initView. EventBus subscriptions made through createEventBus are forwarded to a
 * stored listener and removed in onDestroyView. Click debouncing uses its own static timestamp
 * with a fixed 1000 ms window, kept apart from the activity's. addClick looks ids up in the host
 * activity's views, not only in the fragment's root.
 */
package com.raldator.intelligentrecorder.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.raldator.intelligentrecorder.event.MessageEvent;
import com.raldator.zh.bafenyilib.base.BFYBaseFragment;
import com.smarx.notchlib.NotchScreenManager;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面的基类
 */

public abstract class BaseFragment extends BFYBaseFragment {
    protected String TAG="weibo";
    protected Realm realm;

    @Override
    protected int getBaseLayoutId() {
        return getLayoutId();
    }

    @Override
    protected void initBaseView(Bundle savedInstanceState) {
        // Opened before initView so subclasses can query realm there.
        realm = Realm.getDefaultInstance();
        initView(savedInstanceState);
    }


    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering when the view is destroyed stops events from reaching a fragment whose
        // views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    protected void setStatusHeight(final View iv_notch){
        // Uses the host activity's window, so it needs the fragment to be attached.
        NotchScreenManager.getInstance().setDisplayInNotch(requireActivity());
        NotchScreenManager.getInstance().getNotchInfo(requireActivity(), notchScreenInfo -> {
            if (notchScreenInfo.hasNotch && notchScreenInfo.notchRects.size() > 0) {
                ViewGroup.LayoutParams layoutParams = iv_notch.getLayoutParams();
                layoutParams.height = notchScreenInfo.notchRects.get(0).bottom;
                iv_notch.setLayoutParams(layoutParams);
            }
        });
    }
    /**
     * Separate from BaseActivity's timestamp, so a click accepted in the activity does not block a
     * fragment click.
     */
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        // Same logic as BaseActivity.isFastClick with a fixed 1000 ms window; only accepted clicks
        // reset the timestamp.
        if (currentTime - lastClickTime < 1000) {
            isClick = true;
        } else {
            isClick = false;
            lastClickTime = currentTime;
        }
        return isClick;
    }
    /**
     * 埋点统计数据
     */
    public void tecentAnalyze(String event) {
        if (event == null) return;
        // requireContext throws if the fragment is not attached when this is called.
        MobclickAgent.onEventObject(requireContext(), event, null);
    }
    /**
     * 设置点击监听
     */
    public void addClick(int[] ids, ClickListener clickListener) {
        for (int id : ids) {
            // Ids are resolved against the whole activity hierarchy, so they must be unique there.
            requireActivity().findViewById(id).setOnClickListener(clickListener::onClick);
        }
    }

    /**
     * 点击
     */
    public interface ClickListener {
        void onClick(View view);
    }
    //EventBus监听事件
    public interface OnEventBusListener {
        void onMessageEvent(MessageEvent event);
    }
    private OnEventBusListener onEventBusListener;

    protected void createEventBus(OnEventBusListener onEventBusListener) {
        // Register-once, as in BaseActivity: later calls keep the first listener.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            this.onEventBusListener = onEventBusListener;
        }
    }
    /**
     * EventBus发送事件
     */
    public void postEventBus(int message, Object obj) {
        EventBus.getDefault().post(new MessageEvent(message, obj));
    }

    /**
     * EventBus接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Delivered on the main thread, and every event code arrives here.
        onEventBusListener.onMessageEvent(event);
    }
}
