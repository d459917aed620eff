/*
 * Serializable state of one cents task: the cents it awards, its name and text, a task URL, an int
 * completion flag, and how many times it has been done out of its total. The class fixes its
 * version id at 1L, and each field has a plain getter and setter.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;

public class CentsTaskBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int centCountPerTask;
	private String taskName;
	/**
	 * An int flag rather than a boolean; its values come from whoever sets it and are not checked
	 * here.
	 */
	private int isCompletedTask;
	private String textPerTask;
	/**
	 * Read together with totalTimesPerTask, for example 2 of 5 times done. Nothing here keeps this
	 * value at or below the total.
	 */
	private int currentTimesPerTask;
	private int totalTimesPerTask;

	/**
	 * Returns the fixed version id 1L. Changing that constant stops objects serialized earlier
	 * from being read back.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}

	private String taskUrl;

	public int getCentCountPerTask() {
		return centCountPerTask;
	}

	public void setCentCountPerTask(int centCountPerTask) {
		this.centCountPerTask = centCountPerTask;
	}

	public String getTextPerTask() {
		return textPerTask;
	}

	public void setTextPerTask(String textPerTask) {
		this.textPerTask = textPerTask;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int getIsCompletedTask() {
		return isCompletedTask;
	}

	public void setIsCompletedTask(int isCompletedTask) {
		this.isCompletedTask = isCompletedTask;
	}

	public int getCurrentTimesPerTask() {
		return currentTimesPerTask;
	}

	public void setCurrentTimesPerTask(int currentTimesPerTask) {
		this.currentTimesPerTask = currentTimesPerTask;
	}

	public int getTotalTimesPerTask() {
		return this.totalTimesPerTask;
	}

	public void setTotalTimesPerTask(int totalTimesPerTask) {
		this.totalTimesPerTask = totalTimesPerTask;
	}

}
