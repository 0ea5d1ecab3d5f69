/*
 * Connects a HomeFragment's view fields to the views in its layout, and detaches them again. The
 * constructor finds each view by id under the source view, casts it to the declared class and
 * stores it directly on the fragment. unbind then nulls those same fields. The constructor has to
 * run before unbind, and unbind can succeed only once for each binding.
 */
package com.raldator.intelligentrecorder.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.intelligentrecorder.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; null here means the bindings have already been cleared.
   */
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing under source or the view found
    // there is of another class, so a layout that lacks any of these eight views fails when the
    // binding is built.
    target.iv_notch = Utils.findRequiredViewAsType(source, R.id.iv_notch, "field 'iv_notch'", ImageView.class);
    target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    target.tv_open_vip = Utils.findRequiredViewAsType(source, R.id.tv_open_vip, "field 'tv_open_vip'", TextView.class);
    target.tv_vip_desc = Utils.findRequiredViewAsType(source, R.id.tv_vip_desc, "field 'tv_vip_desc'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", SwipeRecyclerView.class);
    target.ll_null = Utils.findRequiredViewAsType(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
    target.iv_red = Utils.findRequiredViewAsType(source, R.id.iv_red, "field 'iv_red'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind call lands here and throws instead of silently nulling fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_notch = null;
    target.iv_vip = null;
    target.tv_open_vip = null;
    target.tv_vip_desc = null;
    target.tv_title = null;
    target.rv_list = null;
    target.ll_null = null;
    target.iv_red = null;
  }
}
