/*
 * Binds a ScanDevicesFragment's RecyclerView and scan-button fields from its inflated view.
 * Debounced clicks are forwarded to onViewClicked with the clicked view, so the fragment's switch
 * on the view id can match btn_scan. unbind nulls both fields, removes the listener, and throws on
 * a second call.
 */
package com.mirovo.printer.ui.bluetooth;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class ScanDevicesFragment_ViewBinding implements Unbinder {
  private ScanDevicesFragment target;

  private View btnScanView;

  public ScanDevicesFragment_ViewBinding(final ScanDevicesFragment target, View source) {
    this.target = target;

    View view;
    target.rvAvailableDevices = Utils.findRequiredViewAsType(source, R.id.rv_available_devices, "field 'rvAvailableDevices'", RecyclerView.class);
    // The button is looked up once and then cast to ConstraintLayout for the field. The same view
    // is kept in btnScanView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_scan, "field 'btnScan' and method 'onViewClicked'");
    target.btnScan = Utils.castView(view, R.id.btn_scan, "field 'btnScan'", ConstraintLayout.class);
    btnScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked button itself, which is why the fragment's switch sees btn_scan.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScanDevicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAvailableDevices = null;
    target.btnScan = null;

    btnScanView.setOnClickListener(null);
    btnScanView = null;
  }
}
