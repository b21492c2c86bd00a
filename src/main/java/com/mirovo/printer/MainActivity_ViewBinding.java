/*
 * Binds MainActivity's nine annotated view fields to views under a given root, and routes clicks
 * on the settings button and the connect-machine icon to onViewClicked; unbind reverses all of
 * this. The one-argument constructor uses the activity window's decor view as the root. Every
 * lookup is required, so a missing id or wrong type fails during construction rather than later.
 */
package com.mirovo.printer;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind call is detected.
   */
  private MainActivity target;

  /**
   * The clickable views are held only so that unbind can remove their listeners.
   */
  private View clSettingBtnView;

  private View ivConnectMachineView;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent, and uses the
    // quoted field description in that message.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", RelativeLayout.class);
    target.ivBarIconSelectMaterial = Utils.findRequiredViewAsType(source, R.id.iv_bar_icon_select_material, "field 'ivBarIconSelectMaterial'", ImageView.class);
    target.ivBarIconSelectEdit = Utils.findRequiredViewAsType(source, R.id.iv_bar_icon_select_edit, "field 'ivBarIconSelectEdit'", ImageView.class);
    target.ivBarIconSelectCarve = Utils.findRequiredViewAsType(source, R.id.iv_bar_icon_select_carve, "field 'ivBarIconSelectCarve'", ImageView.class);
    target.tvBarIconSelectMaterial = Utils.findRequiredViewAsType(source, R.id.tv_bar_icon_select_material, "field 'tvBarIconSelectMaterial'", TextView.class);
    target.tvBarIconSelectEdit = Utils.findRequiredViewAsType(source, R.id.tv_bar_icon_select_edit, "field 'tvBarIconSelectEdit'", TextView.class);
    target.tvBarIconSelectCarve = Utils.findRequiredViewAsType(source, R.id.tv_bar_icon_select_carve, "field 'tvBarIconSelectCarve'", TextView.class);
    target.vLine1 = Utils.findRequiredView(source, R.id.v_line1, "field 'vLine1'");
    target.vLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'vLine2'");
    View view;
    view = Utils.findRequiredView(source, R.id.cl_setting_btn, "method 'onViewClicked'");
    clSettingBtnView = view;
    // Debounced listener: repeated clicks that arrive before the previous one has been reset are
    // dropped. The clicked view is forwarded so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_connect_machine, "method 'onViewClicked'");
    ivConnectMachineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws; MainActivity nulls its Unbinder after the first call to avoid this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.ivBarIconSelectMaterial = null;
    target.ivBarIconSelectEdit = null;
    target.ivBarIconSelectCarve = null;
    target.tvBarIconSelectMaterial = null;
    target.tvBarIconSelectEdit = null;
    target.tvBarIconSelectCarve = null;
    target.vLine1 = null;
    target.vLine2 = null;

    // Removing the listeners drops the anonymous listeners, each of which holds the activity.
    clSettingBtnView.setOnClickListener(null);
    clSettingBtnView = null;
    ivConnectMachineView.setOnClickListener(null);
    ivConnectMachineView = null;
  }
}
