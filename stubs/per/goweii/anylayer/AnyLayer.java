// Stand-in for the AnyLayer dialog library: a full-screen overlay (dimmed background plus an
// inflated content view) placed on top of an Activity's content, configured with a builder chain.
package per.goweii.anylayer;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AnyLayer {
    public interface OnLayerClickListener {
        void onClick(AnyLayer layer, View v);
    }

    public interface IDataBinder {
        void bind(AnyLayer layer);
    }

    private static final class Click {
        final int id; final boolean dismiss; final OnLayerClickListener listener;
        Click(int id, boolean dismiss, OnLayerClickListener listener) {
            this.id = id; this.dismiss = dismiss; this.listener = listener;
        }
    }

    private final Context context;
    private final List<Click> clicks = new ArrayList<>();
    private int layoutId;
    private boolean cancelOutside = true, cancelBack = true, showing, bound;
    private int backgroundColor, gravity = -1;
    private long animDuration = -1;
    private LayerManager.IAnim anim;
    private IDataBinder binder;
    private FrameLayout container;
    private View content;
    private Animator running;

    private AnyLayer(Context context) { this.context = context; }

    public static AnyLayer with(Context context) { return new AnyLayer(context); }

    public AnyLayer contentView(int layoutId) { this.layoutId = layoutId; return this; }
    public AnyLayer cancelableOnTouchOutside(boolean b) { cancelOutside = b; return this; }
    public AnyLayer cancelableOnClickKeyBack(boolean b) { cancelBack = b; return this; }
    public AnyLayer backgroundColorInt(int color) { backgroundColor = color; return this; }
    public AnyLayer gravity(int gravity) { this.gravity = gravity; return this; }
    public AnyLayer defaultContentAnimDuration(long ms) { animDuration = ms; return this; }
    /**
     * Only inAnim is ever called here, when the layer is shown; AnyLayer also runs the outAnim
     * animator when a layer is dismissed.
     */
    public AnyLayer contentAnim(LayerManager.IAnim anim) { this.anim = anim; return this; }
    public AnyLayer bindData(IDataBinder binder) { this.binder = binder; return this; }

    public AnyLayer onClickToDismiss(int viewId, OnLayerClickListener l) {
        clicks.add(new Click(viewId, true, l)); return this;
    }

    public AnyLayer onClick(int viewId, OnLayerClickListener l) {
        clicks.add(new Click(viewId, false, l)); return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) { build(); return content == null ? null : (V) content.findViewById(id); }

    /** Creates the container and inflates the content once. */
    private void build() {
        if (container != null) return;
        container = new FrameLayout(context);
        container.setBackgroundColor(backgroundColor);
        container.setClickable(true); // swallow touches meant for the views underneath
        container.setOnClickListener(v -> { if (cancelOutside) dismiss(); });
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || !showing) return false;
            if (cancelBack && event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        });
        if (layoutId != 0) {
            content = LayoutInflater.from(context).inflate(layoutId, container, false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
            if (lp.gravity == -1) lp.gravity = Gravity.CENTER;
            content.setClickable(true); // taps on the content are not "outside" taps
            container.addView(content, lp);
        }
    }

    public void show() {
        if (showing) return;
        build();
        if (content != null && gravity != -1) ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = gravity;
        if (!bound && binder != null) { bound = true; binder.bind(this); }
        for (Click c : clicks) {
            View v = content == null ? null : content.findViewById(c.id);
            if (v != null) v.setOnClickListener(this::dispatchClick);
        }
        ViewGroup parent = findParent();
        if (container.getParent() instanceof ViewGroup) ((ViewGroup) container.getParent()).removeView(container);
        parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.bringToFront();
        container.requestFocus();
        showing = true;
        if (anim != null && content != null) {
            Animator a = anim.inAnim(content);
            if (a != null) {
                if (animDuration >= 0) a.setDuration(animDuration);
                running = a;
                a.start();
            }
        }
    }

    private void dispatchClick(View v) {
        for (Click c : new ArrayList<>(clicks)) {
            if (c.id != v.getId()) continue;
            if (c.dismiss) dismiss();
            if (c.listener != null) c.listener.onClick(this, v);
        }
    }

    /** Removes the layer at once; no exit animation is played. */
    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (running != null) { running.cancel(); running = null; }
        if (content != null) content.setAlpha(1f);
        if (container.getParent() instanceof ViewGroup) ((ViewGroup) container.getParent()).removeView(container);
    }

    private ViewGroup findParent() {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        if (!(c instanceof Activity)) throw new IllegalStateException("AnyLayer needs an Activity context");
        View decor = ((Activity) c).getWindow().getDecorView();
        View root = decor.findViewById(android.R.id.content);
        return root instanceof ViewGroup ? (ViewGroup) root : (ViewGroup) decor;
    }
}
