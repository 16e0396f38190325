/*
 * Shows a Khyber Pakhtunkhwa lookup result. The label column and the value column that KpInfo put
 * into two string extras go unchanged into two TextViews, so the sender sets line breaks and
 * spacing.
 */
package com.norvavex.onlinevehinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Khyber Pakhtunkhwa result screen: the labels that KpInfo passes beside their values.
 */
public class KpFurInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kp_fur_info);
		Intent intent = getIntent();
		((TextView)findViewById(R.id.keys)).setText(intent.getStringExtra(KpInfo.EXTRA_MESSAGE));
		((TextView)findViewById(R.id.values)).setText(intent.getStringExtra(KpInfo.EXTRA_MESSAGE2));
	}
}
