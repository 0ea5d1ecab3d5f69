/*
 * Links MyRecordActivity's cl_bottom field to its view and later clears it: construction looks the
 * view up under a root view, and unbind nulls the field exactly once.
 */
package com.raldator.intelligentrecorder;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyRecordActivity_ViewBinding implements Unbinder {
  private MyRecordActivity target;

  public MyRecordActivity_ViewBinding(MyRecordActivity target) {
    // With no root given, lookup starts from the window's decor view, so the activity's layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MyRecordActivity_ViewBinding(MyRecordActivity target, View source) {
    this.target = target;

    target.cl_bottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'cl_bottom'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MyRecordActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_bottom = null;
  }
}
