/*
 * Butter Knife binding for VoiceToTextActivity. The constructor looks up the seven annotated views
 * by id under a root view and stores them in the activity's fields. unbind clears those fields and
 * the stored target, so a second call throws instead of running twice.
 */
package com.raldator.intelligentrecorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.intelligentrecorder.view.range.RangeSeekBar;

public class VoiceToTextActivity_ViewBinding implements Unbinder {
    private VoiceToTextActivity target;

    @UiThread
    public VoiceToTextActivity_ViewBinding(VoiceToTextActivity target) {
        // With no root given, the window's decor view is searched, so the activity's layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VoiceToTextActivity_ViewBinding(VoiceToTextActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field if the id is absent or
        // the view has a different type.
        target.iv_notch = Utils.findRequiredViewAsType(source, R.id.iv_notch, "field 'iv_notch'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", RangeSeekBar.class);
        target.tv_total_time = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tv_total_time'", TextView.class);
        target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceToTextActivity target = this.target;
        // The target is cleared first, so any repeat call lands here and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_notch = null;
        target.tv_title = null;
        target.iv_play = null;
        target.tv_time = null;
        target.seekbar = null;
        target.tv_total_time = null;
        target.tv_text = null;
    }
}
