/*
 * Looks up the six views that SettingFragment keeps as fields by id under the given root, stores
 * them directly into the fragment, and nulls them all in unbind. Most of the rows that createClick
 * handles are not fields, because addClick attaches listeners to them by id alone.
 */
package com.raldator.intelligentrecorder.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.intelligentrecorder.R;
import com.ms.banner.Banner;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws instead of clearing twice.
   */
  private SettingFragment target;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    // Each class must match the layout, such as a Banner at settingBannerView and a
    // ConstraintLayout at cl_vip; a mismatch or missing id throws when the binding is built.
    target.iv_notch = Utils.findRequiredViewAsType(source, R.id.iv_notch, "field 'iv_notch'", ImageView.class);
    target.ll_moreapp = Utils.findRequiredViewAsType(source, R.id.ll_moreapp, "field 'll_moreapp'", LinearLayout.class);
    target.settingBannerView = Utils.findRequiredViewAsType(source, R.id.settingBannerView, "field 'settingBannerView'", Banner.class);
    target.cl_vip = Utils.findRequiredViewAsType(source, R.id.cl_vip, "field 'cl_vip'", ConstraintLayout.class);
    target.rl_banner = Utils.findRequiredViewAsType(source, R.id.rl_banner, "field 'rl_banner'", RelativeLayout.class);
    target.iv_red = Utils.findRequiredViewAsType(source, R.id.iv_red, "field 'iv_red'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // The same guard as in the other bindings: clearing twice is treated as a caller error, not
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_notch = null;
    target.ll_moreapp = null;
    target.settingBannerView = null;
    target.cl_vip = null;
    target.rl_banner = null;
    target.iv_red = null;
  }
}
