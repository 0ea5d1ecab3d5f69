// Stand-in for the touch-effects library: installs a LayoutInflater factory that gives every
// view declared android:clickable="true" a press effect (shrinks to 95% while pressed).
package com.lky.toucheffectsmodule.factory;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

public final class TouchEffectsFactory {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private TouchEffectsFactory() {}

    /** Must run before the activity's super.onCreate so the factory slot is still free. */
    public static void initTouchEffects(final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (inflater.getFactory() != null) return; // a factory can be set only once
        LayoutInflaterCompat.setFactory2(inflater, new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                boolean clickable = attrs.getAttributeBooleanValue(ANDROID_NS, "clickable", false);
                View view = null;
                if (activity instanceof AppCompatActivity) {
                    view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
                }
                if (view == null && clickable) view = createPlain(name, context, attrs);
                if (view != null && clickable) view.setOnTouchListener(TouchEffectsFactory::onTouch);
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    /** Builds a framework or custom view by class name; null lets the inflater do it instead. */
    private static View createPlain(String name, Context context, AttributeSet attrs) {
        String prefix = name.indexOf('.') >= 0 ? null : "View".equals(name) ? "android.view." : "android.widget.";
        try {
            return LayoutInflater.from(context).createView(context, name, prefix, attrs);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    private static boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
            default:
                break;
        }
        return false; // never consume, so clicks still fire
    }
}
