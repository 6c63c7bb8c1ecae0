/*
 * Keeps Views in an access-ordered LinkedHashMap under a size budget, guarding the map and the
 * size counter with the instance lock. put adds an entry's size and then trims by evicting from
 * the least recently accessed end until size fits maxSize. clear reuses the same trim loop with a
 * limit of -1 to evict everything.
 */
package com.lanveria.jsontoview.factory;

import android.view.View;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViewCache implements MemoryCache{
	
	/** 该映射的大小 */
	private int size;

	/** 所允许的内存的最大值 */
	private final int maxSize;

	/** 为LinkedHashMap条目排序，最近最少访问的条目在前，最近最多访问的条目在后 */
	private final LinkedHashMap<String, View> map;

	/**
	 * @param maxSize
	 *            LruCache可以使用的内存最大值.
	 */
	public ViewCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
		// 参数1：初始容量；参数2：加载因子；参数3：元素排列顺序按照最近最少访问到最近最多访问
		this.map = new LinkedHashMap<String, View>(0, 0.75f, true);
	}

	// 通过键值返回对应的View占用的内存大小
	private int sizeOf(String key, View value) {
		// Every entry counts as 0, so size stays 0 and the trim after put never evicts; only clear
		// empties the map.
		return 0;
	}

	private void trimToSize(int maxSize) {
		while (true) {
			String key;
			View value;
			synchronized (this) {
				// Fails fast if the size counter and the map disagree, for example a non-zero size
				// with no entries.
				if (size < 0 || (map.isEmpty() && size != 0)) {
					throw new IllegalStateException(getClass().getName()
							+ ".sizeOf() is reporting inconsistent results!");
				}

				if (size <= maxSize || map.isEmpty()) {
					break;
				}

				// In access order the first entry is the least recently used one.
				Map.Entry<String, View> toEvict = map.entrySet().iterator()
						.next();
				if (toEvict == null) {
					break;
				}
				key = toEvict.getKey();
				value = toEvict.getValue();

				map.remove(key);
				size -= sizeOf(key, value);
			}
		}
	}

	/**
	 * 清除缓存
	 */
	public void clear() {
		// With size 0 and a limit of -1, size <= maxSize is false, so the loop evicts the head
		// until the map is empty.
		trimToSize(-1);
	}

	/**
	 * 通过key返回缓存中的View
	 * 
	 * @return null键值不存在
	 */
	@Override
	public final View get(String key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		synchronized (this) {
			return map.get(key);
		}
		
	}

	public Collection<String> keys() {  
		synchronized (this) {
			// A copy, so callers can iterate over the keys without holding the lock while puts go
			// on.
			HashSet<String> set = new HashSet<String>(map.keySet());
			return set;
		}
    }

	/**
	 * 添加View key must not be null. 返回值存在前则覆盖前值
	 */
	public final boolean put(String key, View value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}
		View previous;
		synchronized (this) {
			size += sizeOf(key, value);
			previous = map.put(key, value);
			// Replacing an existing key subtracts the old entry's size, so the entry is counted
			// only once.
			if (previous != null) {
				size -= sizeOf(key, previous);
			}
		}

		// Trimming runs outside the synchronized block; trimToSize takes the lock itself on each
		// pass.
		trimToSize(maxSize);
		return true;
	}

	/**
	 * 删除缓存
	 * @return 返回与指定KEY相关的View，如果key在映射中不存在则返回null.
	 */
	public final View remove(String key) {
		if(key == null) {  
            throw new NullPointerException("key == null");  
        } 
		View previous;  
        synchronized (this) {  
        	previous = map.remove(key);  
            if (previous != null) {  
                size -= sizeOf(key, previous);  
            }  
        }  
        return previous;  
	}

	@Override
	public final synchronized String toString() {  
        return String.format("LruCache[maxSize=%d]", maxSize);  
    }  
	
}
