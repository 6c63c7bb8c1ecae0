package com.lanveria.jsontoview.tool;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.solmelor.data.StaticParameter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicPropertyTest {

	private static DynamicProperty property(String name, String type, Object value) throws Exception {
		return new DynamicProperty(new JSONObject().put("name", name).put("type", type).put("value", value));
	}

	@Test
	public void sizesAreScaledFromTheStandardScreen() throws Exception {
		StaticParameter.standard_width = 480;
		StaticParameter.standard_height = 800;
		StaticParameter.screen_width = 960;
		StaticParameter.screen_height = 1200;
		assertEquals(24, DynamicProperty.getRealSize("12", 0));
		assertEquals(18, DynamicProperty.getRealSize("12|auto", 1));
		assertEquals(200, property("layout_width", "dimen", "100").getValueInt());
		assertEquals(-1, property("layout_width", "dimen", "match_parent").getValueInt());
		assertEquals(-2, property("layout_height", "dimen", "wrap_content").getValueInt());
	}

	@Test
	public void namesTypesAndValuesAreParsed() throws Exception {
		DynamicProperty unknown = property("no_such_thing", "whatever", "1");
		assertEquals(DynamicProperty.NAME.NO_VALID, unknown.name);
		assertEquals(DynamicProperty.TYPE.NO_VALID, unknown.type);
		DynamicProperty gravity = property("gravity", "string", "center_vertical|right");
		assertEquals(DynamicProperty.NAME.GRAVITY, gravity.name);
		assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, gravity.getValueInt(Gravity.class, gravity.getValueString().toUpperCase()));
		assertEquals(0xFF112233, property("textColor", "color", "#112233").getValueColor());
		assertEquals(0x80112233, property("textColor", "color", "#80112233").getValueColor());
		assertEquals(1.5f, property("layout_weight", "float", "1.5").getValueFloat(), 0);
		assertEquals(true, property("clickable", "boolean", true).getValueBoolean());
		assertEquals("set", property("anim", "json", new JSONObject().put("name", "set")).getValueJSONObject().getString("name"));
	}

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
