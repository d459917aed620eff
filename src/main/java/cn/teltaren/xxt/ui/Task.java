package cn.teltaren.xxt.ui;

import com.c.c;

/**
 * 带名字的后台任务：交给com.c.b的任务池时执行onRun，交给TaskPool时作为Runnable执行run。
 * 子类覆盖其一即可（默认onRun调用run）。
 */
public class Task extends c implements Runnable {

	public Task(String name) {
		super(name);
	}

	protected boolean onRun(Task task) {
		run();
		return true;
	}

	@Override
	public void run() {
	}

	@Override
	public void doTask(Object param) {
		onRun(this);
	}
}
