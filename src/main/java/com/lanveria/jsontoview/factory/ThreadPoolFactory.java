/*
 * Lazily creates one shared ThreadProxy with two core threads, two maximum threads and a
 * keep-alive of 3000, using double-checked locking on the class.
 */
package com.lanveria.jsontoview.factory;

import com.lanveria.jsontoview.proxy.ThreadProxy;

public class ThreadPoolFactory {
	private static ThreadProxy threadPool;
	private ThreadPoolFactory(){}
	/**
	 * 两个核心，两个线程数，存活时间3000
	 */
	public static ThreadProxy getThreadPool(){
		if(threadPool==null){
			synchronized (ThreadPoolFactory.class) {
				if(threadPool==null){
					threadPool = new ThreadProxy(2, 2, 3000);
				}
			}
		}
		return threadPool;
	}
}
