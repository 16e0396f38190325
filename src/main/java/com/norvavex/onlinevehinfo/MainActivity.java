/*
 * Entry screen that only routes the user onward. Each button starts a lookup activity with an
 * Intent that carries no extras. The WebView loads the Punjab site over plain HTTP through
 * ourViewClient, which StartTest shows keeps followed links inside this view.
 */
package com.norvavex.onlinevehinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Start screen: opens the Punjab lookup (Info) or the Khyber Pakhtunkhwa lookup (KpInfo), and shows
 * the Punjab excise site in a WebView whose links load in the same view.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		WebView webView = findViewById(R.id.webView);
		// The client is set before loadUrl so it already handles links on the very first page.
		webView.setWebViewClient(new ourViewClient());
		webView.loadUrl("http://www.mtmis.excise-punjab.gov.pk/");
	}

	// The buttons' android:onClick in main.xml
	public void openPunjab(View view) {
		startActivity(new Intent(this, Info.class));
	}

	public void openKp(View view) {
		startActivity(new Intent(this, KpInfo.class));
	}
}
