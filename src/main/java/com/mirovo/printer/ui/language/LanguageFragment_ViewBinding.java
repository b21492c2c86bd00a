/*
 * Connects LanguageFragment's radio group and save button to views found under the given root and
 * routes save clicks to onViewClicked; unbind undoes this once.
 */
package com.mirovo.printer.ui.language;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class LanguageFragment_ViewBinding implements Unbinder {
    private LanguageFragment target;

    private View btnSaveView;

    public LanguageFragment_ViewBinding(LanguageFragment target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if the id is absent or the view has another type, so a layout
        // mismatch fails at bind time.
        target.rgLanguage = Utils.findRequiredViewAsType(source, R.id.rg_language, "field 'rgLanguage'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        btnSaveView = view;
        // The debouncing listener drops clicks arriving in quick succession, so a rapid double tap
        // triggers one save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        LanguageFragment target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rgLanguage = null;
        target.btnSave = null;

        // Removing the listener stops the button from keeping a reference to the fragment after
        // unbinding.
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
    }

}
