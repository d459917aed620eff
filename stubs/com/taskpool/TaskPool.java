/*
 * Stand-in for com.taskpool.TaskPool (a task-pool library not served by any registry):
 * the shared pool that runs the tasks added to it on worker threads.
 */
package com.taskpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskPool {

	private static TaskPool instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static synchronized TaskPool getInstance() {
		if (instance == null) instance = new TaskPool();
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
