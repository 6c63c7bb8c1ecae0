/*
 * Builds Android views, click actions and animations from JSON and checks the objects that come
 * out. Each test passes a JSON string to DynamicView, ViewMapping, BaseActionHelper or
 * AnimationUtil, then reads back layout params, text colour, view tags or animation timing and
 * order under Robolectric.
 */
package com.lanveria.jsontoview.tool;

import static org.junit.Assert.assertEquals;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.jsontoview.action.BaseAction;
import com.lanveria.jsontoview.action.BaseActionHelper;
import com.lanveria.jsontoview.event.useless.LotteryOnClickListener;
import com.lanveria.jsontoview.util.AnimationUtil;

import com.solmelor.data.StaticParameter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DynamicPropertyTest {

	@Test
	public void layoutPropertiesReachTheViewsParams() throws Exception {
		// Both widths are set to the same value before the layout is built, and the test expects a
		// "dimen" of 40 to arrive as a width of exactly 40.
		StaticParameter.standard_width = 480;
		StaticParameter.screen_width = 480;
		JSONObject layout = new JSONObject("{\"widget\":\"LinearLayout\",\"views\":[{\"widget\":\"TextView\",\"data\":\"a.b\","
				+ "\"properties\":[{\"name\":\"id\",\"type\":\"string\",\"value\":\"t\"},"
				+ "{\"name\":\"layout_width\",\"type\":\"dimen\",\"value\":\"40\"},"
				+ "{\"name\":\"layout_weight\",\"type\":\"float\",\"value\":\"2\"}]}]}");
		// The root widget is a LinearLayout, so its child gets LinearLayout.LayoutParams; only
		// that type carries the weight read below.
		LinearLayout root = (LinearLayout) DynamicView.createView(null, org.robolectric.RuntimeEnvironment.getApplication(), layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getChildAt(0).getLayoutParams();
		assertEquals(40, params.width);
		assertEquals(2f, params.weight, 0);
		// The root keeps a map under the view_bindings tag from each child's "data" path to that
		// child, here "a.b" to the TextView.
		assertEquals(root.getChildAt(0), ((java.util.Map<?, ?>) root.getTag(com.lanveria.catur.R.id.view_bindings)).get("a.b"));
	}

	@Test
	public void textColourStatesAndViewNamesFollowTheJson() throws Exception {
		// a colour list that gives only the normal colour shows it on an ordinary, enabled view
		JSONObject layout = new JSONObject("{\"widget\":\"TextView\",\"properties\":[{\"name\":\"textColor\",\"type\":\"json\","
				+ "\"value\":{\"normal\":\"#ff112233\"}}]}");
		TextView text = (TextView) DynamicView.createView(null, RuntimeEnvironment.getApplication(), layout);
		// The colour is given as a "json" property holding a state map with only "normal", and
		// that colour is expected on a plain enabled TextView.
		assertEquals(0xff112233, text.getCurrentTextColor());
		// a view type is named in any case
		assertEquals("android.widget.TextView", new ViewMapping(new JSONObject("{\"name\":\"textview\"}"), RuntimeEnvironment.getApplication()).getWidgetName());
	}

	@Test
	public void luckyActionGetsTheWheelsListener() throws Exception {
		View button = new View(RuntimeEnvironment.getApplication());
		// The param "prize.json|lucky" is passed as written; only the class of the listener stored
		// under the action_listener tag is checked, not a click.
		BaseActionHelper.applyAction(button, new BaseAction(new JSONObject("{\"name\":\"lucky\",\"param\":\"prize.json|lucky\"}")));
		assertEquals(LotteryOnClickListener.class, button.getTag(com.lanveria.catur.R.id.action_listener).getClass());
	}

	@Test
	public void animationSetPlaysItsAfterSetLastWithTheItemsOwnTimes() throws Exception {
		View view = new View(RuntimeEnvironment.getApplication());
		// no time for the set; an item without values is left out
		AnimatorSet set = AnimationUtil.addAnimSet(view, new JSONObject("{\"name\":\"set\",\"set\":["
				+ "{\"name\":\"scaleX\",\"time\":100},{\"name\":\"alpha\",\"time\":400,\"values\":[0,1]}],"
				+ "\"after\":{\"name\":\"set\",\"set\":[{\"name\":\"translationX\",\"time\":400,\"values\":[0,50]}]}}"), null);
		// each item keeps its own time, and the after set follows the items
		assertEquals(800, set.getTotalDuration());
		// The 800 comes from the alpha item's 400 ms followed by the after set's 400 ms; the
		// scaleX item has no values and adds nothing.
		final List<String> started = new ArrayList<String>();
		// getChildAnimations gives only direct children, so the whole after set shows up as one
		// AnimatorSet and is logged as "after", while the alpha animator is logged as "item".
		for (Animator child : set.getChildAnimations()) {
			child.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					started.add(animation instanceof AnimatorSet ? "after" : "item");
				}
			});
		}
		set.start();
		// One second of main-looper time covers the 800 ms total, so both children start and the
		// after set reaches its last value.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("[item, after]", started.toString());
		// The after set's translationX runs from 0 to 50, so the view ends at 50.
		assertEquals(50f, view.getTranslationX(), 0);
	}
}
