package com.lanveria.jsontoview.tool;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.solmelor.data.StaticParameter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicPropertyTest {

	@Test
	public void layoutPropertiesReachTheViewsParams() throws Exception {
		StaticParameter.standard_width = 480;
		StaticParameter.screen_width = 480;
		JSONObject layout = new JSONObject("{\"widget\":\"LinearLayout\",\"views\":[{\"widget\":\"TextView\",\"data\":\"a.b\","
				+ "\"properties\":[{\"name\":\"id\",\"type\":\"string\",\"value\":\"t\"},"
				+ "{\"name\":\"layout_width\",\"type\":\"dimen\",\"value\":\"40\"},"
				+ "{\"name\":\"layout_weight\",\"type\":\"float\",\"value\":\"2\"}]}]}");
		LinearLayout root = (LinearLayout) DynamicView.createView(null, org.robolectric.RuntimeEnvironment.getApplication(), layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getChildAt(0).getLayoutParams();
		assertEquals(40, params.width);
		assertEquals(2f, params.weight, 0);
		assertEquals(root.getChildAt(0), ((java.util.Map<?, ?>) root.getTag(com.lanveria.catur.R.drawable.abc_btn_check_to_on_mtrl_000)).get("a.b"));
	}
}
