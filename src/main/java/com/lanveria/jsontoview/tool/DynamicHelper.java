/*
 * Applies parsed properties to Android views at run time. applyStyleProperties dispatches each
 * DynamicProperty by name to a setter, and the setter switches on the property's type and ignores
 * types it does not handle. applyLayoutProperties fills a new LayoutParams of the parent's own
 * class. Image setters decode drawable resources or Base64 text at a sample size fitted to the
 * view, so they wait for a one-shot global layout listener that supplies the measured width and
 * height. URL images go through the ImageLoader singleton, selector images load on a thread pool
 * and come back through a Handler, and further helpers cover reflection calls, resource ids, unit
 * conversion and JSON animations.
 */
package com.lanveria.jsontoview.tool;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.catur.R;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.task.BitmapNetTask;
import com.lanveria.jsontoview.util.AnimationUtil;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.widget.BgViewAware;
import com.lanveria.jsontoview.widget.CountdownView;
import com.lanveria.jsontoview.widget.MarqueeTextView;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.LanveriaAPI.LanveriaData;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控件属性设置类
 * 
 */
public class DynamicHelper {

	/**
	 * 当前Tag
	 */
	private static final String TAG = "DynamicHelper";

	/**
	 * 设置AdjustViewBounds
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyAdjustBounds(View view, DynamicProperty property) {
		// Any other view type, and any property type other than BOOLEAN, leaves the view
		// unchanged. Most setters below follow the same pattern: an instanceof or null guard, then
		// a switch on property.type with an empty default.
		if (view instanceof ImageView) {
			switch (property.type) {
			case BOOLEAN:
				((ImageView) view).setAdjustViewBounds(property
						.getValueBoolean());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置动画
	 * 
	 * @param view
	 * @param property
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void applyAnimation(final View view,
			final DynamicProperty property) {
		// Only a JSON-typed value reaches AnimationUtil.start, and the whole JSON object is passed
		// on unparsed.
		if (view != null) {
			switch (property.type) {
			case JSON:
				AnimationUtil.start(view, property.getValueJSONObject());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置动画帧图
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyAnimationList(final View view,
			final DynamicProperty property) {
		if (view != null) {
			// The frames are scaled to the view's size, which is zero before the first layout
			// pass, so building waits for a global layout callback. The listener removes itself
			// first, so the frames are built once and not on every later relayout.
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					/**
					 * 全局监听器
					 */
					new ViewTreeObserver.OnGlobalLayoutListener() {

						/**
						 * 监听触发
						 */
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {

							/**
							 * 删除监听
							 */
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								// removeGlobalOnLayoutListener is the older name of the same
								// removal call. The SDK check picks the one that exists on the
								// running platform.
								view.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							} else {
								view.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}

							// These are the measured size in pixels at the first layout. They
							// bound the sample size used when each frame is decoded.
							int height = view.getHeight();
							int width = view.getWidth();

							switch (property.type) {
							case JSON: {
								AnimationDrawable anim = new AnimationDrawable();
								// Each array element is an object with a drawable resource name
								// and a duration in milliseconds. optString yields an empty string
								// for a missing name, so the null check does not filter it, and
								// only the duration test drops entries.
								if (property.getValueJSONArray() != null) {
									JSONArray array = property
											.getValueJSONArray();
									try {
										// For example,
										// [{"drawable":"a","duration":100},{"drawable":"b","duration":0}]
										// adds only frame a, shown for 100 ms, because a zero or
										// missing duration fails n > 0.
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.getJSONObject(i);
											String s = obj.optString("drawable");
											int n = obj.optInt("duration");
											if (s != null && n > 0) {
												anim.addFrame(getScaleDrawable(
														view, height, width, s),
														n);
											}
										}
									} catch (JSONException e) {
										// A malformed element stops the loop, but frames added
										// before it are kept and the animation still starts with
										// them.
										e.printStackTrace();
									}
								}
								// setOneShot(false) makes the frames loop until the drawable is
								// stopped or replaced. An empty or missing array still produces an
								// empty AnimationDrawable that is set as the background.
								anim.setOneShot(false);
								view.setBackgroundDrawable(anim);
								anim.start();
								break;
							}
							// This is the same loop as the JSON case, but each drawable field
							// holds Base64 image data instead of a resource name.
							// getScaleDrawableBase64 takes the string before height and width, not
							// after them.
							case BASE64: {
								AnimationDrawable anim = new AnimationDrawable();
								if (property.getValueJSONArray() != null) {
									JSONArray array = property
											.getValueJSONArray();
									try {
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.getJSONObject(i);
											String s = obj.optString("drawable");
											int n = obj.optInt("duration");
											if (s != null && n > 0) {
												anim.addFrame(
														getScaleDrawableBase64(
																view, s,
																height, width),
														n);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								anim.setOneShot(false);
								view.setBackgroundDrawable(anim);
								anim.start();
								break;
							}
							default:
								break;
							}

						}
					});

		}
	}

	/**
	 * 设置背景
	 * 
	 * @param view
	 * @param property
	 */
	@SuppressLint("NewApi")
	public static void applyBackground(final View view,
			final DynamicProperty property) {
		// The background is set in two phases. The types that need no size (COLOR, URL, DRAWABLE)
		// are applied at once, and a layout listener is registered in every case so applyBg can
		// handle the size-dependent types once the view is measured. applyBg has no case for the
		// immediate types, so none is applied twice.
		if (view != null) {
			switch (property.type) {
			case COLOR:
				view.setBackgroundColor(property.getValueColor());
				break;
			case URL:
				String url;
				if (property.getValueString().startsWith("http://") || property.getValueString().startsWith("https://")
						|| property.getValueString().startsWith("assets://")) {
					url = property.getValueString();
				} else if (property.getValueString().startsWith("drawable://")) {
					String tmpurl = property.getValueString();
					url = tmpurl.substring(tmpurl.indexOf("//") + 2,
							tmpurl.length());
					url = "drawable://" + view.getResources().getIdentifier(
							url, "drawable", view.getContext().getPackageName());
				} else {
					url = StaticParameter.CDN + property.getValueString();
				}

				// Loading runs asynchronously inside ImageLoader, so this call returns before the
				// image arrives.
				ImageLoader.getInstance().displayImage(url,
						new BgViewAware(view, true));
				break;
			case DRAWABLE:
				// setBackground exists from API 16 on. Older platforms get setBackgroundDrawable
				// with the same drawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(property.getValueGradientDrawable());
				} else {
					view.setBackgroundDrawable(property
							.getValueGradientDrawable());
				}
				break;
			default:
				break;
			}
			// This listener is registered for every property type, including those already handled
			// above. It fires once, removes itself, and passes the measured height and width to
			// applyBg.
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					/**
					 * 全局监听器
					 */
					new ViewTreeObserver.OnGlobalLayoutListener() {

						/**
						 * 监听触发
						 */
						@Override
						public void onGlobalLayout() {

							/**
							 * 删除监听
							 */
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								view.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							} else {
								view.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}

							int height = view.getHeight();
							int width = view.getWidth();

							DynamicHelper.applyBg(view, property, height, width);

						}
					});
		}

	}

	/**
	 * Handles the background types that depend on the measured view size. REF and BASE64 become
	 * one scaled bitmap, SELETOR and SELETOR_BASE64 build a StateListDrawable from a JSON object
	 * of per-state images, and SELETOR_URL downloads each state image on a worker thread. Any
	 * other type does nothing. height and width come from the layout callback in applyBackground.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void applyBg(final View view, final DynamicProperty property,
			int height, int width) {
		switch (property.type) {
		case REF:
			view.setBackgroundDrawable(getScaleDrawable(view, height, width,
					property.getValueString()));
			break;
		case SELETOR:
			try {
				// The value is a JSON object string with optional keys normal, selected, checked,
				// pressed and enabled, each holding a drawable resource name. A string that is not
				// valid JSON throws, and the exception is logged, leaving the background as it
				// was.
				JSONObject jsonobj = new JSONObject(property.getValueString());
				// The view is made clickable so it can enter the pressed state that the selector
				// reacts to.
				view.setClickable(true);
				if (jsonobj != null) {
					// StateListDrawable uses the first added state set that the view's state
					// matches. The order of the addState calls below is therefore the priority:
					// pressed, checked, selected, enabled, then the empty set that matches
					// everything.
					StateListDrawable drawable = new StateListDrawable();

					String normal = jsonobj.optString("normal");
					String seleted = jsonobj.optString("selected");
					String checked = jsonobj.optString("checked");
					String pressed = jsonobj.optString("pressed");
					String enabled = jsonobj.optString("enabled");

					// optString returns an empty string for a missing key, and such keys are
					// skipped. A selector may therefore list only some states.
					if (pressed != null && !"".equals(pressed)) {
						Drawable pud = getScaleDrawable(view, height, width, pressed);
						drawable.addState(
								new int[] { android.R.attr.state_pressed }, pud);
					}
					if (checked != null && !"".equals(checked)) {
						Drawable checkedd = getScaleDrawable(view, height, width,
								checked);
						drawable.addState(
								new int[] { android.R.attr.state_checked },
								checkedd);
					}
					if (seleted != null && !"".equals(seleted)) {
						Drawable seletedd = getScaleDrawable(view, height, width,
								seleted);
						drawable.addState(
								new int[] { android.R.attr.state_selected },
								seletedd);
					}
					if (enabled != null && !"".equals(enabled)) {
						Drawable enabledd = getScaleDrawable(view, height, width,
								enabled);
						drawable.addState(
								new int[] { android.R.attr.state_enabled },
								enabledd);
					}
					// normal is added last because an empty state array matches any state. Placed
					// earlier, it would hide every entry added after it.
					if (normal != null && !"".equals(normal)) {
						Drawable normald = getScaleDrawable(view, height, width,
								normal);
						drawable.addState(new int[] {}, normald);
					}
					// If none of the keys is set, the view gets an empty StateListDrawable, which
					// draws nothing.
					view.setBackgroundDrawable(drawable);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// This is the same selector as above, but each state value is Base64 image data decoded by
		// getScaleDrawableBase64 instead of a resource name.
		case SELETOR_BASE64:
			try {
				JSONObject jsonobj = new JSONObject(property.getValueString());
				view.setClickable(true);
				if (jsonobj != null) {
					StateListDrawable drawable = new StateListDrawable();

					String normal = jsonobj.optString("normal");
					String pressed = jsonobj.optString("pressed");
					String seleted = jsonobj.optString("selected");
					String checked = jsonobj.optString("checked");
					String enabled = jsonobj.optString("enabled");

					// The pressed, checked, selected, enabled, normal order gives the same
					// matching priority as in the SELETOR case.
					if (pressed != null && !"".equals(pressed)) {
						Drawable pud = getScaleDrawableBase64(view, pressed,
								height, width);
						drawable.addState(
								new int[] { android.R.attr.state_pressed }, pud);
					}
					if (checked != null && !"".equals(checked)) {
						Drawable checkedd = getScaleDrawableBase64(view, checked,
								height, width);
						drawable.addState(
								new int[] { android.R.attr.state_checked },
								checkedd);
					}
					if (seleted != null && !"".equals(seleted)) {
						Drawable seletedd = getScaleDrawableBase64(view, seleted,
								height, width);
						drawable.addState(
								new int[] { android.R.attr.state_selected },
								seletedd);
					}
					if (enabled != null && !"".equals(enabled)) {
						Drawable enabledd = getScaleDrawableBase64(view, enabled,
								height, width);
						drawable.addState(
								new int[] { android.R.attr.state_enabled },
								enabledd);
					}
					if (normal != null && !"".equals(normal)) {
						Drawable normald = getScaleDrawableBase64(view, normal,
								height, width);
						drawable.addState(new int[] {}, normald);
					}
					view.setBackgroundDrawable(drawable);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Here each state value is an image URL fetched by a BitmapNetTask on the shared thread
		// pool. The downloads finish in any order, so each result is posted to the Handler below,
		// which rebuilds the selector on every arrival.
		case SELETOR_URL:
			try {
				JSONObject jsonobj = new JSONObject(property.getValueString());
				view.setClickable(true);
				if (jsonobj != null) {
					String normal = jsonobj.optString("normal");
					String pressed = jsonobj.optString("pressed");
					String seleted = jsonobj.optString("selected");
					String checked = jsonobj.optString("checked");
					String enabled = jsonobj.optString("enabled");

					// new Handler() binds to the looper of the calling thread. When applyBg runs
					// from applyBackground's layout callback, that is the main thread, so
					// handleMessage may touch the view.
					Handler handler = new Handler() {
						// the images by message, in whatever order they arrive; the list is built
						// anew each time with the catch-all normal state (3, 4) last, as the
						// first state that matches wins
						Drawable[] got = new Drawable[7];
						// The arrays are indexed by msg.what: 1 checked, 2 selected, 3 normal, 5
						// pressed and 6 enabled. A message with what 4 stores a transparent
						// ColorDrawable instead of its bitmap.
						int[][] states = { {}, { android.R.attr.state_checked }, { android.R.attr.state_selected }, {}, {},
								{ android.R.attr.state_pressed }, { android.R.attr.state_enabled } };

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							Bitmap bm = (Bitmap) msg.obj;
							// For any what other than 4, the bitmap is wrapped at its downloaded
							// size. The resource and Base64 paths, by contrast, sample the image
							// down to fit the view.
							got[msg.what] = msg.what == 4 ? new ColorDrawable(Color.parseColor("#00000000")) : new BitmapDrawable(bm);
							StateListDrawable bg = new StateListDrawable();
							// For example, if pressed (5) and normal (3) have arrived, the new
							// drawable holds pressed and then the empty set. When checked (1)
							// arrives later, the next rebuild places it between the two.
							for (int what : new int[] { 5, 1, 2, 6, 3, 4 }) {
								if (got[what] != null) {
									bg.addState(states[what], got[what]);
								}
							}
							// The whole background is replaced on each message, so the view shows
							// only the states received so far. Until the first image arrives, the
							// background is left as it was.
							view.setBackgroundDrawable(bg);
						};
					};

					// Each callback runs on a pool thread and only sends a message; the view is
					// not touched there. A null bitmap sends nothing, so that state stays absent
					// from the selector.
					if (checked != null && !"".equals(checked)) {
						ThreadPoolFactory.getThreadPool().execute(
								new BitmapNetTask(checked,
										new BitmapNetTask.BitmapCallBack() {

											@Override
											public void getBitmap(Bitmap bitmap) {
												if (bitmap != null) {
													// obtainMessage takes a recycled Message that is
													// already targeted at this handler.
													Message msg = handler.obtainMessage();
													msg.obj = bitmap;
													msg.what = 1;
													handler.sendMessage(msg);
												}
											}
										}));
					}
					if (pressed != null && !"".equals(pressed)) {
						ThreadPoolFactory.getThreadPool().execute(
								new BitmapNetTask(pressed,
										new BitmapNetTask.BitmapCallBack() {

											@Override
											public void getBitmap(Bitmap bitmap) {
												if (bitmap != null) {

													Message msg = handler
															.obtainMessage();
													msg.obj = bitmap;
													msg.what = 5;
													handler.sendMessage(msg);
												}
											}
										}));
					}
					if (seleted != null && !"".equals(seleted)) {
						ThreadPoolFactory.getThreadPool().execute(
								new BitmapNetTask(seleted,
										new BitmapNetTask.BitmapCallBack() {

											@Override
											public void getBitmap(Bitmap bitmap) {
												if (bitmap != null) {
													Message msg = handler
															.obtainMessage();
													msg.obj = bitmap;
													msg.what = 2;
													handler.sendMessage(msg);
												}
											}
										}));
					}
					if (enabled != null && !"".equals(enabled)) {
						ThreadPoolFactory.getThreadPool().execute(
								new BitmapNetTask(enabled,
										new BitmapNetTask.BitmapCallBack() {

											@Override
											public void getBitmap(Bitmap bitmap) {
												if (bitmap != null) {
													Message msg = handler
															.obtainMessage();
													msg.obj = bitmap;
													msg.what = 6;
													handler.sendMessage(msg);
												}
											}
										}));
					}
					if (normal != null && !"".equals(normal)) {
						ThreadPoolFactory.getThreadPool().execute(
								new BitmapNetTask(normal,
										new BitmapNetTask.BitmapCallBack() {

											@Override
											public void getBitmap(Bitmap bitmap) {
												if (bitmap != null) {
													Message msg = handler
															.obtainMessage();
													msg.obj = bitmap;
													msg.what = 3;
													handler.sendMessage(msg);
												}
											}
										}));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// The Base64 text comes from getBase64Value, not getValueString, and is decoded at a
		// sample size fitted to the measured view.
		case BASE64:
			Drawable scaledd = getScaleDrawableBase64(view, property.getBase64Value(), height, width);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(scaledd);
			} else {
				view.setBackgroundDrawable(scaledd);
			}
			// System.gc is only a request to the runtime to collect the decoded byte array and
			// temporary objects. The runtime may act on it later or not at all.
			System.gc();
			break;
		default:
			break;

		}

	}

	/**
	 * 设置背景cache颜色
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyCachecolorhint(View view,
			DynamicProperty property) {
		// Only AbsListView subclasses, such as ListView and GridView, take a cache colour hint.
		// The COLOR value is passed as the packed int from getValueColor.
		if (view instanceof AbsListView) {
			switch (property.type) {
			case COLOR:
				((AbsListView) view).setCacheColorHint(property
						.getValueColor());
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 设置选中
	 * 
	 * @param view
	 * @param property
	 */
	private static void applyChecked(View view, DynamicProperty property) {
		// Only RadioButton and CheckBox are handled, although the cast is to their common parent
		// CompoundButton. Other CompoundButton subclasses are ignored.
		if (view instanceof RadioButton || view instanceof CheckBox) {
			switch (property.type) {
			case BOOLEAN:
				((CompoundButton) view).setChecked(property.getValueBoolean());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置可点击
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyClickable(View view, DynamicProperty property) {
		if (view != null) {
			switch (property.type) {
			case BOOLEAN:
				view.setClickable(property.getValueBoolean());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置复合图片
	 * 
	 * @param view
	 * @param property
	 * @param index
	 */
	public static void applyCompoundDrawable(View view,
			DynamicProperty property, int index) {
		// index follows the order of getCompoundDrawables and
		// setCompoundDrawablesWithIntrinsicBounds: 0 left, 1 top, 2 right, 3 bottom. The current
		// four drawables are read first, so setting one side keeps the other three.
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Drawable[] drawable = textView.getCompoundDrawables();
			switch (property.type) {
			case REF:
				// A name with no matching drawable gives id 0 and getDrawable throws. The
				// exception is swallowed, and that side keeps its current drawable.
				try {
					drawable[index] = view.getContext().getResources()
							.getDrawable(
									getDrawableId(view.getContext(),
											property.getValueString()));
				} catch (Exception e) {
				}
				break;
			case BASE64:
				drawable[index] = property.getValueBitmapDrawable();
				break;
			case DRAWABLE:
				drawable[index] = property.getValueGradientDrawable();
				break;
			default:
				break;
			}
			// The WithIntrinsicBounds variant sizes each drawable to its own intrinsic width and
			// height, so no setBounds call is needed.
			textView.setCompoundDrawablesWithIntrinsicBounds(drawable[0],
					drawable[1], drawable[2], drawable[3]);
		}
	}

	/** 
	 * 设置listview分割线
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyDivider(View view, DynamicProperty property) {
		// The divider can be a solid colour, a decoded bitmap, or a named drawable resource. A REF
		// name that does not resolve leaves the old divider in place because the exception is
		// ignored.
		if (view instanceof ListView) {
			switch (property.type) {
			case COLOR:
				((ListView) view).setDivider(new ColorDrawable(property
						.getValueColor()));
				break;
			case BASE64:
				// The bitmap is wrapped with the BitmapDrawable constructor that takes no
				// Resources.
				BitmapDrawable drawable = new BitmapDrawable(
						property.getValueBitmap());
				((ListView) view).setDivider(drawable);

				break;
			case REF:
				try {
					Drawable ddd = view.getContext().getResources()
							.getDrawable(
									getDrawableId(view.getContext(),
											property.getValueString()));
					((ListView) view).setDivider(ddd);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置listview分割线高度
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyDividerHeight(View view, DynamicProperty property) {
		if (view instanceof ListView) {
			switch (property.type) {
			// setDividerHeight takes pixels, so the int from getValueInt is used as a pixel
			// height. The list then draws the divider at that height between rows.
			case DIMEN:
				((ListView) view).setDividerHeight(property.getValueInt());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置省略号
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyEllipsize(View view, DynamicProperty property) {
		// Every TextView gets single-line mode, horizontal scrolling and an unlimited marquee
		// repeat (-1), whatever the value is, and a MarqueeTextView is also started. The property
		// type is not checked. The value must name a TruncateAt constant, in any case and with
		// surrounding spaces allowed, or valueOf throws IllegalArgumentException.
		if (view instanceof TextView) {
			/** 跑马灯 */
			if (view instanceof MarqueeTextView) {
				((MarqueeTextView) view).startForever();
			}
			((TextView) view).setSingleLine();
			((TextView) view).setHorizontallyScrolling(true);
			((TextView) view).setMarqueeRepeatLimit(-1);
			((TextView) view).setEllipsize(TruncateAt.valueOf(property
					.getValueString().toUpperCase().trim()));
		}
	}

	/**
	 * 设置整体控件enabled
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyEnabled(View view, DynamicProperty property) {
		if (view != null) {
			switch (property.type) {
			case BOOLEAN:
				view.setEnabled(property.getValueBoolean());
				L.i(TAG, "当前控件的enabled为：" + view.isEnabled());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置是否获取焦点
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyFocesable(View view, DynamicProperty property) {
		if (view != null) {
			switch (property.type) {
			case BOOLEAN:
				view.setFocusable(property.getValueBoolean());
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Calls a public method on the view by reflection, described by JSON such as
	 * {"function":"setAlpha","args":[{"primitive":"Float","value":0.5}]}. Each arg gives its class
	 * under primitive or class, and a name without a dot gets java.lang. prepended. For a
	 * primitive, the wrapper's static TYPE field supplies the primitive class, so Float becomes
	 * float. getMethod finds only public methods, inherited ones included.
	 */
	public static void applyFunction(View view, DynamicProperty property) {
		if ( property.type == DynamicProperty.TYPE.JSON ) {
			try {
				JSONObject function = property.getValueJSONObject();
				// getString and getJSONArray throw JSONException when the key is absent, and the
				// outer catch logs it. A JSON object without function or args therefore calls
				// nothing.
				String method = function.getString("function");
				JSONArray argArray = function.getJSONArray("args");
				Class[] classes;
				Object[] values;
				if ( argArray == null ) {
					classes = new Class[0];
					values = new Object[0];
				}
				else {
					try {
						ArrayList<Class> clas = new ArrayList<Class>();
						ArrayList<Object> vals = new ArrayList<Object>();
						int count = argArray.length();
						for ( int i = 0; i < count; i ++) {
							JSONObject arg = argArray.getJSONObject(i);
							
							// Whether the primitive key is present decides which key supplies the
							// class name; its value does not.
							boolean isPrimitive = arg.has("primitive");
							String c = isPrimitive ? arg.getString("primitive") : arg.getString("class");
							if ( !c.contains(".") ) {
								c = "java.lang." + c;
							}
							
							// Class.forName loads the wrapper class, for example
							// java.lang.Integer. For a primitive, its TYPE field gives int.class
							// for the parameter list, while cc stays the wrapper for parsing the
							// value.
							Class cc = Class.forName(c);
							if ( isPrimitive ) {
								clas.add((Class) cc.getField("TYPE").get(null));
							} else {
								clas.add(cc);
							}
							
							try {
								// getFromJSON reads the value with the JSON getter that matches
								// cc. {"primitive":"Integer","value":3} yields a boxed Integer 3,
								// which invoke unboxes for an int parameter.
								Object val = getFromJSON(arg, "value", cc);
								vals.add(val);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
						classes = clas.toArray(new Class[clas.size()]);
						values = vals.toArray(new Object[vals.size()]);
					} catch (Exception e) {
						// Any failure while building the lists, such as an unknown class name,
						// falls back to empty arrays. The lookup below then searches for a
						// no-argument method of that name.
						classes = new Class[0];
						values = new Object[0];
					}
				}
				// 调用
				try {
					// Overloads are told apart by the exact classes array. An argument given under
					// class, such as Integer, therefore matches a parameter declared as Integer,
					// not int.
					Method m = view.getClass().getMethod(method, classes);
					// An exception thrown by the target method arrives wrapped in
					// InvocationTargetException. The outer catch logs it.
					m.invoke(view, values);
				} catch (SecurityException e) {
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置内容位置
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyGravity(View view, DynamicProperty property) {
		// A STRING value is uppercased and passed with Gravity.class to getValueInt, and the
		// result is cast to Integer. An INTEGER value is used directly as gravity bits, for
		// example 17, which is Gravity.CENTER.
		if (view instanceof TextView) {
			switch (property.type) {
			case STRING:
				((TextView) view).setGravity((Integer) property.getValueInt(Gravity.class,
						property.getValueString().toUpperCase()));
				break;
			case INTEGER:
				((TextView) view).setGravity(property.getValueInt());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置GridView单列宽度
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyGridViewColumnWidth(View view,
			DynamicProperty property) {
		if (view != null && view instanceof GridView) {
			switch (property.type) {
			// setColumnWidth takes pixels, so the DIMEN int is used as a pixel count. The same
			// holds for the two spacing setters below.
			case DIMEN:
				((GridView) view).setColumnWidth(property.getValueInt());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置GridView单列之间水平间隔
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyGridViewHorizontalSpacing(View view,
			DynamicProperty property) {
		if (view != null && view instanceof GridView) {
			switch (property.type) {
			case DIMEN:
				((GridView) view).setHorizontalSpacing(property.getValueInt());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置GridView列数
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyGridViewNumColumns(View view,
			DynamicProperty property) {
		// numColumns is an INTEGER count rather than a DIMEN. GridView.AUTO_FIT is -1, so the
		// value -1 lets the grid derive the count from the column width.
		if (view != null && view instanceof GridView) {
			switch (property.type) {
			case INTEGER:
				((GridView) view).setNumColumns(property.getValueInt());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置GridView中行之间的垂直间隔
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyGridViewVerticalSpacing(View view,
			DynamicProperty property) {
		if (view != null && view instanceof GridView) {
			switch (property.type) {
			case DIMEN:
				((GridView) view).setVerticalSpacing(property.getValueInt());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置提示文本
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyHint(View view, DynamicProperty property) {
		// Here the type switch comes before the instanceof test, the reverse of most setters, with
		// the same effect. Only a STRING on a TextView, EditText included, sets the hint.
		switch (property.type) {
		case STRING:
			if (view instanceof TextView) {
				((TextView) view).setHint(property.getValueString());
			}

			break;
		default:
			break;
		}
	}

	/**
	 * layout布局属性
	 * 
	 * @param view
	 * @param properties
	 * @param viewGroup
	 * @param ids
	 * @param setWrapContent
	 */
	public static void applyLayoutProperties(View view,
			List<DynamicProperty> properties, ViewGroup viewGroup,
			HashMap<String, Integer> ids, boolean setWrapContent) {

		// With no parent, nothing is set, because the params class must match the parent.
		// Otherwise a new params object of the parent's type, starting at WRAP_CONTENT both ways,
		// replaces whatever the view had. Any size or rule missing from properties is therefore
		// not carried over.
		if (viewGroup != null) {
			LayoutParams layoutParams = createLayoutParams(viewGroup);

			// Each property is applied inside its own try, so one bad value skips only that
			// property and the loop goes on. Names without a case here, such as text or padding,
			// are passed over.
			for (DynamicProperty property : properties) {
				try {
					switch (property.name) {
					case LAYOUT_WIDTH:
					case WIDTH:
						// The value is stored as given: a pixel size, or a LayoutParams constant
						// such as -1 for MATCH_PARENT or -2 for WRAP_CONTENT.
						layoutParams.width = property.getValueInt();
						break;
					case LAYOUT_HEIGHT:
					case HEIGHT:
						layoutParams.height = property.getValueInt();
						break;
					case LAYOUT_MARGINLEFT:
					case MARGINLEFT:
						// Margins apply only when the parent's params extend MarginLayoutParams.
						// With the plain ViewGroup.LayoutParams fallback from createLayoutParams,
						// they are ignored.
						if (layoutParams instanceof MarginLayoutParams) {
							((MarginLayoutParams) layoutParams).leftMargin = property
									.getValueInt();
						}
						break;
					case LAYOUT_MARGINRIGHT:
					case MARGINRIGHT:
						if (layoutParams instanceof MarginLayoutParams) {
							((MarginLayoutParams) layoutParams).rightMargin = property
									.getValueInt();
						}
						break;
					case LAYOUT_MARGINTOP:
					case MARGINTOP:
						if (layoutParams instanceof MarginLayoutParams) {
							((MarginLayoutParams) layoutParams).topMargin = property
									.getValueInt();
						}
						break;
					case LAYOUT_MARGINBOTTOM:
					case MARGINBOTTOM:
						if (layoutParams instanceof MarginLayoutParams) {
							((MarginLayoutParams) layoutParams).bottomMargin = property
									.getValueInt();
						}
						break;
					case LAYOUT_MARGIN:
					case MARGIN:
						// MARGIN sets all four sides to one value. A side-specific margin later in
						// the list overrides one side, and one earlier in the list is overwritten,
						// so list order matters.
						if (layoutParams instanceof MarginLayoutParams) {
							((MarginLayoutParams) layoutParams).rightMargin = property
									.getValueInt();
							((MarginLayoutParams) layoutParams).leftMargin = property
									.getValueInt();
							((MarginLayoutParams) layoutParams).topMargin = property
									.getValueInt();
							((MarginLayoutParams) layoutParams).bottomMargin = property
									.getValueInt();
						}
						break;

					case LAYOUT_GRAVITY:
						switch (property.type) {
						case STRING:
							// layout_gravity is honoured here only for LinearLayout children.
							// Other parents, FrameLayout included, ignore it because their params
							// are not LinearLayout.LayoutParams.
							if (layoutParams instanceof LinearLayout.LayoutParams) {
								((LinearLayout.LayoutParams) layoutParams).gravity = (Integer) property.getValueInt(Gravity.class, property.getValueString().toUpperCase());
							}
							break;
						case INTEGER:
							if (layoutParams instanceof LinearLayout.LayoutParams) {
								((LinearLayout.LayoutParams) layoutParams).gravity = property.getValueInt();
							}
							break;
						default:
							break;
						}
						break;

					case LAYOUT_WEIGHT:
						switch (property.type) {
						case FLOAT:
							// Weight must be typed FLOAT, so a weight of any other type is
							// ignored. For example, two children of a horizontal LinearLayout with
							// width 0 and weight 1 each get half the spare width.
							if (layoutParams instanceof LinearLayout.LayoutParams) {
								((LinearLayout.LayoutParams) layoutParams).weight = property.getValueFloat();
							}
							break;
						default:
							break;
						}
						break;
					case LAYOUT_TOENDOF:
						// Relative rules take the anchor as a key into ids, which maps id strings
						// to view ids. An unknown key makes ids.get return null, unboxing it
						// throws, and the per-property catch skips the rule.
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.END_OF, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_TOSTARTOF:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.START_OF, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_TOLEFTOF:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.LEFT_OF, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_TORIGHTOF:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.RIGHT_OF, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_ABOVE:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ABOVE, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_BELOW:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.BELOW, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_ALIGNBASELINE:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_BASELINE, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_ALIGNBOTTOM:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_BOTTOM, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_ALIGNEND:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_END, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_ALIGNLEFT:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_LEFT, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_ALIGNPARENTBOTTOM:
						// Parent-anchored rules take no anchor. addRule(verb) stores
						// RelativeLayout.TRUE for the verb, and the property value is not read.
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						}
						break;
					case LAYOUT_ALIGNPARENTEND:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_PARENT_END);
						}
						break;
					case LAYOUT_ALIGNPARENTLEFT:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						}
						break;
					case LAYOUT_ALIGNPARENTRIGHT:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						}
						break;
					case LAYOUT_ALIGNPARENTSTART:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_PARENT_START);
						}
						break;
					case LAYOUT_ALIGNPARENTTOP:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						}
						break;
					case LAYOUT_ALIGNRIGHT:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_RIGHT, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_ALIGNSTART:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_START, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_ALIGNTOP:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.ALIGN_TOP, ids
											.get(property.getValueString()));
						}
						break;
					case LAYOUT_ALIGNWITHPARENTIFMISSING:
						// alignWithParent makes the view fall back to the parent's edge when its
						// anchor view is GONE. It is a field rather than a rule, so it is assigned
						// directly.
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams).alignWithParent = property
									.getValueBoolean();
						}
						break;
					case LAYOUT_CENTERHORIZONTAL:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.CENTER_HORIZONTAL);
						}
						break;
					case LAYOUT_CENTERINPARENT:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.CENTER_IN_PARENT);
						}
						break;
					case LAYOUT_CENTERVERTICAL:
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams)
									.addRule(RelativeLayout.CENTER_VERTICAL);
						}
						break;
					}

				} catch (Exception e) {
				}
			}
			// The params are assigned once, after every property has been applied, so the view
			// gets one layout request carrying the final values.
			view.setLayoutParams(layoutParams);

		}

	}

	/**
	 * 设置最大行数
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyMaxLines(View view, DynamicProperty property) {
		// The property type is not checked; the value is read with getValueInt whatever its type.
		if (view instanceof TextView) {
			((TextView) view).setMaxLines(property.getValueInt());
		}
	}

	/**
	 * 设置最小高度
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyMinHeight(View view, DynamicProperty property) {
		if (view != null) {
			switch (property.type) {
			case DIMEN:
				// The minimum is in pixels and acts as a floor during measurement, on top of the
				// layout height. Width below works the same way.
				view.setMinimumHeight(property.getValueInt());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置最小宽度
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyMinWidth(View view, DynamicProperty property) {
		if (view != null) {
			switch (property.type) {
			case DIMEN:
				view.setMinimumWidth(property.getValueInt());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置线性排列布局
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyOrientation(View view, DynamicProperty property) {
		if (view instanceof LinearLayout) {
			switch (property.type) {
			// Only the word horizontal, in any case, selects HORIZONTAL, and every other string
			// gives VERTICAL. For INTEGER, 0 gives HORIZONTAL and any other number gives VERTICAL,
			// matching LinearLayout's constants 0 and 1.
			case STRING:
				((LinearLayout) view).setOrientation((property.getValueString()
						.equalsIgnoreCase("HORIZONTAL")) ? LinearLayout.HORIZONTAL
						: LinearLayout.VERTICAL);
				break;
			case INTEGER:
				((LinearLayout) view).setOrientation((property.getValueInt() == 0) ? LinearLayout.HORIZONTAL
						: LinearLayout.VERTICAL);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置边界
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyPadding(View view, DynamicProperty property) {
		if (view != null) {
			switch (property.type) {
			case DIMEN:
				// One DIMEN value is applied to all four sides. This replaces any single side set
				// earlier in the list.
				int padding = property.getValueInt();
				view.setPadding(padding, padding, padding, padding);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置边界
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyPadding(View view, DynamicProperty property, int i) {
		// i indexes left 0, top 1, right 2, bottom 3, the order setPadding expects. The other
		// three sides are read back from the view, so earlier padding properties survive. An i
		// outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		if (view != null) {
			switch (property.type) {
			case DIMEN:
				// For example, with padding 8 on all sides and PADDING_TOP set to 20, the array
				// becomes 8, 20, 8, 8.
				int[] padding = { view.getPaddingLeft(), view.getPaddingTop(),
						view.getPaddingRight(), view.getPaddingBottom() };
				padding[i] = property.getValueInt();
				view.setPadding(padding[0], padding[1], padding[2], padding[3]);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 图片显示样式
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyScaleType(View view, DynamicProperty property) {
		if (view instanceof ImageView) {
			switch (property.type) {
			// After uppercasing, the string must match a ScaleType constant name; for example,
			// center_crop becomes CENTER_CROP. Any other value makes valueOf throw
			// IllegalArgumentException.
			case STRING:
				((ImageView) view).setScaleType(ScaleType.valueOf(property
						.getValueString().toUpperCase()));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * setScaleX and setScaleY exist from API 11 on, so the NewApi lint warning is suppressed on
	 * both.
	 */
	@SuppressLint("NewApi")
	public static void applyScaleX(View view, DynamicProperty property) {
		if (view != null) {
			switch (property.type) {
			case BOOLEAN:
				view.setScaleX(property.getValueFloat());
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	public static void applyScaleY(View view, DynamicProperty property) {
		if (view != null) {
			switch (property.type) {
			case BOOLEAN:
				view.setScaleY(property.getValueFloat());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置垂直滚动条
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyScrollbars(View view, DynamicProperty property) {
		if (view != null) {
			switch (property.type) {
			case BOOLEAN:
				// Only the vertical scroll bar is toggled; the horizontal one keeps its setting.
				view.setVerticalScrollBarEnabled(property.getValueBoolean());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置选择状态
	 * 
	 * @param view
	 * @param property
	 */
	public static void applySelected(View view, DynamicProperty property) {
		if (view != null) {
			switch (property.type) {
			case BOOLEAN:
				view.setSelected(property.getValueBoolean());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置间隔
	 * 
	 * @param view
	 * @param property
	 */
	public static void applySpacing(View view, DynamicProperty property) {
		if (view != null) {
			if (view instanceof Gallery) {
				switch (property.type) {
				case DIMEN:
					// The DIMEN value is the pixel gap between Gallery items. Other view types
					// ignore this property.
					int padding = property.getValueInt();
					((Gallery) view).setSpacing(padding);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 设置ImageView的src
	 * 
	 * @param view
	 * @param property
	 */
	public static void applySrc(final View view, final DynamicProperty property) {

		// BASE64 and REF images are scaled to the view, so they wait for the first layout, as the
		// background path does. URL images are handed to ImageLoader at once without waiting.
		// Types not listed here leave the view unchanged.
		if (view instanceof ImageView) {
			switch (property.type) {
			case BASE64:
				view.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {

								/**
								 * 删除监听
								 */
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									view.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									view.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}

								int height = view.getHeight();
								int width = view.getWidth();
								// Until this first layout callback runs, the view keeps whatever
								// image it had before.
								Drawable drawable = getScaleDrawableBase64(view,property.getBase64Value(), height, width);
								((ImageView) view).setImageDrawable(drawable);

							}
						});
				break;

			case REF:
				view.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {

								/**
								 * 删除监听
								 */
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									view.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									view.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}

								int height = view.getHeight();
								int width = view.getWidth();

								Drawable d = getScaleDrawable(view, height,
										width, property.getValueString());
								((ImageView) view).setImageDrawable(d);

							}
						});
				break;
			case URL:
				String url = property.getValueString();
				// A blank or whitespace-only URL loads nothing and leaves the current image.
				if (!TextUtils.isEmpty(url.trim())) {
					try {
						ImageLoader imageloader = ImageLoader.getInstance();

						/**
						 * 网络地址或assets路径直接加载
						 */
						if (url.startsWith("http://") || url.startsWith("https://")
								|| url.startsWith("assets://")) {
							imageloader.displayImage(url,
									(ImageView) view);
						} else if (url.startsWith("drawable://")) {
							url = url.substring(url.indexOf("//") + 2,
									url.length());
							imageloader.displayImage("drawable://"
									+ view.getResources().getIdentifier(url,
											"drawable",
											view.getContext().getPackageName())
									+ "", (ImageView) view);
						} else {
							imageloader.displayImage(
									StaticParameter.CDN
											+ property.getValueString(),
									(ImageView) view);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	/**
	 * 为控件设置属性
	 * 
	 * @param view
	 *            控件
	 * @param properties
	 *            属性集合
	 * @return 控件id
	 */
	public static String applyStyleProperties(View view,
			List<DynamicProperty> properties) {
		// Properties are applied in list order, so when two set the same thing, such as PADDING
		// and PADDING_LEFT, the later one wins. Names without a case here, such as the layout
		// ones, are skipped. The result is an empty string when no ID property is present.
		String id = "";
		for (DynamicProperty property : properties) {
			switch (property.name) {
			case ID:
				// ID is not applied to the view; only its string is returned, for the caller. If
				// several ID properties appear, the last one wins.
				id = property.getValueString();
				break;
			case PADDING_LEFT:
				applyPadding(view, property, 0);
				break;
			case PADDING_TOP:
				applyPadding(view, property, 1);
				break;
			case PADDING_RIGHT:
				applyPadding(view, property, 2);
				break;
			case PADDING_BOTTOM:
				applyPadding(view, property, 3);
				break;
			case PADDING:
				applyPadding(view, property);
				break;
			case SPACING:
				applySpacing(view, property);
				break;
			case BACKGROUND:
				applyBackground(view, property);
				break;
			case ENABLED:
				applyEnabled(view, property);
				break;
			case SELECTED:
				applySelected(view, property);
				break;
			case CLICKABLE:
				applyClickable(view, property);
				break;
			case SCALEX:
				applyScaleX(view, property);
				break;
			case SCALEY:
				applyScaleY(view, property);
				break;
			case MINWIDTH:
				applyMinWidth(view, property);
				break;
			case MINHEIGHT:
				applyMinHeight(view, property);
				break;
			case SCROLLBARS:
				applyScrollbars(view, property);
				break;
			case CHECKED:
				applyChecked(view, property);
				break;
			case TEXT:
				applyText(view, property);
				break;
			case TEXTCOLOR:
				applyTextColor(view, property);
				break;
			case TEXTSIZE:
				applyTextSize(view, property);
				break;
			case TEXTSTYLE:
				applyTextStyle(view, property);
				break;
			case GRAVITY:
				applyGravity(view, property);
				break;
			case ELLIPSIZE:
				applyEllipsize(view, property);
				break;
			case MAXLINES:
				applyMaxLines(view, property);
				break;
			case FOCUSABLEINTOUCHMODE:
				applyfocusableInTouchMode(view, property);
				break;
			case DRAWABLETOP:
				applyCompoundDrawable(view, property, 1);
				break;
			case DRAWABLEBOTTOM:
				applyCompoundDrawable(view, property, 3);
				break;
			case DRAWABLELEFT:
				applyCompoundDrawable(view, property, 0);
				break;
			case DRAWABLERIGHT:
				applyCompoundDrawable(view, property, 2);
				break;
			case HINT:
				applyHint(view, property);
				break;
			case TEXTCOLORHINT:
				applyTextColorHint(view, property);
				break;
			case SRC:
				applySrc(view, property);
				break;
			case SCALETYPE:
				applyScaleType(view, property);
				break;
			case ADJUSTVIEWBOUNDS:
				applyAdjustBounds(view, property);
				break;
			case ANIMATIONLIST:
				applyAnimationList(view, property);
				break;
			case SUM_WEIGHT:
				applyWeightSum(view, property);
				break;
			case ORIENTATION:
				applyOrientation(view, property);
				break;
			case FOCUSABLE:
				applyFocesable(view, property);
				break;
			case VISIBILITY:
				applyVisibility(view, property);
				break;
			case CACHECOLORHINT:
				applyCachecolorhint(view, property);
				break;
			case DIVIDER:
				applyDivider(view, property);
				break;
			case DIVIDERHEIGHT:
				applyDividerHeight(view, property);
				break;
			case NUMCOLUMNS:
				applyGridViewNumColumns(view, property);
				break;
			case COLUMNWIDTH:
				applyGridViewColumnWidth(view, property);
				break;
			case VERTICALSPACING:
				applyGridViewVerticalSpacing(view, property);
				break;
			case HORIZONTALSPACING:
				applyGridViewHorizontalSpacing(view, property);
				break;
			// A URL property here loads a page into a WebView. Images take their URLs through SRC
			// or BACKGROUND instead.
			case URL:
				applyWebViewLoad(view, property);
				break;
			case WAY:
				applyWebViewWAY(view, property);
				break;
			case ANIM:
				applyAnimation(view, property);
				break;
			case TAG:
				applyTag(view, property);
				break;
			case FUNCTION:
				applyFunction(view, property);
				break;
			
			}
		}
		return id;
	}

	public static void applyTag(View view, DynamicProperty property) {
		// The string value becomes the view's plain tag and replaces any earlier one. Keyed tags,
		// such as those set by setAnimation, are kept separately.
		view.setTag(property.getValueString());
	}

	/**
	 * 设置TextView文字
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyText(View view, DynamicProperty property) {
		if (view instanceof TextView) {
			switch (property.type) {
			case STRING:
				// One fixed literal is replaced by StaticParameter.yinnidating_related_text when
				// StaticParameter.language_type is 2 or 0. For any other language value, and for
				// any other text, the string is shown as given.
				if (property.getValueString().equals("精彩活动")) {
					switch (StaticParameter.language_type) {
					case 2:
						Log.d(TAG, "current language is 2");
						((TextView) view).setText(StaticParameter.yinnidating_related_text);
						break;
					case 0:
						Log.d(TAG, "current language is 0");
						((TextView) view).setText(StaticParameter.yinnidating_related_text);
						break;
					default:
						Log.d(TAG, "current language not setting");
						((TextView) view).setText(property.getValueString());
						break;
					}
				} else {
					((TextView) view).setText(property.getValueString());
				}
		

				break;
			// REF resolves a string resource by name, and setText(int) shows that resource. The
			// case then falls through into the empty default.
			case REF:
				((TextView) view)
						.setText(getStringId(view.getContext(),
								property.getValueString()));
			default:
				break;
			}
		}
	}

	/**
	 * 设置text颜色状态
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyTextColor(View view, DynamicProperty property) {
		if (view instanceof TextView) {
			switch (property.type) {
			case COLOR:
				((TextView) view).setTextColor(property.getValueColor());
				break;
			case JSON:
				// Builds a ColorStateList from colour strings such as #FF0000 or #80FFFFFF in the
				// form Color.parseColor accepts. An unparsable string makes parseColor throw
				// IllegalArgumentException.
				JSONObject jsonobj = property.getValueJSONObject();
				view.setClickable(true);
				if (jsonobj != null) {
					String checked, selected, pressed, normal, enabled;
					// a state the JSON leaves out takes the normal colour
					normal = jsonobj.optString("normal", "#00000000");
					checked = jsonobj.optString("checked", normal);
					selected = jsonobj.optString("selected", normal);
					pressed = jsonobj.optString("pressed", normal);
					enabled = jsonobj.optString("enabled", normal);
					// As with the background selector, the first matching state wins: pressed,
					// checked, selected, enabled, then the empty catch-all. For example,
					// {"normal":"#000000","pressed":"#FF0000"} gives red while pressed and black
					// otherwise, because the other states default to normal.
					int[][] state = new int[][] {
							new int[] { android.R.attr.state_pressed },
							new int[] { android.R.attr.state_checked },
							new int[] { android.R.attr.state_selected },
							new int[] { android.R.attr.state_enabled },
							new int[] {} };
					int[] colors = new int[] { Color.parseColor(pressed),
							Color.parseColor(checked),
							Color.parseColor(selected),
							Color.parseColor(enabled), Color.parseColor(normal) };
					ColorStateList colorlist = new ColorStateList(state, colors);
					if (colorlist != null) {
						((TextView) view).setTextColor(colorlist);
					}
				}
			default:
				break;
			}
		} else if (view instanceof CountdownView) {
			// TextView is tested first, so this branch is reached only by a CountdownView that is
			// not itself a TextView. Only a COLOR value is used there.
			switch (property.type) {
			case COLOR:
				((CountdownView) view).setTextColor(property
						.getValueColor());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置文本提示颜色
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyTextColorHint(View view, DynamicProperty property) {
		switch (property.type) {
		case COLOR:
			if (view instanceof TextView) {
				((TextView) view).setHintTextColor(property.getValueColor());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置字体大小
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyTextSize(View view, DynamicProperty property) {
		if (view instanceof TextView) {
			switch (property.type) {
			// COMPLEX_UNIT_PX takes the number as raw pixels. Without the unit argument,
			// setTextSize would read it as sp, so any sp or dp conversion must happen before the
			// value arrives here.
			case DIMEN:
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						property.getValueFloat());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置字体样式
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyTextStyle(View view, DynamicProperty property) {
		if (view instanceof TextView) {
			switch (property.type) {
			// The int is a Typeface style: 0 NORMAL, 1 BOLD, 2 ITALIC, 3 BOLD_ITALIC. A null
			// typeface makes TextView use the default family in that style.
			case INTEGER:
				((TextView) view).setTypeface(null, property.getValueInt());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置可见
	 * 
	 * @param view
	 * @param property
	 */
	private static void applyVisibility(View view, DynamicProperty property) {
		if (view != null) {
			switch (property.type) {
			case BOOLEAN:
				// false maps to GONE, which also frees the view's layout space, never to
				// INVISIBLE.
				view.setVisibility(property.getValueBoolean() ? View.VISIBLE
						: View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 加载连接
	 * 
	 * @param view
	 * @param property
	 */
	private static void applyWebViewLoad(View view, DynamicProperty property) {
		if (view instanceof WebView) {
			switch (property.type) {
			case STRING:
				// The data object is fetched before the URL test, for every STRING value, even one
				// that is not loaded.
				String url = property.getValueString().trim();
				LanveriaData data = LanveriaAPI.getInstance(view.getContext()).getLanveriaData(view.getContext());
				if (url != null && url.startsWith("http://")) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(url+"&");
					buffer.append(data.getAPIUrl());
					buffer.append(data.getSerializeUrl());
					L.i("加載地址：" + buffer.toString());
					((WebView) view).loadUrl(buffer.toString());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 页面跳转类型
	 * 
	 * @param view
	 * @param property
	 */
	private static void applyWebViewWAY(View view, DynamicProperty property) {
		if (view != null && view instanceof WebView) {
			Context context = view.getContext();
			int way;
			switch (property.type) {
			case INTEGER:
				way = property.getValueInt();
				// 1 loads Config.getHomeUrl, 2 loads Config.getActUrl, and 3 loads a URL built
				// below. Any other number leaves the WebView as it is.
				if (way == 1) {
					((WebView) view).loadUrl(Config.getHomeUrl());

				} else if (way == 2) {
					((WebView) view).loadUrl(Config.getActUrl());

				} else if (way == 3) {
					LanveriaData data = LanveriaAPI.getInstance(context).getLanveriaData(
							context);
					// related_url is joined directly with the two strings; unlike in
					// applyWebViewLoad, no & is inserted.
					String url = StaticParameter.related_url + data.getAPIUrl()
							+ data.getSerializeUrl();
					((WebView) view).loadUrl(url);
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 设置WeightSum
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyWeightSum(View view, DynamicProperty property) {
		if (view instanceof LinearLayout) {
			// Only a FLOAT value is used. When a sum is set, children's weights are divided by it
			// rather than by their total, so weight 1 under a weightSum of 4 gets a quarter of the
			// spare space.
			if (property.type == DynamicProperty.TYPE.FLOAT) {
				((LinearLayout) view).setWeightSum(property.getValueFloat());
			}
		}
	}

	/**
	 * 触屏是否获取焦点
	 * 
	 * @param view
	 * @param property
	 */
	public static void applyfocusableInTouchMode(View view,
			DynamicProperty property) {
		switch (property.type) {
		case BOOLEAN:
			// Setting this true lets a touch give the view focus and also makes it focusable.
			// Setting it false leaves focusable as it was.
			view.setFocusableInTouchMode(property.getValueBoolean());
			break;
		default:
			break;
		}
	}

	/**
	 * 判断当前系统是否存在指定类
	 * 
	 * @param className
	 * @return
	 */
	public static boolean classExists(String className) {
		// createLayoutParams uses this to probe for a nested LayoutParams class. Class.forName
		// also initialises any class it finds, and only ClassNotFoundException counts as absent.
		boolean exists = false;
		try {
			Class.forName(className);
			exists = true;
		} catch (ClassNotFoundException e) {
		}
		return exists;
	}

	/**
	 * Returns the BitmapFactory inSampleSize, where n keeps every nth pixel in each direction.
	 * When the image fits the view, the result stays 1. Otherwise, a first guess divides the
	 * image's shorter side by the same axis of the view, and that guess is raised until the
	 * sampled area is at most twice the view's area. The decoder may round the value down to a
	 * power of two.
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			View view, int height, int width) {
		int scale = 1;

		int realHeight = options.outHeight;
		int realWidth = options.outWidth;

		/** 判断窗口与实际图片的尺寸大小，进而判断是否需要压缩 */
		if (realWidth > width || realHeight > height) {
			if (realWidth > realHeight) {
				// The shorter image side is compared with the same axis of the view: height when
				// the image is wider than tall, width otherwise.
				scale = Math.round((float) realHeight / (float) height);
			} else {
				scale = Math.round((float) realWidth / (float) width);
			}

			/** 基于面积的适应判断 */
			float realArea = realHeight * realWidth;
			// For example, a 2000x1000 image in a 400x300 view gives scale = round(1000/300) = 3.
			// Then 2,000,000/9 ≈ 222,222 is already below the window area of 240,000, so 3 is
			// returned.
			float windowArea = height * width * 2;
			// A first guess of 0 makes the quotient infinite, so this loop lifts it to at least 1.
			// The loop only ever raises the scale.
			while ((realArea / (scale * scale)) > windowArea) {
				scale++;
			}
		}

		/** 如果压缩比小于0，那么返回1 */
		if (scale < 0) {
			scale = 1;
		}

		return scale;

	}

	/**
	 * Walks up from the parent's runtime class until it finds a nested class named LayoutParams. A
	 * custom subclass of RelativeLayout, for example, gets RelativeLayout$LayoutParams. That class
	 * is built with its (width, height) constructor at -2, -2, which is WRAP_CONTENT.
	 */
	public static LayoutParams createLayoutParams(ViewGroup group) {
		LayoutParams layoutParams = null;
		if (group != null) {
			try {
				Class<?> cls = group.getClass();
				// The walk ends at ViewGroup at the latest, because ViewGroup declares its own
				// LayoutParams. The $ form is how nested classes are named at run time.
				while (!classExists(cls.getName() + "$"
						+ LayoutParams.class.getSimpleName())) {
					cls = cls.getSuperclass();
				}
				Class<?> rlp = Class.forName(cls.getName() + "$"
						+ LayoutParams.class.getSimpleName());
				// The (int, int) constructor is shared by the framework params classes. A class
				// without it throws, and the fallback below is used instead.
				layoutParams = (LayoutParams) rlp
						.getConstructor(int.class, int.class).newInstance(-2,
								-2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when reflection fails or group is null. The plain ViewGroup.LayoutParams carries
		// no margins, gravity or rules, so those properties are skipped later.
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		return layoutParams;
	}

	public static int deviceWidth() {
		// Resources.getSystem gives the display metrics without a Context. The width is in pixels.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static float dpToPx(float dp) {
		// Multiplies by the screen density; for example, 10 dp at density 2.0 gives 20 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				Resources.getSystem().getDisplayMetrics());
	}

	public static float dpToSp(float dp) {
		// Converts to pixels, divides by scaledDensity, and truncates to a whole number before
		// widening back to float. For example, with density and scaledDensity both 2.0, 10.5 dp
		// gives 21 px and then 10.
		return (int) (dpToPx(dp) / Resources.getSystem().getDisplayMetrics().scaledDensity);
	}

	public static int getAnimId(Context context, String aName) {
		// getIdentifier returns 0 when no anim resource with this name exists in the app's
		// package.
		return context.getResources().getIdentifier(aName, "anim",
				context.getPackageName());
	}

	public static Drawable getDrawable(Context context, String aName) {
		// With an unknown name the id is 0, and getDrawable throws Resources.NotFoundException.
		int id = getDrawableId(context, aName);
		return context.getResources().getDrawable(id);
	}

	public static int getDrawableId(Context context, String aName) {
		return context.getResources().getIdentifier(aName, "drawable",
				context.getPackageName());
	}

	private static Object getFromJSON(JSONObject arg, String key, Class cc) throws JSONException {
		// Picks the JSON getter that matches the argument class, so numbers are coerced: getInt
		// truncates 2.9 to 2, and a float is read as a double and narrowed. Any other class gets
		// the raw JSON value, such as a JSONArray, passed as is.
		if ( cc == Integer.class || cc == int.class ) {
			return arg.getInt(key);
		} else if ( cc == Boolean.class || cc == boolean.class ) {
			return arg.getBoolean(key);
		} else if ( cc == Double.class || cc == double.class ) {
			return arg.getDouble(key);
		} else if ( cc == Float.class || cc == float.class ) {
			return (float) arg.getDouble(key);
		} else if ( cc == Long.class || cc == long.class ) {
			return arg.getLong(key);
		} else if ( cc == String.class ) {
			return arg.getString(key);
		} else if ( cc == JSONObject.class ) {
			return arg.getJSONObject(key);
		} else {
			return arg.get(key);
		}
	}

	/**
	 * 解析图片资源文件
	 * 
	 * @param view
	 * @param height
	 * @param width
	 * @param drawableName
	 * @return
	 */
	public static Drawable getScaleDrawable(View view, int height, int width,
			String drawableName) {

		// Decodes a drawable resource by name in two passes. The bounds pass reads only the size
		// into options, computeSampleSize turns that and the view size into a factor, and the
		// second pass decodes the pixels at that factor. Any exception is logged, and null is
		// returned.
		BitmapFactory.Options options = null;
		Drawable scaledDrawable = null;

		try {
			options = new BitmapFactory.Options();

			/**
			 * decode image with inJustDecodeBounds=true to check dimensions
			 */
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// These two flags only have an effect on older platforms; newer ones ignore them.
			options.inPurgeable = true;
			options.inInputShareable = true;

			int sourceID = getDrawableId(view.getContext(), drawableName);
			// The resource is opened a second time for the pixel decode, because the bounds pass
			// has already consumed this stream.
			InputStream inputStream = view.getContext().getResources()
					.openRawResource(sourceID);
			BitmapFactory.decodeStream(inputStream, null, options);

			// The bounds pass filled options.outWidth and outHeight, which computeSampleSize
			// compares with the view's height and width.
			options.inSampleSize = computeSampleSize(options, view, height,
					width);
			options.inJustDecodeBounds = false;

			/** 解析资源文件 */
			Bitmap bitmap = BitmapFactory.decodeStream(view.getContext()
					.getResources().openRawResource(sourceID), null, options);
			if (inputStream != null) {
				try {
					inputStream.close();
					System.gc();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The drawable's intrinsic size is the sampled bitmap's size, for example a third of
			// each side at scale 3. Used as a background, it is stretched to the view.
			scaledDrawable = new BitmapDrawable(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return scaledDrawable;
	}

	private static Drawable getScaleDrawableBase64(View view, String base64,
			int height, int width) {
		// Base64.DEFAULT accepts standard Base64 with line breaks. Malformed input makes decode
		// throw IllegalArgumentException.
		byte[] bt = Base64.decode(base64, Base64.DEFAULT);

		BitmapFactory.Options options = null;
		Drawable scaledDrawable = null;

		options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// reads only the size, for the sample size below
		BitmapFactory.decodeByteArray(bt, 0, bt.length, options);

		options.inSampleSize = computeSampleSize(options, view, height, width);
		options.inJustDecodeBounds = false;

		// inJustDecodeBounds was cleared above, so this second pass returns pixels. If the bytes
		// are not an image, it returns null.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length, options);

		scaledDrawable = new BitmapDrawable(bitmap);
		return scaledDrawable;
	}

	public static int getStringId(Context context, String aName) {
		// Returns 0 if no string resource with that name exists in the app's package.
		return context.getResources().getIdentifier(aName, "string",
				context.getPackageName());
	}

	/**
	 * 获取控件上含有的Id，绑定到实体类上
	 * 
	 * @param instance
	 * @param view
	 * @param ids
	 */
	public static void parseDynamicView(Object instance, View view,
			HashMap<String, Integer> ids) {
		/* 反射获得obj中的属性 */
		for (Field field : instance.getClass().getDeclaredFields()) {
			// Binds views into an instance by reflection. Each declared field annotated with
			// DynamicViewId gets the view found by the id mapped to the annotation's id, or to the
			// field name when that id is empty. A field named ids, in any case, whose type is the
			// map's class receives the map itself. getDeclaredFields lists only the class's own
			// fields, and no field is made accessible.
			if (field.isAnnotationPresent(DynamicViewId.class)) {
				DynamicViewId viewId = field
						.getAnnotation(DynamicViewId.class);
				String name = viewId.id();
				if (name.equalsIgnoreCase("")) {
					name = field.getName();
				}

				/* 查找ids中对应的id */
				if (ids.containsKey(name)) {
					try {
						// findViewById searches the given view and its descendants. If the field
						// type does not match the view, IllegalArgumentException is ignored and
						// the field keeps its value.
						field.set(instance, view.findViewById(ids.get(name)));
					} catch (IllegalArgumentException e) {
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			} else if (field.getName().equalsIgnoreCase("ids")
					&& field.getType() == ids.getClass()) {
				try {
					// This gives the instance the same map object, so later changes to ids are
					// seen through the field.
					field.set(instance, ids);
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static float pxToDp(int px) {
		// For example, 30 px at density 1.5 is 20 dp.
		return px / Resources.getSystem().getDisplayMetrics().density;
	}

	public static float pxToSp(int px) {
		// scaledDensity includes the user's font size setting, so the same pixel count gives a
		// different sp value when that setting changes.
		return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Reads an animation spec from JSON. The name set builds an AnimatorSet from the set array;
	 * any other name builds one ObjectAnimator through AnimationUtil.addAnimation, with the values
	 * array as its values. time is the duration, and start says whether to run at once. The
	 * animator is stored as a keyed tag on the view so it can be started later.
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setAnimation(View view, JSONObject jSonObj) {
		try {
			L.i(TAG, jSonObj.toString());
			String name = jSonObj.optString("name");
			String type = jSonObj.optString("type");
			int duration = jSonObj.optInt("time");
			int interpolator = jSonObj.optInt("interpolator");// 动画插值器
			boolean isAnimationStart = jSonObj.optBoolean("start");
			JSONObject openAnimationAfter = jSonObj
					.optJSONObject("after");
			// The started flag is reset to false before building, whatever the JSON says about
			// starting.
			view.setTag(R.id.animation_started, false);

			// In the set branch, the outer time and interpolator are handed to setAnimationSet for
			// the set as a whole.
			if (name != null && "set".equalsIgnoreCase(name)) {
				/** set节点 */
				JSONArray jSonArray = jSonObj.optJSONArray("set");
				setAnimationSet(view, jSonArray, duration, interpolator,
						isAnimationStart);
			} else {
				/** 一般动画 */
				int repeatCount = jSonObj.optInt("repeatcount");// 循环多少次
				int repeatMode = jSonObj.optInt("repeatmode");// 模式，重复或者还原
				JSONArray jSonArray = jSonObj.optJSONArray("values");// 数组
				float fNumber[] = null;
				if (jSonArray != null) {
					fNumber = new float[jSonArray.length()];
					for (int j = 0; j < jSonArray.length(); j++) {
						// getDouble accepts numbers and numeric strings. A non-numeric entry
						// throws JSONException, which ends the method before any animator is built
						// or tagged.
						fNumber[j] = (float) jSonArray.getDouble(j);
					}
				}
				ObjectAnimator objectAni = AnimationUtil.addAnimation(view,
						name, duration, repeatCount, repeatMode, interpolator,
						fNumber);
				if (isAnimationStart) {
					// When start is false, the animator is only built and tagged, and whoever
					// reads the tag must start it.
					objectAni.start();
				}
				view.setTag(R.id.animation_set,
						objectAni);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量动画集合
	 * 
	 * @param view
	 * @param anims
	 * @param duration
	 * @param interpolator
	 * @param isStartAnimation
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setAnimationSet(View view, JSONArray anims,
			int duration, int interpolator, boolean isStartAnimation) {
		// Each element of anims becomes one ObjectAnimator added with its own play call. With no
		// with or after links between them, they all start together when the set starts.
		AnimatorSet set = AnimationUtil.getAnimatorSet(view, duration,
				interpolator);
		try {
			if (anims != null) {
				for (int j = 0; j < anims.length(); j++) {
					JSONObject subObject = anims.optJSONObject(j);
					String subName = subObject.optString("name");
					String subType = subObject.optString("type");

					int subDuration = subObject.optInt("time");
					int subRepeatCount = subObject.optInt("repeatcount");
					// repeatmode is read with getInt, so unlike the other keys it is required
					// here. A missing repeatmode or values array throws, and the empty catch drops
					// the whole set, including entries built before it, so nothing is tagged.
					int subRepeatMode = subObject.getInt("repeatmode");
					int subInterpolator = subObject.optInt("interpolator");
					JSONArray subJSonArray = subObject.optJSONArray("values");
					float[] subFNumber = new float[subJSonArray.length()];
					for (int i = 0; i < subJSonArray.length(); i++) {
						subFNumber[i] = (float) subJSonArray.getDouble(i);
					}

					/** 根据动画类型生成 */
					ObjectAnimator objectAnimator = AnimationUtil
							.addAnimation(view, subName, subDuration,
									subRepeatCount, subRepeatMode,
									subInterpolator, subFNumber);
					set.play(objectAnimator);
				}

				// The set is tagged only after every element has been added, and start runs only
				// when isStartAnimation is true.
				view.setTag(R.id.animation_set, set);
				/** 是否立即执行 */
				if (isStartAnimation) {
					set.start();
				}
			}
		} catch (Exception e) {
		}
	}

	public static float spToPx(float sp) {
		// Multiplies by scaledDensity, which follows the user's font size; for example, 14 sp at
		// scaledDensity 3.0 gives 42 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				Resources.getSystem().getDisplayMetrics());
	}
}
