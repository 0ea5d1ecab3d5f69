// Stand-in for the ms Banner library: a ViewPager-backed picture carousel that builds one view per
// page through a BannerViewHolder and advances every 3 seconds while attached to a window.
package com.ms.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ms.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    public interface OnBannerClickListener {
        void onBannerClick(View view, int position);
    }

    private static final long DELAY_MS = 3000;
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> views = new ArrayList<>();
    private List<?> pages = new ArrayList<>();
    private BannerViewHolder<?> holder;
    private OnBannerClickListener listener;
    private boolean started;
    private int style;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (views.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % views.size(), true);
            handler.postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) { this(context, null); }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public <T> Banner setPages(List<T> pages, BannerViewHolder<T> holder) {
        this.pages = pages == null ? new ArrayList<T>() : pages;
        this.holder = holder;
        return this;
    }

    /** Indicator style; this stand-in draws no indicator, the value is only kept. */
    public Banner setBannerStyle(int style) { this.style = style; return this; }

    public Banner setOffscreenPageLimit(int limit) { pager.setOffscreenPageLimit(Math.max(1, limit)); return this; }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) { this.listener = listener; return this; }

    public Banner start() {
        views.clear();
        for (int i = 0; i < pages.size(); i++) {
            View v = create(holder, i, pages.get(i));
            final int position = i;
            v.setOnClickListener(view -> { if (listener != null) listener.onBannerClick(view, position); });
            views.add(v);
        }
        pager.setAdapter(new Adapter(new ArrayList<>(views)));
        started = true;
        schedule();
        return this;
    }

    @SuppressWarnings("unchecked")
    private <T> View create(BannerViewHolder<T> h, int position, Object data) {
        return h.createView(getContext(), position, (T) data);
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        if (started && isAttachedToWindow()) handler.postDelayed(tick, DELAY_MS);
    }

    @Override
    protected void onAttachedToWindow() { super.onAttachedToWindow(); schedule(); }

    @Override
    protected void onDetachedFromWindow() { handler.removeCallbacks(tick); super.onDetachedFromWindow(); }

    private static final class Adapter extends PagerAdapter {
        private final List<View> items;

        Adapter(List<View> items) { this.items = items; }

        @Override
        public int getCount() { return items.size(); }

        @Override
        public boolean isViewFromObject(View view, Object object) { return view == object; }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = items.get(position);
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
    }
}
