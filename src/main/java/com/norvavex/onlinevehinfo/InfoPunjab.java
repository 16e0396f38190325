/*
 * Shows a Punjab lookup result that arrives as four string extras: two label columns and two value
 * columns. Each extra goes unchanged into its own TextView, so the sender sets all line breaks and
 * spacing. A missing extra gives null from getStringExtra, and setText then leaves that view
 * empty.
 */
package com.norvavex.onlinevehinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Punjab result screen: the labels and values that Info passes, each section's labels beside its
 * values.
 */
public class InfoPunjab extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_punjab);
		Intent intent = getIntent();
		((TextView)findViewById(R.id.keys)).setText(intent.getStringExtra(Info.EXTRA_MESSAGE2));
		((TextView)findViewById(R.id.values)).setText(intent.getStringExtra(Info.EXTRA_MESSAGE3));
		((TextView)findViewById(R.id.keys2)).setText(intent.getStringExtra(Info.EXTRA_MESSAGE4));
		((TextView)findViewById(R.id.values2)).setText(intent.getStringExtra(Info.EXTRA_MESSAGE5));
	}
}
