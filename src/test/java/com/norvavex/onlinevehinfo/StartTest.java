/*
 * Starts the app the way the launcher would, by resolving the package's launch Intent to its
 * activity class instead of naming MainActivity. It then clicks each button, checks the Intent
 * that was started and builds the target screen from it. Info and KpInfo are checked only for
 * their set-up state: a click listener on imb, and for KpInfo spinner sizes of 25 and 2. Last, it
 * asks the WebView's client to handle a link and expects that link to load in the same view.
 */
package com.norvavex.onlinevehinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensBothLookupsAndKeepsLinksInItsWebView() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Gives null if the manifest declares no launcher activity, and the next line would then
		// throw.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		main.findViewById(R.id.punjab).performClick();
		Intent punjab = shadowOf(main).getNextStartedActivity();
		assertEquals(Info.class.getName(), punjab.getComponent().getClassName());
		Info info = Robolectric.buildActivity(Info.class, punjab).setup().get();
		assertTrue(info.imb.hasOnClickListeners());

		main.findViewById(R.id.kp).performClick();
		Intent kp = shadowOf(main).getNextStartedActivity();
		assertEquals(KpInfo.class.getName(), kp.getComponent().getClassName());
		KpInfo kpInfo = Robolectric.buildActivity(KpInfo.class, kp).setup().get();
		assertEquals(25, kpInfo.sp1.getCount());
		assertEquals(2, kpInfo.sp2.getCount());
		assertTrue(kpInfo.imb.hasOnClickListeners());

		WebView webView = main.findViewById(R.id.webView);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertTrue(client instanceof ourViewClient);
		String link = "http://www.mtmis.excise-punjab.gov.pk/about";
		// True means the client took the link itself; the next assert shows it did so by loading
		// the link into this WebView.
		assertTrue(client.shouldOverrideUrlLoading(webView, link));
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());
	}
}
