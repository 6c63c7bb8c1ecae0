/*
 * Keeps at most one popup per integer id, in a map owned by a lazily created singleton, and
 * creates the matching window type the first time an id is shown. showPopupWindow looks up the id,
 * builds and stores a window for ids 11, 12, 13 or 14 when none is stored, then calls show. Other
 * ids are neither built nor shown. closePopupWindow forwards to the stored window. release
 * discards the map and the singleton, so the next getInstance starts with an empty registry.
 */
package com.solmelor.window;

import android.app.Activity;

import com.solmelor.base.PopupWindowBase;

import java.util.HashMap;

/**
 * popup窗口管理器<br>
 * 每一个PopupWindowBase唯一的key为一个Integer类型,类似POPUPWINDOW_HUODONG等<br>
 * 把所有的PopupWindowBase存放进HashMap中
 */
public class PopupwindowManager {

	/** 消息中心窗口 */
	public static final int POPUPWINDOW_HUODONG = 11;
	public static final int POPUPWINDOW_PAIXING = 8;
	/** 教程窗口 */
	public static final int POPUPWINDOW_TUTORIAL = 9;
	
	/** 小图——大图*/
	public static final int POPUPWINDOW_SUB_HUADONG = 12;
	
	/** 带相关活动的活动*/
	public static final int POPUPWINDOW_LEFT_RELATED_HUODONG = 13;
	
	public static final int POPUPWINDOW_LEFT_HUODONG = 14;
	/** 输入框 */
	public static final int POPUPWINDOW_SHOWEDITTEXT = 10;
	
	
	private static PopupwindowManager instance = null;

	private HashMap<Integer, PopupWindowBase> popups = new HashMap<Integer, PopupWindowBase>();

	private PopupwindowManager() {

	}

	public static PopupwindowManager getInstance() {

		// The instance is created on the first call and reused until release.
		if (instance == null) {
			instance = new PopupwindowManager();
		}
		return instance;
	}

	public static void release() {
		if (instance != null) {
			// The map is emptied and nulled before the singleton is dropped. System.gc only
			// requests a collection.
			instance.popups.clear();
			instance.popups=null;
		}
		instance = null;
		System.gc();
	}

	/**
	 * 关闭一个popup窗口
	 * 
	 * @param id
	 *            popup窗口对应的唯一key,
	 * @return true：当前显示的窗口被关闭,false:当前没有显示窗口
	 */
	public boolean closePopupWindow(int id, int anim) {
		// Returns false when nothing is stored under id; otherwise returns the window's own close
		// result.
		PopupWindowBase popup = popups.get(id);
		if (popup != null) {
			return popup.close(anim);
		}

		return false;
	}

	/**
	 * 关闭消息中心
	 * 
	 * @return true：当前显示的窗口被关闭,false:当前没有显示窗口
	 */
	public boolean closeActivityCenter(int anim_id) {
		return closePopupWindow(POPUPWINDOW_HUODONG, anim_id);
	}
	
	/**
	 * 创建活动窗口
	 */
	public PopupWindowBase getHuodongPopuWindow(Activity ctx,String info,String mid,HashMap<String, HashMap<String, Integer>> btnLocationMap) {

		// Each factory call builds a new window without registering it. The left-related window
		// attaches its views to ctx in its constructor.
		PopupWindowBase huodongPopuWindow = new HuodongPopuWindow(ctx, info,mid,btnLocationMap);
		return huodongPopuWindow;
	}
	
	/**
	 * 创建小图窗口
	 */
	public PopupWindowBase getSubHuodongPopuWindow(Activity ctx,String info,String mid,int pop_type,HashMap<String, HashMap<String, Integer>> btnLocationMap) {
		PopupWindowBase huodongPopuWindow = new SubHuodongPopuWindow(ctx, info,mid,pop_type,btnLocationMap);
		return huodongPopuWindow;
	}
	
	/**
	 * 创建带有相关活动的活动窗口
	 */
	public PopupWindowBase getLeftRelatedHuodongPopuWindow(Activity ctx,String info,String mid,HashMap<String, HashMap<String, Integer>> btnLocationMap) {
		PopupWindowBase huodongPopuWindow = new LeftRelatedHuodongPopuWindow(ctx, info,mid,btnLocationMap);
		return huodongPopuWindow;
	}
	
	
	/**
	 * 创建左边带有相关活动的活动窗口
	 */
	public PopupWindowBase getLeftHuodongPopuWindow(Activity ctx,String info,String mid,HashMap<String, HashMap<String, Integer>> btnLocationMap) {
		PopupWindowBase huodongPopuWindow = new LeftHuodongPopuWindow(ctx, info,mid,btnLocationMap);
		return huodongPopuWindow;
	}
	
	/**
	 * 返回当前已显示的popup窗口
	 * 
	 * @param id
	 *            窗口对应的唯一key
	 * @return 被唯一key标识的PopupWindowBase
	 */
	public PopupWindowBase getPopupWindow(int id) {
		return popups.get(id);
	}

	/**
	 * 打开(显示)一个Popup窗口
	 * 
	 * @param id
	 *            窗口的唯一标示
	 */
	public void showPopupWindow(Activity ctx, int id ,String info,String mid,int pop_type,HashMap<String, HashMap<String, Integer>> btnLocationMap) {
		// A stored window is reused as it is, so ctx, pop_type and btnLocationMap matter only when
		// a window is created. pop_type reaches only the sub-event window.
		PopupWindowBase wanBase = popups.get(id);
		if (wanBase == null) {
			switch (id) {
			case POPUPWINDOW_HUODONG:
				
				wanBase = getHuodongPopuWindow(ctx,info,mid,btnLocationMap);
				popups.put(id, wanBase);
				break;
				
			case POPUPWINDOW_SUB_HUADONG:
				wanBase = getSubHuodongPopuWindow(ctx,info,mid,pop_type,btnLocationMap);
				popups.put(id, wanBase);
				break;
				
			case POPUPWINDOW_LEFT_RELATED_HUODONG:
				wanBase = getLeftRelatedHuodongPopuWindow(ctx,info,mid,btnLocationMap);
				popups.put(id, wanBase);
				break;
				
			case POPUPWINDOW_LEFT_HUODONG:
				wanBase = getLeftHuodongPopuWindow(ctx,info,mid,btnLocationMap);
				popups.put(id, wanBase);
				break;
				
			default:
				break;
			}

		}
		if (wanBase != null) {
			wanBase.show(info,mid);
		}
	}
}
