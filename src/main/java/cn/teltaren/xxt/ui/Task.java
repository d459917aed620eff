package cn.teltaren.xxt.ui;

import com.c.c;

/**
 * 带名字的后台任务：任务池（com.c.b 或 TaskPool）调用 run，默认经 doTask 执行 onRun。
 * 子类覆盖 onRun 或 run 其一即可。
 */
public class Task extends c implements Runnable {

	public Task(String name) {
		super(name);
	}

	protected boolean onRun(Task task) throws Exception {
		return true;
	}

	@Override
	public void doTask(Object param) {
		try {
			onRun(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
