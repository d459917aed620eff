/*
 * Stand-in for the task pool of an obfuscated task-pool library (com.c, not served by any registry).
 * b.a() is the shared pool; its a, b and c methods, used alike by the callers, run a task
 * (a com.c.c or any Runnable) on a worker thread.
 */
package com.c;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b {

	private static b instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static synchronized b a() {
		if (instance == null) instance = new b();
		return instance;
	}

	public void a(Runnable task) {
		pool.execute(task);
	}

	public void b(Runnable task) {
		pool.execute(task);
	}

	public void c(Runnable task) {
		pool.execute(task);
	}
}
