/*
 * Connects MachineConfigurationFragment to its inflated layout and releases it again. The
 * constructor looks up each view by id, casts it and stores it in the matching fragment field, and
 * it routes clicks on the save button and on the material row to onViewClicked. Calling unbind
 * clears those fields and listeners so the fragment no longer holds the views.
 */
package com.mirovo.printer.ui.configuration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class MachineConfigurationFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks bindings that are already released.
   */
  private MachineConfigurationFragment target;

  /**
   * Kept so that unbind can remove the click listener, since no fragment field holds the material
   * row.
   */
  private View btnSaveView;
  private View selectMaterialView;

  /**
   * Each required lookup throws with the quoted field or method description when the id is missing
   * from the layout or the view has another type, so a layout change shows up here at once.
   */
  public MachineConfigurationFragment_ViewBinding(final MachineConfigurationFragment target,
                                                  View source) {
    this.target = target;

    target.rgEngraveMode = Utils.findRequiredViewAsType(source, R.id.rg_engrave_mode,
        "field 'rgEngraveMode'", RadioGroup.class);
    target.rbEngravingMode = Utils.findRequiredViewAsType(source, R.id.rb_engraving_mode,
        "field 'rbEngravingMode'", RadioButton.class);
    target.rbCutMode = Utils.findRequiredViewAsType(source, R.id.rb_cut_mode,
        "field 'rbCutMode'", RadioButton.class);
    target.expandListMaterial = Utils.findRequiredViewAsType(source, R.id.expand_list_material,
        "field 'expandListMaterial'", TextView.class);
    target.seekbarPower = Utils.findRequiredViewAsType(source, R.id.seekbar_power, "field 'seekbarPower'", SeekBar.class);
    target.edPower = Utils.findRequiredViewAsType(source, R.id.ed_power, "field 'edPower'", EditText.class);
    target.seekbarSpeed = Utils.findRequiredViewAsType(source, R.id.seekbar_speed, "field 'seekbarSpeed'", SeekBar.class);
    target.edSpeed = Utils.findRequiredViewAsType(source, R.id.ed_speed, "field 'edSpeed'", EditText.class);
    target.seekbarPreviewPower = Utils.findRequiredViewAsType(source, R.id.seekbar_preview_power, "field 'seekbarPreviewPower'", SeekBar.class);
    target.edPreviewPower = Utils.findRequiredViewAsType(source, R.id.ed_preview_power, "field 'edPreviewPower'", EditText.class);
    View view;
    // The save button is both stored in a field and wired to a click handler, so it is found once
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so a double tap
    // does not run save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The material row only gets a click handler and no fragment field.
    view = Utils.findRequiredView(source, R.id.cl_select_material, "method 'onViewClicked'");
    selectMaterialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MachineConfigurationFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgEngraveMode = null;
    target.rbEngravingMode = null;
    target.rbCutMode = null;
    target.expandListMaterial = null;
    target.seekbarPower = null;
    target.edPower = null;
    target.seekbarSpeed = null;
    target.edSpeed = null;
    target.seekbarPreviewPower = null;
    target.edPreviewPower = null;
    target.btnSave = null;

    // Removing the listeners stops the views from keeping a reference to the fragment through the
    // anonymous click handlers.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    selectMaterialView.setOnClickListener(null);
    selectMaterialView = null;
  }
}
