/*
 * Connects FirmwareUpgradeFragment's annotated view fields and its click handler to views found
 * under the given root, and clears them on unbind. The constructor looks up each required view by
 * id and type, and sends upgrade-button clicks through a debouncing listener to onViewClicked.
 * unbind nulls the fields and detaches that listener.
 */
package com.mirovo.printer.ui.firmware;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class FirmwareUpgradeFragment_ViewBinding implements Unbinder {
  private FirmwareUpgradeFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View btnUpgradeFirmwareView;

  public FirmwareUpgradeFragment_ViewBinding(final FirmwareUpgradeFragment target,
      View source) {
    this.target = target;

    View view;
    target.versionInfo = Utils.findRequiredViewAsType(source, R.id.version_info, "field 'versionInfo'", TextView.class);
    // The button is looked up untyped so that one view object gets both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn_upgrade_firmware, "field 'btnUpgradeFirmware' and method 'onViewClicked'");
    target.btnUpgradeFirmware = Utils.castView(view, R.id.btn_upgrade_firmware, "field 'btnUpgradeFirmware'", Button.class);
    btnUpgradeFirmwareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.firmwareUpdatingVersion = Utils.findRequiredViewAsType(source, R.id.firmware_updating_version, "field 'firmwareUpdatingVersion'", TextView.class);
    target.firmwareUpdatingProgress = Utils.findRequiredViewAsType(source, R.id.firmware_updating_progress, "field 'firmwareUpdatingProgress'", ProgressBar.class);
    target.containerFirmwareUpdatingLayout = Utils.findRequiredViewAsType(source, R.id.container_firmware_updating_layout, "field 'containerFirmwareUpdatingLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FirmwareUpgradeFragment target = this.target;
    // Only one unbind is allowed; the first clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionInfo = null;
    target.btnUpgradeFirmware = null;
    target.firmwareUpdatingVersion = null;
    target.firmwareUpdatingProgress = null;
    target.containerFirmwareUpdatingLayout = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    btnUpgradeFirmwareView.setOnClickListener(null);
    btnUpgradeFirmwareView = null;
  }
}
