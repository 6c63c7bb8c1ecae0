/*
 * Checks that the two share entry points, Android_Client.shareToFB and Client.shareToFB, each
 * start a Facebook share screen for a result with the same extras.
 */
package com.lanveria.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanveria.catur.EngineHost;
import com.lanveria.catur.GameActivity;
import com.lanveria.jsontoview.client.Android_Client;
import com.solmelor.client.Client;
import com.solmelor.data.StaticParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

	@Test
	public void bothJsBridgesShareTheLinkToFacebook() {
		GameActivity activity = EngineHost.start().get();
		// The static context is set to this activity before either share call runs.
		StaticParameter._context = activity;
		// Android_Client takes title, text, content url and image url in that order.
		new Android_Client(activity).shareToFB("Catur", "Ayo main", "http://127.0.0.1/act", "http://127.0.0.1/i.png");
		Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("http://127.0.0.1/act", share.getStringExtra("contentUrl"));
		assertEquals("http://127.0.0.1/i.png", share.getStringExtra("imageUrl"));
		assertEquals("Catur", share.getStringExtra("contentTitle"));
		// Client takes the same four values in a different order: the two urls first, then title
		// and text.
		new Client(activity).shareToFB("http://127.0.0.1/act", "http://127.0.0.1/i.png", "Catur", "Ayo main");
		Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Comparing the bundles' string forms checks that both calls put the same extras, not just
		// the three read above.
		assertEquals(share.getExtras().toString(), again.getExtras().toString());
	}
}
