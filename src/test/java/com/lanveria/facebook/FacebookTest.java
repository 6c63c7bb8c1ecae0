/*
 * Drives the Facebook features the way the game engine does. A step first sets dict values and
 * calls a NormalEvent or GcmPushController method on the GL thread. It then answers the Facebook
 * screen that call started, through Robolectric's shadow activity, and finally reads the string
 * handed to Lua with EngineHost.lua. Each step ends with settle(), because the work moves between
 * the main looper, a background thread and the GL thread. Results read from Lua start with a
 * status digit and a space, e.g. "1 " for success and "0 " for a cancel or error.
 */
package com.lanveria.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.AccessToken;
import com.lanveria.catur.EngineHost;
import com.lanveria.catur.GameActivity;
import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.NormalEvent;
import com.lanveria.push.GcmPushController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private GameActivity activity;

	@Before
	public void start() {
		// Clearing the token and logging out means every test starts logged out, so the first
		// login always opens a screen.
		AccessToken.setCurrentAccessToken(null);
		activity = EngineHost.start().get();
		Facebook.getInstance().logout();
		settle();
	}

	/** Lets the UI thread, the Graph stand-in's thread and the GL thread finish their work. */
	private void settle() {
		try {
			// Repeated rounds matter when work done on one thread queues more work on another; a
			// single idle could return before that second hop has run.
			for (int i = 0; i < 4; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				EngineHost.onGl(new Callable<Void>() {
					@Override
					public Void call() {
						return null;
					}
				});
			}
		} catch (Exception e) {
			// Any checked exception, such as an interrupted sleep or a failure from onGl, is
			// rethrown as AssertionError so callers need not declare it.
			throw new AssertionError(e);
		}
	}

	/** The engine's call of a NormalEvent method on the GL thread, after setting dict values. */
	private void engine(final String dict, final String key, final Object value, final Runnable call) throws Exception {
		EngineHost.onGl(new Callable<Void>() {
			@Override
			public Void call() {
				// An Integer value goes through dict_set_int and any other non-null value is cast
				// to String. A null value sets nothing, so the login steps pass null for dict, key
				// and value.
				if (value instanceof Integer) {
					AppActivity.mActivity.dict_set_int(dict, key, (Integer) value);
				} else if (value != null) {
					AppActivity.mActivity.dict_set_string(dict, key, (String) value);
				}
				call.run();
				return null;
			}
		});
		settle();
	}

	/** The user's answer on the Facebook screen that was started for a result, routed as Android does. */
	private Intent answer(int resultCode, Intent data) {
		// This takes the oldest started-for-result screen not yet taken; earlier screens must be
		// drained first or the wrong one is answered.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		// receiveResult delivers the answer to the activity's onActivityResult with that screen's
		// request code, as the system would.
		shadowOf(activity).receiveResult(screen.intent, resultCode, data);
		settle();
		return screen.intent;
	}

	private final Runnable fbLogin = new Runnable() {
		@Override
		public void run() {
			NormalEvent.getInstance().fbLogin();
		}
	};

	@Test
	public void loginGivesTokenToLuaAndCancelGivesCancelText() throws Exception {
		engine(null, null, null, fbLogin);
		answer(Activity.RESULT_CANCELED, null);
		// A cancelled login reaches Lua as status 0 with a text.
		assertEquals("0 Login Facebook dibatalkan", EngineHost.lua("FBLogin"));
		engine(null, null, null, fbLogin);
		answer(Activity.RESULT_OK, new Intent());
		// After an accepted login, Lua receives status 1 followed by the current access token.
		assertEquals("1 " + AccessToken.getCurrentAccessToken().getToken(), EngineHost.lua("FBLogin"));
	}

	@Test
	public void friendsArePagedThenInvitableFriendsThenDone() throws Exception {
		Runnable friends = new Runnable() {
			@Override
			public void run() {
				NormalEvent.getInstance().getAllFriends();
			}
		};
		// Only this first call, with value 0, is answered with a screen. Later calls pass 1 and
		// each returns the next part of the listing.
		engine("getAllFriends", "getAllFriends", 0, friends);
		answer(Activity.RESULT_OK, new Intent());
		String first = EngineHost.lua("getAllFriends");
		assertTrue(first, first.startsWith("1 [") && first.contains("Ayu") && first.contains("Budi"));
		engine("getAllFriends", "getAllFriends", 1, friends);
		// Status 2 marks a following page; this one starts at friend id 1003.
		assertTrue(EngineHost.lua("getAllFriends").startsWith("2 [{\"id\":\"1003\""));
		// the last page has no "paging": the list of friends ends there
		engine("getAllFriends", "getAllFriends", 1, friends);
		assertTrue(EngineHost.lua("getAllFriends").contains("Dewi"));
		engine("getAllFriends", "getAllFriends", 1, friends);
		// Once friends run out, the invitable friends follow, again with status 2.
		assertTrue(EngineHost.lua("getAllFriends").startsWith("2 [{\"id\":\"inv-1\""));
		engine("getAllFriends", "getAllFriends", 1, friends);
		// Status 3 then signals the end, and a further call gives a different status 3 text.
		assertEquals("3 do not have Friend data", EngineHost.lua("getAllFriends"));
		engine("getAllFriends", "getAllFriends", 1, friends);
		assertEquals("3 get all friend", EngineHost.lua("getAllFriends"));
	}

	@Test
	public void inviteReturnsTheRequestIdAndShareGoesToItsKey() throws Exception {
		engine(null, null, null, fbLogin);
		answer(Activity.RESULT_OK, new Intent());
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
			// earlier screens (the permission request at start) are not this invite's
		}
		engine("inviteByFacebook", "inviteByFacebook_param", "", new Runnable() {
			@Override
			public void run() {
				NormalEvent.getInstance().inviteByFacebook();
			}
		});
		// An empty param string starts no invite screen at all.
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
		engine("inviteByFacebook", "inviteByFacebook_param", "{\"friend_ids\":\"1001,1002\",\"mid\":\"77\",\"msg\":\"main yuk\"}",
				new Runnable() {
					@Override
					public void run() {
						NormalEvent.getInstance().inviteByFacebook();
					}
				});
		Intent request = answer(Activity.RESULT_OK, new Intent());
		// The comma-separated friend_ids are passed unchanged as the request's "to" extra.
		assertEquals("1001,1002", request.getStringExtra("to"));
		// A successful invite returns status 1 and a numeric request id.
		assertTrue(EngineHost.lua("inviteByFacebook").matches("1 \\d+"));
		engine("share", "share_param", "{\"contentURL\":\"http://127.0.0.1/\",\"contentTitle\":\"Catur\",\"imageURL\":\"http://127.0.0.1/i.png\"}",
				new Runnable() {
					@Override
					public void run() {
						NormalEvent.getInstance().fbShare("share");
					}
				});
		// An OK result carrying an "error" extra is still a failure: status 0 with the error text.
		Intent share = answer(Activity.RESULT_OK, new Intent().putExtra("error", "network down"));
		assertEquals("Catur", share.getStringExtra("contentTitle"));
		assertEquals("0 network down", EngineHost.lua("share"));
		engine("share2", "share2_param", "{\"contentURL\":\"http://127.0.0.1/2\"}", new Runnable() {
			@Override
			public void run() {
				NormalEvent.getInstance().fbShare("share2");
			}
		});
		// Cancelling gives "0 cancel share". The next assert shows that each share's result is
		// kept under its own key, so share2 leaves the earlier "share" result unchanged.
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("0 cancel share", EngineHost.lua("share2"));
		assertEquals("0 network down", EngineHost.lua("share"));
	}

	@Test
	public void rewardRequestsOfThisAppReachLua() throws Exception {
		engine(null, null, null, fbLogin);
		answer(Activity.RESULT_OK, new Intent());
		engine(null, null, null, new Runnable() {
			@Override
			public void run() {
				NormalEvent.getInstance().getAllRequestsForReward();
			}
		});
		String result = EngineHost.lua("getAllRequestsForReward");
		// Only the requests matching this app reach Lua. The result must contain 77 and must not
		// contain the request marked "other".
		assertTrue(result, result.startsWith("1 ") && result.contains("77") && !result.contains("other"));
	}

	@Test
	public void inviteOpenedFromFacebookHandsItsDataToLua() throws Exception {
		// The action names a Facebook application id, and the uri carries the request id that the
		// later step looks up.
		Intent invite = new Intent("com.facebook.application.100000000000001",
				Uri.parse("https://apps.facebook.com/catur/?request_ids=req-3&ref=notif"));
		// The field is replaced, so answer() now reads screens started by this new activity.
		activity = Robolectric.buildActivity(GameActivity.class, invite).setup().get();
		settle();
		engine(null, null, null, new Runnable() {
			@Override
			public void run() {
				GcmPushController.getInstance().checkFbJump();
			}
		});
		answer(Activity.RESULT_OK, new Intent());
		// Lua receives status 1 with the data found for that request, here "room=5".
		assertEquals("1 room=5", EngineHost.lua("getAllRequestsForFbInvite"));
	}
}
