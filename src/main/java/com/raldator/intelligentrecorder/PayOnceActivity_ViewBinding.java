/*
 * Connects PayOnceActivity's five view fields to views by id and releases them again. The
 * constructor looks each view up under a root view and fails if one is missing or has another
 * type. unbind nulls all five fields and works only once.
 */
package com.raldator.intelligentrecorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PayOnceActivity_ViewBinding implements Unbinder {
  private PayOnceActivity target;

  public PayOnceActivity_ViewBinding(PayOnceActivity target) {
    // Defaults the root to the window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public PayOnceActivity_ViewBinding(PayOnceActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is absent or of the wrong
    // class.
    target.iv_notch = Utils.findRequiredViewAsType(source, R.id.iv_notch, "field 'iv_notch'", ImageView.class);
    target.tv_total_time = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tv_total_time'", TextView.class);
    target.tv_unit_price = Utils.findRequiredViewAsType(source, R.id.tv_unit_price, "field 'tv_unit_price'", TextView.class);
    target.tv_order_price = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tv_order_price'", TextView.class);
    target.tv_pay_price = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'tv_pay_price'", TextView.class);
  }

  @Override
  public void unbind() {
    PayOnceActivity target = this.target;
    // Clearing target before the fields makes the binding single-use; a repeat unbind throws
    // instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_notch = null;
    target.tv_total_time = null;
    target.tv_unit_price = null;
    target.tv_order_price = null;
    target.tv_pay_price = null;
  }
}
