/*
 * Binds AgreementFragment's policyContent to the policy_content TextView in source and clears it
 * in unbind. A layout without that id makes the constructor throw, and a second unbind throws
 * IllegalStateException.
 */
package com.mirovo.printer.ui.agreement;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class AgreementFragment_ViewBinding implements Unbinder {
  private AgreementFragment target;

  @UiThread
  public AgreementFragment_ViewBinding(AgreementFragment target, View source) {
    this.target = target;

    target.policyContent = Utils.findRequiredViewAsType(source, R.id.policy_content, "field 'policyContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first marks the binding as used up.
    this.target = null;

    target.policyContent = null;
  }
}
