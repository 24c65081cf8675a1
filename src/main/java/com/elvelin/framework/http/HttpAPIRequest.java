/*
 * Holds a shared thread pool for request work and the callback type that delivers a parsed result.
 * Because the queue is unbounded, work beyond the three core threads waits in the queue.
 */
package com.elvelin.framework.http;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * http new 接口调用
 * @param <T> worker 泛型
 */
public class HttpAPIRequest<T> {
	private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 20, TimeUnit.SECONDS, workQueue);

	public interface onResponseListener<T> {
		public void onResponse(T data);
	}
}
