/*
 * Stand-in for the task class of an obfuscated task-pool library (com.c, not served by any registry).
 * A named task: callers override doTask, which the pool (com.c.b) runs on a worker thread.
 */
package com.c;

public abstract class c<T> implements Runnable {

	private final String name;
	private T param;

	public c(String name) {
		this.name = name;
	}

	public abstract void doTask(T param);

	/** The value handed to doTask when the pool runs the task. */
	public void setParameter(T param) {
		this.param = param;
	}

	@Override
	public void run() {
		Thread.currentThread().setName(name);
		doTask(param);
	}
}
