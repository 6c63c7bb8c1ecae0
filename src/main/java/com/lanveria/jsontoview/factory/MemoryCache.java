/*
 * Defines a string-keyed View cache with put, get, remove, a key listing and clear; ViewCache
 * implements it.
 */
package com.lanveria.jsontoview.factory;

import android.view.View;

import java.util.Collection;

public interface MemoryCache {
	/**
	 * 将缓存view放到内存
	 */
	public boolean put(String key,View view);
	/**
	 * 获得缓存的view
	 */
	public View get(String key);
	/**
	 * 移除缓存的view
	 */
	public View remove(String key);

	public Collection<String> keys();

	public void clear();
}
