/*
 * Fills and clears the view fields of RecordDoneActivity as a Butter Knife Unbinder. The
 * one-argument constructor searches the activity window's decor view. The two-argument one
 * searches any given root, and each lookup throws with the field name in its message if the id is
 * absent or the view has another class.
 */
package com.raldator.intelligentrecorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.intelligentrecorder.view.RecordItemView;

public class RecordDoneActivity_ViewBinding implements Unbinder {
  private RecordDoneActivity target;

  public RecordDoneActivity_ViewBinding(RecordDoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordDoneActivity_ViewBinding(RecordDoneActivity target, View source) {
    this.target = target;

    target.cl_bottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'cl_bottom'", ConstraintLayout.class);
    target.iv_notch = Utils.findRequiredViewAsType(source, R.id.iv_notch, "field 'iv_notch'", ImageView.class);
    target.recordItemView = Utils.findRequiredViewAsType(source, R.id.recordItemView, "field 'recordItemView'", RecordItemView.class);
    target.rl_ad = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rl_ad'", RelativeLayout.class);
    target.ad_close = Utils.findRequiredViewAsType(source, R.id.ad_close, "field 'ad_close'", ImageView.class);
    target.cl_rote = Utils.findRequiredViewAsType(source, R.id.cl_rote, "field 'cl_rote'", ConstraintLayout.class);
    target.iv_rote = Utils.findRequiredViewAsType(source, R.id.iv_rote, "field 'iv_rote'", ImageView.class);
    target.tv_rote = Utils.findRequiredViewAsType(source, R.id.tv_rote, "field 'tv_rote'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is copied and then nulled, so a second unbind call hits the null check and throws
    // IllegalStateException instead of clearing twice.
    RecordDoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's views be released; any use of these fields after
    // unbind sees null.
    target.cl_bottom = null;
    target.iv_notch = null;
    target.recordItemView = null;
    target.rl_ad = null;
    target.ad_close = null;
    target.cl_rote = null;
    target.iv_rote = null;
    target.tv_rote = null;
  }
}
