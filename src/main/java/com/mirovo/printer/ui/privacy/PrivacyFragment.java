/*
 * Shows the privacy agreement: onCreateView inflates the fragment layout, the binding class fills
 * policyContent, and initView then copies the agreement string resource into that TextView.
 */
package com.mirovo.printer.ui.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.mirovo.printer.R;
import com.mirovo.printer.ui.BaseMvpFragment;

public class PrivacyFragment extends BaseMvpFragment{
	/**
	 * Filled by PrivacyFragment_ViewBinding from the policy_content id, so it is null until
	 * binding has run.
	 */
	@BindView(R.id.policy_content)
	TextView policyContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_privacy,container,false);
	}

	@Override
	public void initView(View view) {
		policyContent.setText(getString(R.string.privacy_agreement_content));
	}
}
