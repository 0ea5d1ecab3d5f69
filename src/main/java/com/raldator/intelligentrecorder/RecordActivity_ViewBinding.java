/*
 * Attaches RecordActivity's six view fields, including the custom VoiceLineView, to views by id,
 * and detaches them on unbind. Each lookup fails if the id is missing or the view has another
 * class. unbind clears the target first, so it works once and throws on any repeat.
 */
package com.raldator.intelligentrecorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.intelligentrecorder.view.voiceLineView.VoiceLineView;

public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  public RecordActivity_ViewBinding(RecordActivity target) {
    // Binding against the decor view means the layout must already be set on the window before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public RecordActivity_ViewBinding(RecordActivity target, View source) {
    this.target = target;

    target.iv_notch = Utils.findRequiredViewAsType(source, R.id.iv_notch, "field 'iv_notch'", ImageView.class);
    target.cl_bottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'cl_bottom'", ConstraintLayout.class);
    target.rl_reset = Utils.findRequiredViewAsType(source, R.id.rl_reset, "field 'rl_reset'", RelativeLayout.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_pause = Utils.findRequiredViewAsType(source, R.id.tv_pause, "field 'tv_pause'", TextView.class);
    // voiceView must be a VoiceLineView in the bound layout, or the lookup fails with an error
    // naming the field.
    target.voiceView = Utils.findRequiredViewAsType(source, R.id.voiceView, "field 'voiceView'", VoiceLineView.class);
  }

  @Override
  public void unbind() {
    RecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fields are nulled after the target is dropped, so code in RecordActivity that runs after
    // unbind sees null views.
    this.target = null;

    target.iv_notch = null;
    target.cl_bottom = null;
    target.rl_reset = null;
    target.tv_time = null;
    target.tv_pause = null;
    target.voiceView = null;
  }
}
