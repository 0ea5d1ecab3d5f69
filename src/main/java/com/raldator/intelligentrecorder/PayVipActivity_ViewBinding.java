/*
 * Binds PayVipActivity's bottom bar, notch image, privilege list and two price labels by id, and
 * releases them again. The constructor resolves each view under a root view and fails on a missing
 * or mistyped view. unbind nulls every field once and refuses any later call.
 */
package com.raldator.intelligentrecorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PayVipActivity_ViewBinding implements Unbinder {
  private PayVipActivity target;

  public PayVipActivity_ViewBinding(PayVipActivity target) {
    // Uses the decor view as the root, which requires the activity's layout to be in place
    // already.
    this(target, target.getWindow().getDecorView());
  }

  public PayVipActivity_ViewBinding(PayVipActivity target, View source) {
    this.target = target;

    // Each id must match a view of the named class in the bound layout, or binding stops with an
    // error naming the field.
    target.cl_bottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'cl_bottom'", ConstraintLayout.class);
    target.iv_notch = Utils.findRequiredViewAsType(source, R.id.iv_notch, "field 'iv_notch'", ImageView.class);
    target.rv_privilege = Utils.findRequiredViewAsType(source, R.id.rv_privilege, "field 'rv_privilege'", RecyclerView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.vip_now_money = Utils.findRequiredViewAsType(source, R.id.vip_now_money, "field 'vip_now_money'", TextView.class);
  }

  @Override
  public void unbind() {
    PayVipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is dropped before the fields are nulled, so any later unbind call hits the exception
    // above.
    this.target = null;

    target.cl_bottom = null;
    target.iv_notch = null;
    target.rv_privilege = null;
    target.tv_money = null;
    target.vip_now_money = null;
  }
}
