/*
 * Shows the user agreement screen. onCreateView inflates the layout, and initView fills
 * policyContent with the agreement text resource, so policyContent must be bound before initView
 * runs.
 */
package com.mirovo.printer.ui.agreement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.mirovo.printer.R;
import com.mirovo.printer.ui.BaseMvpFragment;

public class AgreementFragment extends BaseMvpFragment {

    @BindView(R.id.policy_content)
    TextView policyContent;

    public AgreementFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the view is
        // attached later by the fragment machinery.
        return inflater.inflate(R.layout.fragment_privacy, container, false);
    }
    @Override
    public void initView(View view){
        policyContent.setText(getString(R.string.user_agreement_content));
    }
}
