/*
 * Attaches MyRecordFragment's notch image, pager and back button to its fields by looking each one
 * up by id, and clears all three again in unbind, which throws on a second call.
 */
package com.raldator.intelligentrecorder.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.intelligentrecorder.R;

public class MyRecordFragment_ViewBinding implements Unbinder {
  private MyRecordFragment target;

  @UiThread
  public MyRecordFragment_ViewBinding(MyRecordFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the given class, so a layout
    // without one of these three views fails when the binding is built.
    target.iv_notch = Utils.findRequiredViewAsType(source, R.id.iv_notch, "field 'iv_notch'", ImageView.class);
    target.vp_two = Utils.findRequiredViewAsType(source, R.id.vp_two, "field 'vp_two'", ViewPager2.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_notch = null;
    target.vp_two = null;
    target.iv_back = null;
  }
}
