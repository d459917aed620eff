/*
 * Holds two long values, go and leave, for one day's parent attendance query; each stays 0 when it
 * was never set.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * 查询当天的家长考勤信息的自定义实体
 */
public class ParentAttendanceBean implements Serializable
		{
	private static final long serialVersionUID = -4929022471205572424L;
	
	private long go;//上学

	private long leave;//放学
		
	public long getGo() 
	{
		return go;
	}

	public void setGo(long go) 
	{
		this.go = go;
	}

	public long getLeave() 
	{
		return leave;
	}

	public void setLeave(long leave) 
	{
		this.leave = leave;
	}
}
