/*
 * Wraps a ThreadPoolExecutor built from the sizes and keep-alive given to the constructor, and
 * forwards execute, submit, remove and the shutdown calls to it. The executor uses an unbounded
 * LinkedBlockingQueue and a discard policy. Tasks therefore wait in the queue while the core
 * threads are busy. Rejected tasks, for example after shutdown, are dropped silently.
 */
package com.lanveria.jsontoview.proxy;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadProxy {

	private ThreadPoolExecutor threadPoolExecutor;

	private void initThreadPool() {
		// Keep-alive is read in milliseconds, so the 3000 from ThreadPoolFactory means three
		// seconds.
		TimeUnit seconds = TimeUnit.MILLISECONDS;// 时间的单位
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();// 队列
		ThreadFactory threadFactory = Executors.defaultThreadFactory();// 线程工厂
		RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
		if (threadPoolExecutor == null || threadPoolExecutor.isShutdown() || threadPoolExecutor.isTerminated()) {
			synchronized (this) {
				// Checked again under the lock so that only one executor is created; this private
				// method is called only from the constructor.
				if (threadPoolExecutor == null || threadPoolExecutor.isShutdown() || threadPoolExecutor.isTerminated()) {
					threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, seconds, workQueue, threadFactory, handler);
				}
			}
		}

	}

	private int corePoolSize;
	private int maximumPoolSize;
	private long keepAliveTime;

	public ThreadProxy(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
		super();
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;
		this.keepAliveTime = keepAliveTime;
		// The pool reads the three fields, so they must be assigned before this call.
		initThreadPool();
	}
	
	
	/**
	 * 执行任务
	 */
	public void execute(Runnable runnable){
		threadPoolExecutor.execute(runnable);
	}
	
	/**
	 * 移除任务
	 */
	public boolean remove(Runnable runnable){
		return threadPoolExecutor.remove(runnable);
	}
	
	public void shutdown(){
		threadPoolExecutor.shutdown();
	}
	
	public List<Runnable> shutdownNow(){
		return threadPoolExecutor.shutdownNow();
	}
	
	public Future<?> submit(Runnable runnable){
		return threadPoolExecutor.submit(runnable);
	}

}
