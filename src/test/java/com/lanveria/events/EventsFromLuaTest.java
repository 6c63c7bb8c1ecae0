/*
 * Robolectric tests of the events SDK as Lua drives it. Each test starts from a fresh SDK and
 * activity, runs init on the GL thread, then checks what Lua reads back, which dialogs and web
 * pages appear, and what their controls do. The SDK talks to a local EventsServer that serves the
 * files under DATA. Tests that need other answers serve a temporary copy or stop the server, and
 * the next test's setup serves DATA again. Because replies arrive on other threads, most checks
 * loop, stepping the main looper and sleeping, until a state is reached or a bound runs out.
 */
package com.lanveria.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanveria.catur.EngineHost;
import com.lanveria.jsontoview.window.FullDialog;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.lanveria.jsontoview.cache.disck.FileCache;
import com.lanveria.jsontoview.event.select.ChooesCheckedListener;
import com.lanveria.jsontoview.factory.ViewPoolFactory;
import com.lanveria.made.AppActivity;
import com.solmelor.client.Client;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.lanveria.platform.interactive.HuodongEvents;
import com.lanveria.platform.interactive.NormalEvent;

import eventsserver.EventsServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class EventsFromLuaTest {
	/**
	 * A relative path, so it resolves against the test's working directory; start() compares this
	 * exact File object by reference.
	 */
	private static final File DATA = new File("stubs/events-server");
	// The server keeps running from one test to the next, so a request of the SDK still under way
	// when a test ends is answered instead of failing into the next test's start.
	private static EventsServer server;
	/**
	 * The directory being served now, or null when the server is down; serve keeps it in step with
	 * server.
	 */
	private static File served;

	/** Serves the data files of dir on port 80, or nothing when dir is null. */
	private static void serve(File dir) throws Exception {
		// The old server is stopped before a new one starts, since both would use port 80.
		if (server != null) {
			server.stop();
			server = null;
		}
		if (dir != null) {
			server = EventsServer.start(dir, 80);
		}
		served = dir;
	}

	@Before
	public void start() throws Exception {
		// Only a test that served another directory or stopped the server makes this restart;
		// otherwise the running server is kept.
		if (served != DATA) {
			serve(DATA);
		}
		// a new process: the SDK, its file cache and its view pool are new, with no forced-push data
		StaticParameter.has_related_data = false;
		StaticParameter.abs_act_poster = null;
		ViewPoolFactory.getInstance().clear();
		// Nulling each class's static instance field makes the next getInstance build a new object
		// instead of one holding an earlier test's state.
		for (Class<?> singleton : new Class<?>[] { LanveriaAPI.class, FileCache.class }) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		EngineHost.start();
		// init_param carries the user fields as JSON; eventInit reads them from the init table and
		// starts the SDK's first requests, which several tests wait on.
		EngineHost.onGl(() -> {
			AppActivity.mActivity.dict_set_string("init", "init_param", "{\"mid\":\"77\",\"version\":\"6\",\"api\":\"1\","
					+ "\"channelID\":\"2\",\"sitemid\":\"s1\",\"sid\":\"1\",\"deviceno\":\"d1\",\"service\":0,\"lang\":1}");
			NormalEvent.getInstance().eventInit("init");
			return null;
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		// Stops the server once the whole class is done.
		serve(null);
	}

	@Test
	public void initTellsLuaTheNumberOfActivities() throws Exception {
		// Waits until Lua's eventJump result mentions activityNumber. The CallResult of 1 and a
		// count of 2 match the two activities in DATA.
		EngineHost.await(() -> AppActivity.mActivity.dict_get_string("eventJump", "eventJump_result").contains("activityNumber"));
		assertEquals("1 {\"target\":\"activityNumber\",\"count\":2}", EngineHost.lua("eventJump"));
	}

	@Test
	public void eventsDataListsTheServersActivities() throws Exception {
		String list = "";
		// Up to 40 rounds at least 100 ms apart; each round asks again, since an early answer may
		// come before the SDK has its data. The loop ends once the result starts "1 [", a
		// CallResult of 1 with a JSON array.
		for (int i = 0; i < 40 && !list.startsWith("1 ["); i++) {
			Thread.sleep(100);
			EngineHost.onGl(() -> {
				HuodongEvents.getInstance().getEventsData();
				return null;
			});
			shadowOf(Looper.getMainLooper()).idle();
			EngineHost.onGl(() -> null);
			list = EngineHost.lua("getEventsData");
		}
		// The message shows the whole result when it fails; the icon is expected under the
		// events.example cdn path.
		assertTrue(list, list.contains("\"id\":\"101\"") && list.contains("\"icon\":\"http://events.example/cdn/icon101.png\"")
				&& list.contains("Roda Keberuntungan"));
	}

	@Test
	public void emptyActivityListIsNotASuccess() throws Exception {
		// The temporary directory serves only sdkonline.json, with an empty cdn and an empty
		// actList. Because served is no longer DATA, the next test's setup restarts the DATA
		// server.
		File empty = Files.createTempDirectory("events").toFile();
		Files.write(new File(empty, "sdkonline.json").toPath(), "{\"cdn\":\"\",\"actList\":[]}".getBytes("UTF-8"));
		serve(empty);
		// Set to -1 so the wait below only ends once this init has set it to NOT_ACTIVITY_FLAG.
		StaticParameter.huodong_count_flag = -1;
		EngineHost.onGl(() -> {
			NormalEvent.getInstance().eventInit("init");
			return null;
		});
		// the SDK has read the server's empty list
		for (int i = 0; i < 50 && StaticParameter.huodong_count_flag != StaticParameter.NOT_ACTIVITY_FLAG; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		EngineHost.onGl(() -> {
			HuodongEvents.getInstance().getEventsData();
			return null;
		});
		// An empty list must come back as CallResult 0.
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("getEventsData", "CallResult", -1) == 0);
	}

	@Test
	public void networkCheckAnswersOnceWhenItsFirstRequestFails() throws Exception {
		// Both URLs are static and shared with later tests, so they are saved here and restored in
		// the finally block. The first URL cannot be requested, and the second points at the
		// served data.
		String page = StaticParameter.huodongUrl, second = StaticParameter.SecondUrl;
		StaticParameter.huodongUrl = "no address yet";
		StaticParameter.SecondUrl = "http://events.example/?m=apps&p=data";
		final AtomicInteger answers = new AtomicInteger();
		try {
			StaticParameter.AutoNetWorkCheck(ok -> answers.incrementAndGet());
			// Waits up to about 5 s for a first answer, then 500 ms more so a late second answer
			// would still be counted before asserting exactly one.
			for (int i = 0; i < 50 && answers.get() == 0; i++) {
				Thread.sleep(100);
			}
			Thread.sleep(500);
			assertEquals(1, answers.get());
		} finally {
			StaticParameter.huodongUrl = page;
			StaticParameter.SecondUrl = second;
		}
	}

	@Test
	public void statusFlagIsNewThenKnownUntilTheCacheIsCleared() throws Exception {
		// Each round asks for the status of table st; the awaited CallResult shows which answer
		// came back.
		Callable<Void> status = () -> {
			com.lanveria.events.EventsController.getInstance().getEventStatus("st");
			return null;
		};
		EngineHost.onGl(status);
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("st", "CallResult", -1) == 2);
		EngineHost.onGl(status);
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("st", "CallResult", -1) == 1);
		// an empty file of seen ids counts as none seen, and is written again
		new FileOutputStream(new File(FileCache.cacheDir, "huodongArray.json")).close();
		EngineHost.onGl(status);
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("st", "CallResult", -1) == 2);
		EngineHost.onGl(status);
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("st", "CallResult", -1) == 1);
		assertTrue(LanveriaAPI.getInstance(AppActivity.mActivity).clearActIdCache()); // the seen ids are gone: new again
		EngineHost.onGl(status);
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("st", "CallResult", -1) == 2);
		// with the server down Lua hears of the failure
		serve(null);
		EngineHost.onGl(status);
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("st", "CallResult", -1) == 0);
	}

	@Test
	public void activityCentreOpensAsFullScreenDialogWithTheServersList() throws Exception {
		Thread.sleep(500);
		EngineHost.onGl(() -> {
			NormalEvent.getInstance().eventShowEvents();
			return null;
		});
		// Up to 60 rounds of stepping the looper and sleeping 100 ms, until the latest dialog is a
		// FullDialog.
		for (int i = 0; i < 60 && !(ShadowDialog.getLatestDialog() instanceof FullDialog); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(dialog), dialog instanceof FullDialog && dialog.isShowing());
		ListView list = null;
		// The list is looked up again each round, because it may not exist yet or may still be
		// empty.
		for (int i = 0; i < 60 && (list == null || list.getAdapter().getCount() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			list = find(dialog.getWindow().getDecorView(), ListView.class);
		}
		// Two rows, matching the two activities that DATA serves.
		assertEquals(2, list.getAdapter().getCount());
		// getView(0, null, list) builds the first row, whose first child is the title text.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Turnamen Mingguan", ((TextView) ((ViewGroup) first).getChildAt(0)).getText().toString());
		// dismissCenter closes the dialog at once, with no looper step in between.
		LanveriaAPI.getInstance(AppActivity.mActivity).dismissCenter();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void posterPushOpensItsActivityWhenTapped() throws Exception {
		awaitRelated(); // the first init's request is done, so it can't clear the second one's data
		File poster = Files.createTempDirectory("events").toFile();
		// The top-level files and the json subfolder of DATA are copied into a temporary
		// directory, then actrelated.json is replaced so act_push points at activity 101 with a
		// poster image.
		for (File file : DATA.listFiles()) {
			if (file.isFile()) {
				Files.copy(file.toPath(), new File(poster, file.getName()).toPath());
			}
		}
		new File(poster, "json").mkdir();
		for (File file : new File(DATA, "json").listFiles()) {
			Files.copy(file.toPath(), new File(poster, "json/" + file.getName()).toPath());
		}
		Files.write(new File(poster, "actrelated.json").toPath(), ("{\"act_num\":2,\"act_push\":{\"url\":\"http://events.example/"
				+ "?m=activities&p=data&act_id=101\",\"rate\":\"2\",\"actid\":\"101\",\"act_poster\":"
				+ "\"http://events.example/cdn/poster101.png\"},\"act_cmpush\":\"\"}").getBytes("UTF-8"));
		serve(poster);
		EngineHost.onGl(() -> {
			NormalEvent.getInstance().eventInit("init");
			return null;
		});
		// abs_act_poster was reset to null in setup, so a value here means this init has read the
		// poster data.
		for (int i = 0; i < 50 && StaticParameter.abs_act_poster == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		EngineHost.onGl(() -> {
			EventsController.getInstance().pushActivity();
			return null;
		});
		View image = null;
		for (int i = 0; i < 60 && image == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			// Every shown dialog is checked, since the poster's LanveriaDialog need not be the
			// latest one.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof LanveriaDialog && dialog.isShowing()) {
					image = dialog.getWindow().getDecorView().findViewWithTag("abs_poster");
				}
			}
		}
		// Waits 350 ms before the tap, for the same reason as in click.
		Thread.sleep(350);
		image.performClick();
		awaitDialog("act_title", "Turnamen Mingguan");
	}

	/** Pushes the activity as the engine does and says whether its window came up. */
	private static boolean push() throws Exception {
		// The latest dialog is remembered, so a window that was already open is not taken for a
		// new one.
		Dialog before = ShadowDialog.getLatestDialog();
		EngineHost.onGl(() -> {
			EventsController.getInstance().pushActivity();
			return null;
		});
		// Up to 30 rounds, about 3 s. It returns true only when a new, showing FullDialog appears,
		// and dismissActivity from the GL thread must then close it. It returns false when none
		// appears in time.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog now = ShadowDialog.getLatestDialog();
			if (now != before && now instanceof FullDialog && now.isShowing()) {
				EngineHost.onGl(() -> {
					EventsController.getInstance().dismissActivity();
					return null;
				});
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(!now.isShowing());
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** Steps the UI thread until the SDK has read the server's forced-push data. */
	private static void awaitRelated() throws Exception {
		// Up to 50 rounds, about 5 s; it returns without failing if the flag never turns true, and
		// the caller's checks then fail instead.
		for (int i = 0; i < 50 && !StaticParameter.has_related_data; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	@Test
	public void forcedPushShowsWithinTheDailyLimitAndAnOldOrClearedRecordIsReset() throws Exception {
		awaitRelated();
		// Two pushes show a window and a third does not.
		assertTrue(push());
		assertTrue(push());
		assertTrue(!push());
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		// Writes a push record dated one year back; Calendar.MONTH counts from 0, hence the +1.
		// Two more pushes then show, so a record from an earlier day no longer limits them.
		FileCache.getInstance().writeToPushFile("2", "" + lastYear.get(Calendar.YEAR), "" + (lastYear.get(Calendar.MONTH) + 1),
				"" + lastYear.get(Calendar.DAY_OF_MONTH), "2");
		assertTrue(push());
		assertTrue(push());
		assertTrue(!push());
		LanveriaAPI.getInstance(AppActivity.mActivity).clearRelatedCache(); // the record is gone: pushes start again
		assertTrue(push());
	}

	/** The engine opens activity 101; returns its dialog once its data is bound. */
	private static Dialog openActivity101() throws Exception {
		EngineHost.onGl(() -> {
			// The activity id goes into the act table as act_param, which eventJump reads.
			AppActivity.mActivity.dict_set_string("act", "act_param", "101");
			HuodongEvents.getInstance().eventJump("act");
			return null;
		});
		return awaitDialog("act_title", "Turnamen Mingguan");
	}

	/** Steps the UI thread until the latest dialog shows the text under the tag. */
	private static Dialog awaitDialog(String tag, String text) throws Exception {
		// Up to 60 rounds, about 6 s. contentEquals compares against the view's CharSequence text,
		// and the dialog must still be showing. It throws AssertionError when the time runs out.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView view = dialog == null ? null : (TextView) dialog.getWindow().getDecorView().findViewWithTag(tag);
			if (view != null && text.contentEquals(view.getText()) && dialog.isShowing()) {
				return dialog;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog showing " + text);
	}

	private static void click(Dialog dialog, String tag) throws Exception {
		Thread.sleep(350); // the framework ignores clicks closer than 300 ms
		dialog.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	@Test
	public void oneActivityOpensByIdAndItsGotoReachesLua() throws Exception {
		openActivity101();
		// Later results are stored under keys "<n>_result", numbered on from this count: calls+1
		// is the GOTO JSON and calls+2 is the refresh request.
		int calls = EngineHost.onGl(() -> AppActivity.mActivity.dict_get_int("engine_calls", "count", 0));
		click(ShadowDialog.getLatestDialog(), "act_play");
		// GOTO hands its JSON to Lua, then closes the activity, which asks Lua to refresh the user
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("engine_calls", "count", 0) >= calls + 2);
		assertEquals("{\"target\":\"room\",\"id\":5} {\"target\":\"userRefresh\"}", EngineHost.onGl(() ->
				AppActivity.mActivity.dict_get_string("engine_calls", (calls + 1) + "_result") + " "
						+ AppActivity.mActivity.dict_get_string("engine_calls", (calls + 2) + "_result")));
	}

	@Test
	public void activityActionsOpenDialogsSubmitShareAndClose() throws Exception {
		Dialog activity = openActivity101();
		// More opens a FullDialog with the reward detail, and its back button closes it.
		click(activity, "act_more");
		Dialog detail = awaitDialog("detail_title", "Hadiah Turnamen");
		assertTrue(detail instanceof FullDialog);
		click(detail, "detail_back");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!detail.isShowing());
		click(activity, "act_rules");
		Dialog rules = awaitDialog("rule_text", "Satu hadiah per hari.");
		assertTrue(rules instanceof LanveriaDialog);
		((EditText) rules.getWindow().getDecorView().findViewWithTag("feedback_text")).setText("bagus");
		click(rules, "rules_send");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!rules.isShowing());
		View decor = activity.getWindow().getDecorView();
		// The hand action shows its content at once; one second of clock lets its animation bring
		// glow to alpha 0.5.
		click(activity, "act_hand");
		assertEquals(View.VISIBLE, decor.findViewWithTag("hand_content").getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0.5f, decor.findViewWithTag("glow").getAlpha(), 0.001f); // the action's anim ran
		((RadioButton) decor.findViewWithTag("act_tab_b")).setChecked(true);
		assertEquals(View.VISIBLE, decor.findViewWithTag("page_b").getVisibility());
		assertEquals(View.GONE, decor.findViewWithTag("page_a").getVisibility());
		EditText phone = (EditText) activity.getWindow().getDecorView().findViewWithTag("phone");
		// With a phone value that is not digits, signing up opens no new dialog, so the latest one
		// is still the rules dialog.
		phone.setText("nomor saya");
		click(activity, "act_signup");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rules, ShadowDialog.getLatestDialog());
		// With a digit-only number, signing up shows the "Terdaftar" dialog.
		phone.setText("081234567");
		click(activity, "act_signup");
		Dialog done = awaitDialog("signup_msg", "Terdaftar");
		assertTrue(done instanceof LanveriaDialog);
		click(done, "signup_ok");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!done.isShowing());
		// the SDK shares from the activity it was started with
		Activity sdkActivity = (Activity) StaticParameter._context;
		assertEquals(AppActivity.mActivity, sdkActivity);
		// Each call removes one started activity, so the empty loop drains them until null.
		while (shadowOf(sdkActivity).getNextStartedActivityForResult() != null) {
			// screens started before the share (the permission request at start)
		}
		click(activity, "act_share");
		// The share screen gets the activity's page URL and its icon URL as extras.
		Intent share = shadowOf(sdkActivity).getNextStartedActivityForResult().intent;
		assertEquals("http://events.example/?m=activities&p=data&act_id=101", share.getStringExtra("contentUrl"));
		assertEquals("http://events.example/cdn/icon101.png", share.getStringExtra("imageUrl"));
		// ENTER opens another activity (it becomes the current one for later requests)
		click(activity, "act_enter");
		Dialog wheel = awaitDialog("detail_title", "Roda Keberuntungan");
		click(wheel, "detail_back");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!wheel.isShowing());
		click(activity, "act_close");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!activity.isShowing());
	}

	@Test
	public void lotteryDownloadAndDrawerActionsWork() throws Exception {
		Dialog activity = openActivity101();
		View decor = activity.getWindow().getDecorView();
		// Each round moves the clock on by a second, until a showing dialog other than the
		// activity's appears.
		click(activity, "act_lottery");
		Dialog prize = null;
		for (int i = 0; i < 60 && prize == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(50);
			Dialog latest = ShadowDialog.getLatestDialog();
			prize = latest != activity && latest.isShowing() ? latest : null;
		}
		// The pointer still has its spin animation attached when the prize is shown.
		assertTrue(decor.findViewWithTag("lucky_pointer").getAnimation() != null);
		awaitDialog("prize_name", "100 koin");
		prize.dismiss();
		click(activity, "act_download");
		// dl_note is hidden as soon as the download starts; dl_install becomes visible only when
		// the download is done, hence the wait.
		assertEquals(View.GONE, decor.findViewWithTag("dl_note").getVisibility());
		View install = decor.findViewWithTag("dl_install");
		for (int i = 0; i < 60 && install.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(View.VISIBLE, install.getVisibility());
		Thread.sleep(350);
		install.performClick();
		// The installer intent points at the downloaded file, whose bytes are the text served by
		// the test data.
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("placeholder game package\n",
				new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath()), "UTF-8"));
		RadioGroup choose = (RadioGroup) decor.findViewWithTag("act_choose");
		// The RadioGroup's checked-change listener is read through its private field to check its
		// type.
		Field listener = RadioGroup.class.getDeclaredField("mOnCheckedChangeListener");
		listener.setAccessible(true);
		assertTrue(listener.get(choose) instanceof ChooesCheckedListener);
		View drawer = decor.findViewWithTag("drawer");
		// The drawer's X position must differ after one second of clock following the tap.
		float x = drawer.getX();
		click(activity, "act_drawer");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(drawer.getX() != x);
	}

	@Test
	public void serverDownCountsNoActivityAndAnUnknownIdOpensNothing() throws Exception {
		// With the server down and isCountRight false, the result is cleared so the await below
		// only sees a value written after this point.
		serve(null);
		StaticParameter.isCountRight = false;
		EngineHost.onGl(() -> {
			AppActivity.mActivity.dict_set_string("eventJump", "eventJump_result", "");
			return null;
		});
		EngineHost.await(() -> AppActivity.mActivity.dict_get_string("eventJump", "eventJump_result").contains("activityNumber"));
		// With no server, Lua is told a count of 0, and the count-failure toast is shown.
		assertEquals("1 {\"target\":\"activityNumber\",\"count\":0}", EngineHost.lua("eventJump"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StaticParameter.get_act_count_fail, ShadowToast.getTextOfLatestToast());
		// With the server back, an unknown id 999 must open nothing: after about 1 s the latest
		// dialog is still the same one.
		serve(DATA);
		Dialog before = ShadowDialog.getLatestDialog();
		EngineHost.onGl(() -> {
			AppActivity.mActivity.dict_set_string("act", "act_param", "999");
			HuodongEvents.getInstance().eventJump("act");
			return null;
		});
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	/** The first view of the type in the tree. */
	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first and in child order, with the root itself checked first; it returns null when
		// nothing in the tree matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void noticePopupLoadsItsPageAndItsJsBridgeWorks() throws Exception {
		WebView page = openNotice();
		// The notice page is loaded with extra query parameters appended after id=7, starting with
		// newapi.
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("http://events.example/notice?id=7&newapi="));
		// The page's JS bridge is registered under StaticParameter.WebFuncList and is a Client.
		Client bridge = (Client) shadowOf(page).getJavascriptInterface(StaticParameter.WebFuncList);
		int calls = EngineHost.onGl(() -> AppActivity.mActivity.dict_get_int("engine_calls", "count", 0));
		// popUp hands its JSON to Lua as the eventJump result, with CallResult 1.
		bridge.popUp("{\"target\":\"shop\"}");
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("engine_calls", "count", 0) > calls);
		assertEquals("1 {\"target\":\"shop\"}", EngineHost.lua("eventJump"));
		// explorer starts a browser activity with the URL, and shareToMessage starts one with the
		// text in sms_body.
		bridge.explorer("https://events.example/rules");
		assertEquals("https://events.example/rules", shadowOf(AppActivity.mActivity).getNextStartedActivity().getDataString());
		bridge.shareToMessage("Ayo main Catur");
		assertEquals("Ayo main Catur", shadowOf(AppActivity.mActivity).getNextStartedActivity().getStringExtra("sms_body"));
		// the page's prompt() opens the SDK's input dialog; its answer goes to the page's function
		final boolean[] confirmed = new boolean[1];
		JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
				confirmed[0] = true;
			}
		});
		// A default value in the SDK's JSON form opens the SDK's input dialog instead of answering
		// the prompt.
		shadowOf(page).getWebChromeClient().onJsPrompt(page, shadowOf(page).getLastLoadedUrl(), "",
				"{\"return_name\":\"nick\",\"return_method\":\"setNick\",\"return_content\":\"\"}", prompt);
		View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<View>();
		// The button is found by its label text. Its parent's parent holds the EditText as its
		// first child.
		input.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
		((EditText) ((ViewGroup) found.get(0).getParent().getParent()).getChildAt(0)).setText("Bu'di");
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);
		// The answer is passed as a quoted argument, so the single quote in "Bu'di" comes out as
		// Bu\'di; return_content comes before return_name in the JSON.
		assertEquals("javascript:setNick('{\"return_content\":\"Bu\\'di\",\"return_name\":\"nick\"}')", shadowOf(page).getLastLoadedUrl());
		// close(-1) from the bridge hides the page once the clock has run on.
		bridge.close(-1);
		idle();
		assertTrue(!page.isShown());
	}

	@Test
	public void noticePageKeepsOtherHostsFromTheBridgeAndGoesBack() throws Exception {
		WebView page = openNotice();
		String first = shadowOf(page).getLastLoadedUrl();
		// a link to another host opens in the browser; one on the page's host loads in place
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://promo.example/win");
		assertEquals("https://promo.example/win", shadowOf(AppActivity.mActivity).getNextStartedActivity().getDataString());
		assertEquals(first, shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://events.example/notice?id=7&tab=2");
		assertEquals("http://events.example/notice?id=7&tab=2", shadowOf(page).getLastLoadedUrl());
		// the page's goBack goes back a page
		shadowOf(page).pushEntryToHistory(first);
		shadowOf(page).pushEntryToHistory("http://events.example/notice?id=7&tab=2");
		((Client) shadowOf(page).getJavascriptInterface(StaticParameter.WebFuncList)).goBack();
		shadowOf(Looper.getMainLooper()).idle();
		// goBack takes effect only after the looper is stepped; exactly one goBack must reach the
		// view.
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		// a prompt whose default value is not the SDK's JSON is answered at once
		JsPromptResult plain = new JsPromptResult(null);
		// A plain default value such as "Budi" is cancelled at once.
		shadowOf(page).getWebChromeClient().onJsPrompt(page, first, "Nama?", "Budi", plain);
		assertTrue(shadowOf(plain).wasCancelled());
		// only the page's own scripts reach the client through the console
		int calls = EngineHost.onGl(() -> AppActivity.mActivity.dict_get_int("engine_calls", "count", 0));
		// The message from another host's script is dropped. Only the one from the page's host
		// reaches Lua, so the slot at calls+1 holds the room target.
		shadowOf(page).getWebChromeClient().onConsoleMessage("{\"clientSdk\":{\"target\":\"ad\"}}", 1, "https://promo.example/ad.js");
		shadowOf(page).getWebChromeClient().onConsoleMessage("{\"clientSdk\":{\"target\":\"room\"}}", 1, "http://events.example/notice?id=7&tab=2");
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("engine_calls", "count", 0) > calls);
		assertEquals("{\"target\":\"room\"}",
				EngineHost.onGl(() -> AppActivity.mActivity.dict_get_string("engine_calls", (calls + 1) + "_result")));
		idle();
		// a client-api link whose jump comes after another parameter closes the window
		page = openNotice();
		// The jump parameter follows from=notice, and the window must still close.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "lanveria-client-api:start?from=notice&jump=shop");
		idle();
		assertTrue(!page.isShown());
	}

	/**
	 * Ten steps of 500 ms, which moves the clock on by 5 s.
	 */
	private static void idle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	/** The notice window over the whole screen, with its page loaded. */
	private static WebView openNotice() {
		shadowOf(Looper.getMainLooper()).idle();
		// true opens the notice over the whole screen; the first WebView in the decor tree is then
		// the notice page.
		LanveriaAPI.getInstance(AppActivity.mActivity).SingleDisplay("http://events.example/notice?id=7", true);
		idle();
		return find(AppActivity.mActivity.getWindow().getDecorView(), WebView.class);
	}

	@Test
	public void relatedNoticeLoadsItsPageAndDismissClosesIt() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		LanveriaAPI api = LanveriaAPI.getInstance(AppActivity.mActivity);
		// false opens it as a related notice, which sets isLeftRelatedHuodongWindow.
		api.SingleDisplay("http://events.example/notice?id=8", false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		WebView page = find(AppActivity.mActivity.getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("http://events.example/notice?id=8&newapi="));
		assertTrue(StaticParameter.isLeftRelatedHuodongWindow);
		// the request is signed with the MD5 of the user's fields and the secret key
		String signed = "appid=YOUR_APP_ID&mid=77&api=1&version=6&sitemid=s1&sid=1&deviceno="
				+ StaticParameter.getDeviceNo(AppActivity.mActivity) + "YOUR_SECRET_KEY";
		// The user fields are joined in a fixed order with the key text appended with no
		// separator. %032x pads the MD5 to 32 lower-case hex digits.
		String identify = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&identify=" + identify + "&sdkversion=2.0"));
		// the page's input dialog closes only by its buttons, which answer the prompt
		shadowOf(page).getWebChromeClient().onJsPrompt(page, shadowOf(page).getLastLoadedUrl(), "",
				"{\"return_name\":\"nick\",\"return_method\":\"setNick\",\"return_content\":\"\"}", new JsPromptResult(null));
		// The input dialog cannot be cancelled, so the test dismisses it directly.
		Dialog input = ShadowDialog.getLatestDialog();
		assertTrue(!shadowOf(input).isCancelable());
		input.dismiss();
		// dismiss(-1) hides the page and clears has_show_huodong once a second of clock has run.
		api.dismiss(-1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(!page.isShown() && !StaticParameter.has_show_huodong);
	}

	@Test
	public void activityCentrePageLoadsAndItsGotoReachesLua() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// The flag is cleared before display is called.
		StaticParameter.isShowHuodong = false;
		LanveriaAPI.getInstance(AppActivity.mActivity).display();
		idle();
		WebView page = find(AppActivity.mActivity.getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("http://events.example/?m=activities&p=index"));
		Client bridge = (Client) shadowOf(page).getJavascriptInterface(StaticParameter.WebFuncList);
		int calls = EngineHost.onGl(() -> AppActivity.mActivity.dict_get_int("engine_calls", "count", 0));
		// goTo hands its JSON to Lua under the next engine_calls slot, and the window closes once
		// the clock has run on.
		bridge.goTo("{\"target\":\"room\",\"id\":9}");
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("engine_calls", "count", 0) > calls);
		assertEquals("{\"target\":\"room\",\"id\":9}",
				EngineHost.onGl(() -> AppActivity.mActivity.dict_get_string("engine_calls", (calls + 1) + "_result")));
		idle();
		assertTrue(!page.isShown());
	}
}
