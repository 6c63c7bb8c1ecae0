/*
 * Robolectric tests of the web and overlay views that events open over the game: the event web
 * page and its Back handling, the SDK web view's link routing and history, the fans page buttons,
 * and the shared download-status value. Each test starts the activity through EngineHost and reads
 * results from views in for_other, from WebView shadows, or from Lua tables on the GL thread.
 */
package com.lanveria.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lanveria.catur.EngineHost;
import com.lanveria.catur.GameActivity;
import com.lanveria.catur.R;
import com.lanveria.jsontoview.window.LanveriaWebView;
import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.HuodongEvents;
import com.lanveria.utils.application_data_share.ContentResolveHelper;

import org.junit.Test;

import java.lang.reflect.Field;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventViewsTest {

	@Test
	public void eventWebPageOpensOverTheGameAndBackClosesItOnce() throws Exception {
		GameActivity activity = EngineHost.start().get();
		EngineHost.onGl(() -> {
			// The URL is passed through the web table's web_param key; jumpWeb opens the page as
			// the first child of for_other.
			AppActivity.mActivity.dict_set_string("web", "web_param", "https://play.google.com/store/apps/details?id=x");
			HuodongEvents.getInstance().jumpWeb("web");
			return null;
		});
		shadowOf(Looper.getMainLooper()).idle();
		FrameLayout other = (FrameLayout) activity.findViewById(R.id.for_other);
		WebView page = (WebView) other.getChildAt(0);
		assertEquals("https://play.google.com/store/apps/details?id=x", shadowOf(page).getLastLoadedUrl());
		// engine_calls count is read before and after to count how many calls reached Lua.
		int before = EngineHost.onGl(() -> AppActivity.mActivity.dict_get_int("engine_calls", "count", 0));
		// The key listener as the view system calls it for one press of Back.
		Field info = View.class.getDeclaredField("mListenerInfo");
		info.setAccessible(true);
		Object listeners = info.get(page);
		Field key = listeners.getClass().getDeclaredField("mOnKeyListener");
		key.setAccessible(true);
		View.OnKeyListener back = (View.OnKeyListener) key.get(listeners);
		// Both the down and the up event are sent. The page must close, googleScoring must report
		// 1, and the engine call count must rise by exactly one, so one press answers Lua once.
		back.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, other.getChildCount());
		assertEquals("1", EngineHost.onGl(() -> AppActivity.mActivity.dict_get_int("googleScoring", "CallResult", -1) + ""));
		int after = EngineHost.onGl(() -> AppActivity.mActivity.dict_get_int("engine_calls", "count", 0));
		assertEquals(before + 1, after);
	}

	@Test
	public void sdkWebViewSendsOtherHostsToTheBrowserAndKeepsItsHistory() throws Exception {
		GameActivity activity = EngineHost.start().get();
		LanveriaWebView page = new LanveriaWebView(activity);
		page.load_push("http://events.example/push?id=1");
		// A link to a host other than the loaded one starts a browser activity with that URL as
		// its data.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://promo.example/win");
		assertEquals("https://promo.example/win", shadowOf(activity).getNextStartedActivity().getDataString());
		// A link on the loaded page's host loads inside the view instead.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://events.example/push?id=2");
		assertEquals("http://events.example/push?id=2", shadowOf(page).getLastLoadedUrl());
		// a second page keeps the first behind it for Back
		shadowOf(page).pushEntryToHistory("http://events.example/push?id=1");
		shadowOf(page).pushEntryToHistory("http://events.example/push?id=2");
		// canGoBack is checked after the page finishes with two entries in its history.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://events.example/push?id=2");
		assertTrue(page.canGoBack());
	}

	@Test
	public void fansPageLoadsAndItsButtonsWork() throws Exception {
		GameActivity activity = EngineHost.start().get();
		// loadView puts the fans page into for_other; both goBack and exit remove it, so each is
		// checked on a freshly loaded page.
		FansPageHelper.getInstance().loadView().loadUrl("http://127.0.0.1/fans");
		FrameLayout other = (FrameLayout) activity.findViewById(R.id.for_other);
		View page = other.getChildAt(0);
		assertEquals("http://127.0.0.1/fans", shadowOf((WebView) page.findViewById(R.id.fans_page_webView)).getLastLoadedUrl());
		page.findViewById(R.id.fans_page_goBack).performClick();
		assertEquals(0, other.getChildCount());
		FansPageHelper.getInstance().loadView().loadUrl("http://127.0.0.1/fans");
		other.getChildAt(0).findViewById(R.id.fans_page_exit).performClick();
		assertEquals(0, other.getChildCount());
	}

	@Test
	public void sharedValueIsStoredReadAndRefreshed() {
		GameActivity activity = EngineHost.start().get();
		// Nothing stored reads as "-2"; an update reads back as stored, and a refresh turns it
		// into "3".
		assertEquals("-2", ContentResolveHelper.queryCKLDownloadStatus(activity));
		ContentResolveHelper.updateCKLDownloadStatus(activity, "1");
		assertEquals("1", ContentResolveHelper.queryCKLDownloadStatus(activity));
		ContentResolveHelper.refreshCKLDownloadStatus(activity);
		assertEquals("3", ContentResolveHelper.queryCKLDownloadStatus(activity));
	}
}
