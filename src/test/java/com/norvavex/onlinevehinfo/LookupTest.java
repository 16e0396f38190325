/*
 * Drives the Punjab and KP lookup screens end to end under Robolectric. Before each test an
 * ExciseSites server starts on a free port, and the http.proxyHost/http.proxyPort properties send
 * the app's plain-HTTP requests to it. After each test both are undone, so no test leaves a proxy
 * behind. Each test types a number, clicks the button and pumps the main looper until the progress
 * dialog closes. It then checks the key the server was asked for and what the started Intent and
 * the result screen carry.
 */
package com.norvavex.onlinevehinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import excise.ExciseSites;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Both lookups against the excise sites' stand-in (stubs/sites), which the JVM's HTTP proxy points at. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {
	/**
	 * Entries in the result columns are expected to be joined by an empty line; with \n as the
	 * separator, "Make" and "Model" give "Make\n\nModel".
	 */
	private static final String BLANK_LINE = System.lineSeparator() + System.lineSeparator();

	/**
	 * A new server is made for every test, so lastAsked starts as null and no port is shared
	 * between tests.
	 */
	private ExciseSites sites;

	@Before
	public void startSites() throws Exception {
		sites = new ExciseSites();
		// The app's URLs stay as they are; with a proxy set, each http request goes to this port
		// carrying its absolute URL.
		proxyTo(sites.port());
	}

	@After
	public void stopSites() {
		sites.stop();
		// Cleared so the proxy does not outlive the test, since the error test moves it to another
		// port partway through.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Changing only the port redirects every later request; the error test uses this to aim at a
	 * closed port and then back at the server.
	 */
	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Types the number on a lookup screen, taps its button and waits until its progress dialog is closed. */
	private static void lookUp(Activity screen, String number) throws InterruptedException {
		((EditText) screen.findViewById(R.id.editText)).setText(number);
		// The click starts the lookup; the latest dialog is read straight after, so the loop waits
		// on the dialog that this lookup opened.
		screen.findViewById(R.id.imagebutton).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls every 10 ms for up to 10 s. If no dialog is showing, the loop does nothing. On
		// timeout it returns without failing, so the asserts that follow report the problem.
		for (long deadline = System.currentTimeMillis() + 10000;
				progress != null && progress.isShowing() && System.currentTimeMillis() < deadline; Thread.sleep(10)) {
			// Runs tasks posted to the main thread, such as closing the dialog, while this thread
			// waits.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void punjabRecordOpensInfoPunjab() throws Exception {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		// Spaces around the number are dropped before the number is sent: the site reads
		// "LEA-1234", so the key is "punjab/LEA-1234".
		lookUp(info, "  LEA-1234 ");

		assertEquals("punjab/LEA-1234", sites.lastAsked);
		// The dialog is closed, which shows lookUp ended because the lookup finished and not
		// because it timed out.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Robolectric records started activities without launching them, so the result screen is
		// built from the captured Intent by hand.
		Intent result = shadowOf(info).getNextStartedActivity();
		assertEquals(InfoPunjab.class.getName(), result.getComponent().getClassName());
		InfoPunjab screen = Robolectric.buildActivity(InfoPunjab.class, result).setup().get();
		// The second label column ends with an empty entry, so its expected text ends in
		// BLANK_LINE ("Status" + BLANK_LINE), while the second value column ends at "Not Stolen".
		String[][] shown = {
			{Info.EXTRA_MESSAGE2, String.join(BLANK_LINE, "Registration No", "Chassis No", "Engine No", "Make",
					"Registration Date", "Model", "Color", "Seating Capacity", "Owner Name")},
			{Info.EXTRA_MESSAGE3, String.join(BLANK_LINE, "LEA-1234", "NZE141-9012345", "1NZ-4455667",
					"Toyota Corolla", "12-Mar-2015", "2014", "White", "5", "Ahmad Raza")},
			{Info.EXTRA_MESSAGE4, String.join(BLANK_LINE, "Token Tax Paid Upto", "Vehicle Price", "Status", "")},
			{Info.EXTRA_MESSAGE5, String.join(BLANK_LINE, "June 2026", "1850000", "Not Stolen")}};
		// views[i] is the TextView that should show the extra named in shown[i][0]; each column is
		// checked both in the Intent and on the screen.
		int[] views = {R.id.keys, R.id.values, R.id.keys2, R.id.values2};
		for (int i = 0; i < views.length; i++) {
			assertEquals(shown[i][1], result.getStringExtra(shown[i][0]));
			assertEquals(shown[i][1], text(screen, views[i]));
		}
	}

	@Test
	public void kpRecordOpensKpFurInfo() throws Exception {
		KpInfo kp = Robolectric.buildActivity(KpInfo.class).setup().get();
		// Items are picked by their displayed text, so the test relies on the adapters holding
		// "Lower Dir" and "Temporary".
		kp.sp1.setSelection(((ArrayAdapter<String>) kp.sp1.getAdapter()).getPosition("Lower Dir"));
		kp.sp2.setSelection(((ArrayAdapter<String>) kp.sp2.getAdapter()).getPosition("Temporary"));
		// Runs the posted selection work so both choices are in effect before the lookup reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		lookUp(kp, "5678");

		// Displayed choices map to form values: "Lower Dir" is sent as dname lower_dir and
		// "Temporary" as dtype temp, beside reg_no 5678.
		assertEquals("kp/lower_dir/temp/5678", sites.lastAsked);
		Intent result = shadowOf(kp).getNextStartedActivity();
		assertEquals(KpFurInfo.class.getName(), result.getComponent().getClassName());
		KpFurInfo screen = Robolectric.buildActivity(KpFurInfo.class, result).setup().get();
		// The labels hold one more entry than the values, because the closing "Record as on" line
		// has no value beside it.
		assertEquals(String.join(BLANK_LINE, "Registration No(Temporary)", "Owner Name", "Father Name", "Chassis No",
				"Engine No", "Make", "Model", "Color", "Record as on 01-Dec-2026"), text(screen, R.id.keys));
		assertEquals(String.join(BLANK_LINE, "T-5678", "Gul Khan", "Sher Khan", "KD-5521897", "2KD-662310",
				"Toyota Hilux", "2019", "Silver"), text(screen, R.id.values));
	}

	/** Info and KpInfo each hold their own copy of the three error branches. */
	@Test
	public void bothLookupsToastTheirErrors() throws Exception {
		// The same three cases run on each screen in turn, sharing one server and one proxy
		// setting.
		for (Activity screen : new Activity[] {Robolectric.buildActivity(Info.class).setup().get(),
				Robolectric.buildActivity(KpInfo.class).setup().get()}) {
			shadowOf(Looper.getMainLooper()).idle();
			ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
			ShadowConnectivityManager network = shadowOf(manager);
			// The active network is saved here and restored after the offline case, so the next
			// two cases run online.
			NetworkInfo active = manager.getActiveNetworkInfo();
			network.setActiveNetworkInfo(null);
			// Reset so that the assertNull below proves the offline lookup sent no request at all.
			sites.lastAsked = null;
			lookUp(screen, "LEA-1234");
			assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
			assertNull(sites.lastAsked);
			network.setActiveNetworkInfo(active);

			// An unknown number gets a page with no record, which the app reports as invalid input
			// rather than as an error.
			lookUp(screen, "ZZZ-000");
			assertEquals("please enter valid information", ShadowToast.getTextOfLatestToast());

			// Binding port 0 picks a free port, and closing it at once leaves that port with no
			// listener, so the next request fails to connect and the app shows its generic error.
			try (ServerSocket closed = new ServerSocket(0)) {
				proxyTo(closed.getLocalPort());
			}
			lookUp(screen, "LEA-1234");
			assertEquals("Some Error Occured", ShadowToast.getTextOfLatestToast());
			// The proxy is restored before the loop moves on to KpInfo; @After clears it either
			// way.
			proxyTo(sites.port());
		}
	}
}
