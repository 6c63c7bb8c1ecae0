/*
 * Builds Android views for popup screens. Static helpers decode images from the app's assets, wrap
 * them as drawables and put them into StaticParameter.bitmap_hash under fixed keys.
 * decodeJSONLayout turns a JSON layout asset into a RelativeLayout or LinearLayout with ImageView,
 * Button and TextView children. getSudokuView and getTableScreenView assemble fixed popups whose
 * pictures come from a URL through ImageLoader. Each size written as "N|auto" is scaled from a
 * design size to the screen by getRealSize or getMarginSize, using StaticParameter's screen and
 * standard dimensions. The constructor must run before anything that loads assets or creates
 * views, because those read the static _context it sets.
 */
package com.solmelor.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParseLayout {
	/**
	 * Shared by every instance and every static method; each new instance overwrites it, so the
	 * Context passed most recently is the one used for assets and new views.
	 */
	static Context _context;
	
	public JSONParseLayout(Context con){
		_context = con;
	}
	
	/**
	 * Decodes the cancel image, wraps it in a BitmapDrawable, stores it under cancelbutton and
	 * returns that same object. A missing asset gives a drawable around a null bitmap, because
	 * getImageFromAssetsFile returns null on IOException.
	 */
	public static Drawable getCancelButton(){
		Bitmap bm = getImageFromAssetsFile(_context,"image/01/loading_cancel.png");
		Drawable sd = new BitmapDrawable(bm);
		StaticParameter.bitmap_hash.put("cancelbutton", sd);
	    return sd;
	}
	/**
	 * Same pattern for activity_bg.jpg as a plain BitmapDrawable, stored under huodongbg.
	 */
	public static Drawable getHuodongLayoutBG(){
		Bitmap bm = getImageFromAssetsFile(_context,"image/activity_bg.jpg");
		Drawable sd = new BitmapDrawable(bm);
		StaticParameter.bitmap_hash.put("huodongbg", sd);
		return sd;
	}
	public static Drawable getHuodongLayoutTop(){
		Bitmap bm = getImageFromAssetsFile(_context,"image/activity_popu_top.9.png");
		// The chunk taken from the decoded bitmap tells NinePatch which regions stretch; the
		// result is stored under huodongtop.
		byte[] chunk = bm.getNinePatchChunk();  
		NinePatch np = new NinePatch(bm, chunk, null);
		NinePatchDrawable sd = new NinePatchDrawable(np);
		StaticParameter.bitmap_hash.put("huodongtop", sd);
		return sd;
	}
	/**
	 * Opens the asset, decodes it and closes the stream. On IOException it prints the trace and
	 * returns null, and decodeStream also returns null for data it cannot decode, so callers can
	 * receive null.
	 */
	public static Bitmap getImageFromAssetsFile(Context context,String fileName) {  
	    Bitmap image = null;
	    AssetManager am = context.getResources().getAssets(); 
	    try {
	        InputStream is = am.open(fileName);   
	        image = BitmapFactory.decodeStream(is);  
	        is.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return image;
	}
	/**
	 * This background is a LanveriaInputBitmap built from the same asset as getHuodongLayoutBG. It is
	 * cached under its own key.
	 */
	public static Drawable getInputDialogBG(){
		LanveriaInputBitmap bm = new LanveriaInputBitmap(_context,0,0,"image/activity_bg.jpg"); 
		StaticParameter.bitmap_hash.put("inputdialog", bm);
		return bm;
	}
	public static Drawable getSubHuodongLayoutBG(){
		Drawable sd = null;
		// Three appid values select the nine-patch version of the popup background; every other
		// appid gets the plain PNG as a BitmapDrawable. Both branches store their result under the
		// same subhuodongbg key.
		if(StaticParameter.appid.equalsIgnoreCase("1000") || StaticParameter.appid.equalsIgnoreCase("9300") || StaticParameter.appid.equalsIgnoreCase("9605")){
			Bitmap bm = getImageFromAssetsFile(_context,"image/activity_popu.9.png");
			byte[] chunk = bm.getNinePatchChunk();  
			NinePatch np = new NinePatch(bm, chunk, null);
			sd = new NinePatchDrawable(np);
		}else{
			Bitmap bm = getImageFromAssetsFile(_context,"image/activity_popu.png");
			sd = new BitmapDrawable(bm);
		}
		StaticParameter.bitmap_hash.put("subhuodongbg", sd);
		return sd;
	}
	public Drawable bitmapToDrawable(Bitmap sb){
		return new BitmapDrawable(sb);
	}
	
	//json解析view布局
	public View decodeJSONLayout(String uri){
		// v stays null unless the root style matches one of the two layouts. The two flags record
		// which root was built, so each item gets the matching LayoutParams type and the right
		// cast in addView.
		View v = null;
		boolean is_relative = false;
		boolean is_linear = false;
		try {
			// The whole asset is read into a buffer sized by available() and decoded as GBK, so
			// the layout file must be stored in that encoding for non-ASCII text to come through
			// intact.
			InputStream is = _context.getResources().getAssets().open(uri);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			String json = new String(buffer, "GBK");
			is.close();
			// Expected shape: a layout object with width, height, style and an optional
			// background, plus an item array whose entries each need width, height, margin and
			// style. Any missing required key throws JSONException, which the catch below absorbs,
			// and the method then returns whatever v holds at that point.
			JSONObject json_layout_data = new JSONObject(json);
			JSONObject json_layout = json_layout_data.getJSONObject("layout");
			String width = json_layout.getString("width");
			String height = json_layout.getString("height");
			//背景换成只需做更换就行了 (json文件中更换就行了) 只有是一张图片 ok
			String background = "";
			if(json_layout.has("background"))
				background = json_layout.getString("background");
			if(json_layout.getString("style").equalsIgnoreCase("RelativeLayout")){
				is_relative = true;
				v = new RelativeLayout(_context);
				// Each dimension is resolved in order. A value containing auto is scaled (width
				// with type 0, height with type 1), then wrap_content and fill_parent map to the
				// platform constants, and anything else is parsed as raw pixels. For example
				// "300|auto" on a screen twice the standard width yields 600, while "300" stays
				// 300.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width.contains("auto")?getRealSize(width,0):width.equalsIgnoreCase("wrap_content")?RelativeLayout.LayoutParams.WRAP_CONTENT:width.equalsIgnoreCase("fill_parent")?RelativeLayout.LayoutParams.FILL_PARENT:Integer.parseInt(width), height.contains("auto")?getRealSize(height,1):height.equalsIgnoreCase("wrap_content")?RelativeLayout.LayoutParams.WRAP_CONTENT:height.equalsIgnoreCase("fill_parent")?RelativeLayout.LayoutParams.FILL_PARENT:Integer.parseInt(height));
				v.setLayoutParams(lp);
			}else if(json_layout.getString("style").equalsIgnoreCase("LinearLayout")){
				is_linear = true;
				v = new LinearLayout(_context);
				// Same size rules as the RelativeLayout branch; no orientation is set, so the
				// LinearLayout keeps its default horizontal one.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width.contains("auto")?getRealSize(width,0):width.equalsIgnoreCase("wrap_content")?LinearLayout.LayoutParams.WRAP_CONTENT:width.equalsIgnoreCase("fill_parent")?LinearLayout.LayoutParams.FILL_PARENT:Integer.parseInt(width), height.contains("auto")?getRealSize(height,1):height.equalsIgnoreCase("wrap_content")?LinearLayout.LayoutParams.WRAP_CONTENT:height.equalsIgnoreCase("fill_parent")?LinearLayout.LayoutParams.FILL_PARENT:Integer.parseInt(height));
				v.setLayoutParams(lp);
			}
			// The root gets a background only when the key is present and non-empty. With an
			// unrecognized root style v is null and this call throws, so the method returns null.
			if(background.length()>0){
				Bitmap bm = getImageFromAssetsFile(_context,background);
				v.setBackgroundDrawable(new BitmapDrawable(bm));
			}
			JSONArray json_element = json_layout_data.getJSONArray("item");
			for(int i=0;i<json_element.length();i++){
				JSONObject json_item = json_element.getJSONObject(i);
				String item_width = json_item.getString("width");
				String item_height = json_item.getString("height");
				// Margins follow setMargins order: left, top, right, bottom. The index j is passed
				// to getMarginSize, so entries 0 and 2 scale by width and 1 and 3 by height.
				// Entries not given keep Java's default 0, and more than four entries overflow the
				// array, ending the build through the catch.
				int[] margins = new int[4];
				JSONArray json_margins = json_item.getJSONArray("margin");
				if(json_margins.length()==0){
					margins[0] = 0;
					margins[1] = 0;
					margins[2] = 0;
					margins[3] = 0;
				}else{
					for(int j=0;j<json_margins.length();j++){
						margins[j] = json_margins.getString(j).contains("auto")?getMarginSize(json_margins.getString(j),j):Integer.parseInt(json_margins.getString(j));
					}
				}
				
				// Only one of rlp and llp gets filled, according to the root type, and the child
				// creation below picks the matching one.
				RelativeLayout.LayoutParams rlp = null;
				LinearLayout.LayoutParams llp = null;
				View element_layout = null;
				
				if(StaticParameter.screen_width<=1920 && StaticParameter.screen_width>1280){
					StaticParameter.appid.equalsIgnoreCase("9802");
				}
				if(is_relative){
					// Item sizes resolve the same way as the root. For example "wrap_content"
					// becomes WRAP_CONTENT, and "120|auto" becomes 120 times screen_width divided
					// by standard_width, truncated.
					rlp = new RelativeLayout.LayoutParams(item_width.contains("auto")?getRealSize(item_width,0):item_width.equalsIgnoreCase("wrap_content")?RelativeLayout.LayoutParams.WRAP_CONTENT:item_width.equalsIgnoreCase("fill_parent")?RelativeLayout.LayoutParams.FILL_PARENT:Integer.parseInt(item_width), item_height.contains("auto")?getRealSize(item_height,1):item_height.equalsIgnoreCase("wrap_content")?RelativeLayout.LayoutParams.WRAP_CONTENT:item_height.equalsIgnoreCase("fill_parent")?RelativeLayout.LayoutParams.FILL_PARENT:Integer.parseInt(item_height));
					rlp.setMargins(margins[0], margins[1], margins[2], margins[3]);
				}else if(is_linear){
					llp = new LinearLayout.LayoutParams(item_width.contains("auto")?getRealSize(item_width,0):item_width.equalsIgnoreCase("wrap_content")?LinearLayout.LayoutParams.WRAP_CONTENT:item_width.equalsIgnoreCase("fill_parent")?LinearLayout.LayoutParams.FILL_PARENT:Integer.parseInt(item_width), item_height.contains("auto")?getRealSize(item_height,1):item_height.equalsIgnoreCase("wrap_content")?LinearLayout.LayoutParams.WRAP_CONTENT:item_height.equalsIgnoreCase("fill_parent")?LinearLayout.LayoutParams.FILL_PARENT:Integer.parseInt(item_height));
					llp.setMargins(margins[0], margins[1], margins[2], margins[3]);
				}
				// ImageView items need src and animation keys. The src asset is decoded directly,
				// so a missing file leaves the view with a null bitmap.
				if(json_item.getString("style").equalsIgnoreCase("ImageView")){
					element_layout = new ImageView(_context);
					element_layout.setLayoutParams(is_relative?rlp:(is_linear?llp:null));
					String src = json_item.getString("src");
					Bitmap bm = getImageFromAssetsFile(_context,src);
					((ImageView)element_layout).setImageBitmap(bm);
					// the animation flag is required but not used yet
					json_item.getBoolean("animation");
				}else if(json_item.getString("style").equalsIgnoreCase("Button")){
					// Button items take an optional background and an optional text; an absent or
					// empty value leaves the button's default untouched.
					element_layout = new Button(_context);
					element_layout.setLayoutParams(is_relative?rlp:(is_linear?llp:null));
					//背景换成只需做更换就行了 (json文件中更换就行了) 只有是一张图片 ok
					String el_background = "";
					if(json_item.has("background"))
						el_background = json_item.getString("background");
					if(el_background.length()>0){
						Bitmap bm = getImageFromAssetsFile(_context,el_background);
						element_layout.setBackgroundDrawable(new BitmapDrawable(bm));
					}
					String el_text = "";
					if(json_item.has("text"))
						el_text = json_item.getString("text");
					if(el_text.length()>0)
						((Button)element_layout).setText(el_text);
				}else if(json_item.getString("style").equalsIgnoreCase("TextView")){
					element_layout = new TextView(_context);
					element_layout.setLayoutParams(is_relative?rlp:(is_linear?llp:null));
					// TextView items default to size 12, in the scaled-pixel unit setTextSize
					// uses, and to black. A color array is read as red, green and blue at indexes
					// 0 to 2, so fewer than three entries throws.
					int size = 12;
					if(json_item.has("size"))
						size = json_item.getInt("size");
					((TextView)element_layout).setTextSize(size);
					int color = Color.BLACK;
					if(json_item.has("color")){
						JSONArray json_color = json_item.getJSONArray("color");
						int r = json_color.getInt(0);
						int g = json_color.getInt(1);
						int b = json_color.getInt(2);
						color = Color.rgb(r, g, b);
					}
					((TextView)element_layout).setTextColor(color);
					// the text entry is required, but the shown text is the loading string
					json_item.getString("text");
					((TextView)element_layout).setText(StaticParameter.loading);
					// Only left and right are matched; any other value, not just center, gives
					// CENTER.
					if(json_item.has("gravity")){
						String gravity = json_item.getString("gravity");
						((TextView)element_layout).setGravity(gravity.equalsIgnoreCase("left")?Gravity.LEFT:(gravity.equalsIgnoreCase("right")?Gravity.RIGHT:Gravity.CENTER));
					}
				}
				// Children are appended in JSON array order, which sets the RelativeLayout drawing
				// order and the LinearLayout placement. A style other than the three handled
				// leaves element_layout null for this call.
				if(is_relative)
					((RelativeLayout)v).addView(element_layout);
				else
					((LinearLayout)v).addView(element_layout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Because exceptions are caught, a failure partway returns the root holding only the items
		// added before it.
		return v;
	}
	
	/**
	 * Parses the digits before the last '|' and scales them. Types 0 and 2 (left, right) scale by
	 * screen_width/standard_width, types 1 and 3 (top, bottom) by screen_height/standard_height,
	 * and any other type gives 0. Multiplication happens before the integer division, so "30|auto"
	 * with screen_height 1080 and standard_height 720 gives 30*1080/720 = 45.
	 */
	public int getMarginSize(String size,int type){
		int result = 0;
		int sign_loc=0;
		// The loop keeps the position of the last '|'. If there is none, the prefix is empty and
		// parseInt throws NumberFormatException.
		for(int i=0;i<size.length();i++){
			if(size.charAt(i)=='|'){
				sign_loc = i;
			}
		}
		int original_size = Integer.parseInt(size.substring(0,sign_loc));
		if(type==0 || type==2){
			result = original_size*StaticParameter.screen_width/StaticParameter.standard_width;
		}else if(type==1 || type==3){
			result = original_size*StaticParameter.screen_height/StaticParameter.standard_height;
		}
		return result;
	}
	/**
	 * Same parsing as getMarginSize, but only type 0 (width) and type 1 (height) scale; any other
	 * type returns 0. With screen_width 1920 and standard_width 1280, "610|auto" gives
	 * 610*1920/1280 = 915, and "61|auto" gives 91 after the 91.5 is truncated.
	 */
	public int getRealSize(String size,int type){
		int result = 0;
		int sign_loc=0;
		for(int i=0;i<size.length();i++){
			if(size.charAt(i)=='|'){
				sign_loc = i;
			}
		}
		int original_size = Integer.parseInt(size.substring(0,sign_loc));
		if(type==0){
			result = original_size*StaticParameter.screen_width/StaticParameter.standard_width;
		}else if(type==1){
			result = original_size*StaticParameter.screen_height/StaticParameter.standard_height;
		}
		return result;
	}
	
	/**
	 * Builds a fixed popup: an outer RelativeLayout holding a close image and a vertical
	 * LinearLayout with three rows of three image-and-caption cells, separated by two splitter
	 * images. All nine cells load the same url and show the same text from json. The outer
	 * container only gains children at the very end, so a missing url or text key returns it
	 * empty.
	 */
	public View getSudokuView(JSONObject json){
		RelativeLayout rl = new RelativeLayout(_context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(getRealSize("610|auto",0), getRealSize("712|auto",1));
		rlp.setMargins(getMarginSize("350|auto", 0), 0, 0, 0);
		rl.setLayoutParams(rlp);
		try {
			LinearLayout main_layout = new LinearLayout(_context);
			RelativeLayout.LayoutParams main_rlp = new RelativeLayout.LayoutParams(getRealSize("580|auto",0), getRealSize("682|auto",1));
			// The panel sits 30 units below the container's top. The close image, at left 548 in
			// the same RelativeLayout and added after the panel, overlaps the panel's upper right
			// corner.
			main_rlp.setMargins(0, getMarginSize("30|auto", 1), 0, 0);
			main_layout.setLayoutParams(main_rlp);
			main_layout.setOrientation(LinearLayout.VERTICAL);
			main_layout.setBackgroundDrawable(bitmapToDrawable(getImageFromAssetsFile(_context,"image/sudoku_bg.png")));
			
			ImageView close_image = new ImageView(_context);
			RelativeLayout.LayoutParams close_rlp = new RelativeLayout.LayoutParams(getRealSize("60|auto",0), getRealSize("59|auto",1));
			close_rlp.setMargins(getMarginSize("548|auto", 0), 0, 0, 0);
			close_image.setLayoutParams(close_rlp);
			close_image.setImageBitmap(getImageFromAssetsFile(_context,"image/sudoku_close.png"));
			
			// The ImageLoader singleton must already be initialized; displayImage fills each
			// ImageView asynchronously from the URL.
			ImageLoader imageLoader = ImageLoader.getInstance();
			
			LinearLayout ll1 = new LinearLayout(_context);
			// Each row is 500 design units wide and starts 40 units in. Cells are 130 wide, and
			// the second and third cells get a 58-unit left margin to space them.
			LinearLayout.LayoutParams ll1lp = new LinearLayout.LayoutParams(getRealSize("500|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT);
			ll1lp.setMargins(getMarginSize("40|auto", 0), getMarginSize("30|auto", 1), 0, 0);
			ll1.setLayoutParams(ll1lp);
			ll1.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout ll1c1 = new LinearLayout(_context);
			ll1c1.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT));
			ll1c1.setOrientation(LinearLayout.VERTICAL);
			ImageView image =new ImageView(_context);
			// Images are 130 by 130 design units, with width scaled by the width ratio and height
			// by the height ratio, so cells follow the screen's aspect ratio.
			image.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), getRealSize("130|auto",1)));
			imageLoader.displayImage(json.getString("url"), image);
			
			TextView text = new TextView(_context);
			LinearLayout.LayoutParams text_llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Gravity on the LayoutParams centers the caption horizontally inside its vertical
			// cell.
			text_llp.gravity = Gravity.CENTER;
			text.setLayoutParams(text_llp);
			text.setText(json.getString("text"));
			ll1c1.addView(image);
			ll1c1.addView(text);
			
			LinearLayout ll1c2 = new LinearLayout(_context);
			LinearLayout.LayoutParams ll1c2lp = new LinearLayout.LayoutParams(getRealSize("130|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT);
			ll1c2lp.setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			ll1c2.setLayoutParams(ll1c2lp);
			ll1c2.setOrientation(LinearLayout.VERTICAL);
			ImageView image_ll1c2 =new ImageView(_context);
			image_ll1c2.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), getRealSize("130|auto",1)));
			imageLoader.displayImage(json.getString("url"), image_ll1c2);
			
			TextView text_ll1c2 = new TextView(_context);
			LinearLayout.LayoutParams text_llp_ll1c2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text_llp_ll1c2.gravity = Gravity.CENTER;
			text_ll1c2.setLayoutParams(text_llp_ll1c2);
			text_ll1c2.setText(json.getString("text"));
			ll1c2.addView(image_ll1c2);
			ll1c2.addView(text_ll1c2);
			
			LinearLayout ll1c3 = new LinearLayout(_context);
			LinearLayout.LayoutParams ll1c3lp = new LinearLayout.LayoutParams(getRealSize("130|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT);
			ll1c3lp.setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			ll1c3.setLayoutParams(ll1c3lp);
			ll1c3.setOrientation(LinearLayout.VERTICAL);
			ImageView image_ll1c3 =new ImageView(_context);
			image_ll1c3.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), getRealSize("130|auto",1)));
			imageLoader.displayImage(json.getString("url"), image_ll1c3);
			
			TextView text_ll1c3 = new TextView(_context);
			LinearLayout.LayoutParams text_llp_ll1c3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text_llp_ll1c3.gravity = Gravity.CENTER;
			text_ll1c3.setLayoutParams(text_llp_ll1c3);
			text_ll1c3.setText(json.getString("text"));
			ll1c3.addView(image_ll1c3);
			ll1c3.addView(text_ll1c3);
			
			ll1.addView(ll1c1);
			ll1.addView(ll1c2);
			ll1.addView(ll1c3);
			
			ImageView splitter_image_1 = new ImageView(_context);
			LinearLayout.LayoutParams splitter1 = new LinearLayout.LayoutParams(getRealSize("497|auto",0), getRealSize("2|auto",1));
			// The bottom margin uses type 3, so it scales with screen height like the top margin.
			// The splitter is 497 by 2 units and shows the sudoku_close image.
			splitter1.setMargins(getMarginSize("40|auto", 0), getMarginSize("30|auto", 1), 0, getMarginSize("30|auto", 3));
			splitter_image_1.setLayoutParams(splitter1);
			splitter_image_1.setImageBitmap(getImageFromAssetsFile(_context,"image/sudoku_close.png"));
			
			// The second and third rows repeat the first row's construction, without its 30-unit
			// top margin, since the splitter above each one provides the spacing.
			LinearLayout ll2 = new LinearLayout(_context);
			LinearLayout.LayoutParams ll2lp = new LinearLayout.LayoutParams(getRealSize("500|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT);
			ll2lp.setMargins(getMarginSize("40|auto", 0), 0, 0, 0);
			ll2.setLayoutParams(ll2lp);
			ll2.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout ll2c1 = new LinearLayout(_context);
			ll2c1.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT));
			ll2c1.setOrientation(LinearLayout.VERTICAL);
			ImageView image2 =new ImageView(_context);
			image2.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), getRealSize("130|auto",1)));
			imageLoader.displayImage(json.getString("url"), image2);
			
			TextView text2 = new TextView(_context);
			LinearLayout.LayoutParams text_llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text_llp2.gravity = Gravity.CENTER;
			text2.setLayoutParams(text_llp2);
			text2.setText(json.getString("text"));
			ll2c1.addView(image2);
			ll2c1.addView(text2);
			
			LinearLayout ll2c2 = new LinearLayout(_context);
			LinearLayout.LayoutParams ll2c2lp = new LinearLayout.LayoutParams(getRealSize("130|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT);
			ll2c2lp.setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			ll2c2.setLayoutParams(ll2c2lp);
			ll2c2.setOrientation(LinearLayout.VERTICAL);
			ImageView image2_ll2c2 =new ImageView(_context);
			image2_ll2c2.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), getRealSize("130|auto",1)));
			imageLoader.displayImage(json.getString("url"), image2_ll2c2);
			
			TextView text2_ll2c2 = new TextView(_context);
			LinearLayout.LayoutParams text_llp2_ll2c2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text_llp2_ll2c2.gravity = Gravity.CENTER;
			text2_ll2c2.setLayoutParams(text_llp2_ll2c2);
			text2_ll2c2.setText(json.getString("text"));
			ll2c2.addView(image2_ll2c2);
			ll2c2.addView(text2_ll2c2);
			
			LinearLayout ll2c3 = new LinearLayout(_context);
			LinearLayout.LayoutParams ll2c3lp = new LinearLayout.LayoutParams(getRealSize("130|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT);
			ll2c3lp.setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			ll2c3.setLayoutParams(ll2c3lp);
			ll2c3.setOrientation(LinearLayout.VERTICAL);
			ImageView image2_ll2c3 =new ImageView(_context);
			image2_ll2c3.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), getRealSize("130|auto",1)));
			imageLoader.displayImage(json.getString("url"), image2_ll2c3);
			
			TextView text2_ll2c3 = new TextView(_context);
			LinearLayout.LayoutParams text_llp2_ll2c3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text_llp2_ll2c3.gravity = Gravity.CENTER;
			text2_ll2c3.setLayoutParams(text_llp2_ll2c3);
			text2_ll2c3.setText(json.getString("text"));
			ll2c3.addView(image2_ll2c3);
			ll2c3.addView(text2_ll2c3);
			
			ll2.addView(ll2c1);
			ll2.addView(ll2c2);
			ll2.addView(ll2c3);
			
			ImageView splitter_image_2 = new ImageView(_context);
			LinearLayout.LayoutParams splitter2 = new LinearLayout.LayoutParams(getRealSize("497|auto",0), getRealSize("2|auto",1));
			splitter2.setMargins(getMarginSize("40|auto", 0), getMarginSize("30|auto", 1), 0, getMarginSize("30|auto", 3));
			splitter_image_2.setLayoutParams(splitter2);
			splitter_image_2.setImageBitmap(getImageFromAssetsFile(_context,"image/sudoku_close.png"));
			
			LinearLayout ll3 = new LinearLayout(_context);
			LinearLayout.LayoutParams ll3lp = new LinearLayout.LayoutParams(getRealSize("500|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT);
			ll3lp.setMargins(getMarginSize("40|auto", 0), 0, 0, 0);
			ll3.setLayoutParams(ll3lp);
			ll3.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout ll3c1 = new LinearLayout(_context);
			ll3c1.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT));
			ll3c1.setOrientation(LinearLayout.VERTICAL);
			ImageView image3 =new ImageView(_context);
			image3.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), getRealSize("130|auto",1)));
			imageLoader.displayImage(json.getString("url"), image3);
			
			TextView text3 = new TextView(_context);
			LinearLayout.LayoutParams text_llp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text_llp3.gravity = Gravity.CENTER;
			text3.setLayoutParams(text_llp3);
			text3.setText(json.getString("text"));
			ll3c1.addView(image3);
			ll3c1.addView(text3);
			
			LinearLayout ll3c2 = new LinearLayout(_context);
			LinearLayout.LayoutParams ll3c2lp = new LinearLayout.LayoutParams(getRealSize("130|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT);
			ll3c2lp.setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			ll3c2.setLayoutParams(ll3c2lp);
			ll3c2.setOrientation(LinearLayout.VERTICAL);
			ImageView image3_ll3c2 =new ImageView(_context);
			image3_ll3c2.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), getRealSize("130|auto",1)));
			imageLoader.displayImage(json.getString("url"), image3_ll3c2);
			
			TextView text3_ll3c2 = new TextView(_context);
			LinearLayout.LayoutParams text_llp3_ll3c2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text_llp3_ll3c2.gravity = Gravity.CENTER;
			text3_ll3c2.setLayoutParams(text_llp3_ll3c2);
			text3_ll3c2.setText(json.getString("text"));
			ll3c2.addView(image3_ll3c2);
			ll3c2.addView(text3_ll3c2);
			
			LinearLayout ll3c3 = new LinearLayout(_context);
			LinearLayout.LayoutParams ll3c3lp = new LinearLayout.LayoutParams(getRealSize("130|auto",0), LinearLayout.LayoutParams.WRAP_CONTENT);
			ll3c3lp.setMargins(getMarginSize("58|auto", 0), 0, 0, 0);
			ll3c3.setLayoutParams(ll3c3lp);
			ll3c3.setOrientation(LinearLayout.VERTICAL);
			ImageView image3_ll3c3 =new ImageView(_context);
			image3_ll3c3.setLayoutParams(new LinearLayout.LayoutParams(getRealSize("130|auto",0), getRealSize("130|auto",1)));
			imageLoader.displayImage(json.getString("url"), image3_ll3c3);
			
			TextView text3_ll3c3 = new TextView(_context);
			LinearLayout.LayoutParams text_llp3_ll3c3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text_llp3_ll3c3.gravity = Gravity.CENTER;
			text3_ll3c3.setLayoutParams(text_llp3_ll3c3);
			text3_ll3c3.setText(json.getString("text"));
			ll3c3.addView(image3_ll3c3);
			ll3c3.addView(text3_ll3c3);
			
			ll3.addView(ll3c1);
			ll3.addView(ll3c2);
			ll3.addView(ll3c3);
			
			// Rows and splitters are stacked in this order in the vertical panel.
			main_layout.addView(ll1);
			main_layout.addView(splitter_image_1);
			main_layout.addView(ll2);
			main_layout.addView(splitter_image_2);
			main_layout.addView(ll3);
			
			// main_layout is added before close_image, so the close image draws above the panel.
			rl.addView(main_layout);
			rl.addView(close_image);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rl;
	}

	/**
	 * Builds a single-image popup. A 570-unit square container holds a 532-unit panel with the
	 * tablescreen background 40 units down, one 500-unit image loaded from json's url, and a close
	 * image. As in getSudokuView, the container is returned even if building fails, and then it
	 * has no children.
	 */
	public View getTableScreenView(JSONObject json) {
		RelativeLayout rl = new RelativeLayout(_context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(getRealSize("570|auto",0), getRealSize("570|auto",1));
		rlp.setMargins(getMarginSize("375|auto", 0), 0, 0, 0);
		rl.setLayoutParams(rlp);
		try {
			RelativeLayout main_layout = new RelativeLayout(_context);
			RelativeLayout.LayoutParams main_rlp = new RelativeLayout.LayoutParams(getRealSize("532|auto",0), getRealSize("532|auto",1));
			main_rlp.setMargins(0, getMarginSize("40|auto", 1), 0, 0);
			main_layout.setLayoutParams(main_rlp);
			main_layout.setBackgroundDrawable(bitmapToDrawable(getImageFromAssetsFile(_context,"image/tablescreen_bg.png")));
			
			ImageView close_image = new ImageView(_context);
			// Both sides of the close image scale with the width ratio (type 0), so it stays
			// square whatever the screen's aspect ratio. It sits at left 515 and draws over the
			// panel because it is added after it.
			RelativeLayout.LayoutParams close_rlp = new RelativeLayout.LayoutParams(getRealSize("61|auto",0), getRealSize("61|auto",0));
			close_rlp.setMargins(getMarginSize("515|auto", 0), 0, 0, 0);
			close_image.setLayoutParams(close_rlp);
			close_image.setImageBitmap(getImageFromAssetsFile(_context,"image/tablescreen_close.png"));
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageView content_image = new ImageView(_context);
			RelativeLayout.LayoutParams content_image_rlp = new RelativeLayout.LayoutParams(getRealSize("500|auto",0), getRealSize("500|auto",1));
			// The top offset also uses type 0, so both offsets of the content image scale by the
			// width ratio.
			content_image_rlp.setMargins(getMarginSize("18|auto", 0), getMarginSize("15|auto", 0), 0, 0);
			content_image.setLayoutParams(content_image_rlp);
			imageLoader.displayImage(json.getString("url"), content_image);
			main_layout.addView(content_image);
			
			rl.addView(main_layout);
			rl.addView(close_image);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rl;
	}
}
