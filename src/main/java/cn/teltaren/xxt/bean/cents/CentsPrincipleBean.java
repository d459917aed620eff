/*
 * Describes one cents task rule using twelve private fields. Only four of them have accessors:
 * cents per task, task name, task text and total times per task. The remaining fields hold ids,
 * two long times, a picture URL, an open flag and type codes.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseBean;

public class CentsPrincipleBean extends BaseBean {

	private int centCountPerTask;

	private long createTime;

	private int id;

	private int isOpen;

	private long lastModifyTime;
	private String pictureUrl;
	private int taskId;

	private String taskName;

	private int taskType;

	private int terminalType;

	private String textPerTask;

	/**
	 * CentsTaskBean carries a field of the same name, where it is read against
	 * currentTimesPerTask.
	 */
	private int totalTimesPerTask;

	public int getCentCountPerTask() {
		return centCountPerTask;
	}

	public void setCentCountPerTask(int centCountPerTask) {
		this.centCountPerTask = centCountPerTask;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTextPerTask() {
		return textPerTask;
	}

	public void setTextPerTask(String textPerTask) {
		this.textPerTask = textPerTask;
	}

	public int getTotalTimesPerTask() {
		return totalTimesPerTask;
	}

	public void setTotalTimesPerTask(int totalTimesPerTask) {
		this.totalTimesPerTask = totalTimesPerTask;
	}

}
