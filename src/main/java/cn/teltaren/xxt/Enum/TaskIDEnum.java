package cn.teltaren.xxt.Enum;

/**
 * 积分任务编号（CentsRecord 上报的 taskId），与平台的任务列表（100119）中的 taskId 对应
 */
public enum TaskIDEnum {
	/** 分享 */
	SHARE(1),
	/** 班级群聊天 */
	GROUPMESSAGE(2),
	/** 亲友团聊天 */
	PARENTMESSAGE(3);

	/**
	 * These values must equal the platform's taskIds, because they are what gets reported.
	 */
	private final long taskId;

	TaskIDEnum(long taskId) {
		this.taskId = taskId;
	}

	public long getTaskId() {
		return taskId;
	}
}
