/*
 * Response for cents details that carries an items list together with three ints: a cent balance,
 * a flag for whether the teacher has classes, and a flag for a single parent role. The fields are
 * spread across the class, but each one has a plain getter and setter pair.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class CentsDetailBeanList extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	   //老师是否存在班级
		 private int teacherHaveClasses;
		  
		   private int centBalance;

		/**
		 * Static accessor for the fixed version id 1L. Keeping that constant unchanged keeps data
		 * serialized earlier readable.
		 */
		public static long getSerialVersionUID() {
			return serialVersionUID;
		}

		public int getTeacherHaveClasses() {
			return teacherHaveClasses;
		}

		public void setTeacherHaveClasses(int teacherHaveClasses) {
			this.teacherHaveClasses = teacherHaveClasses;
		}

		public int getCentBalance() {
			return centBalance;
		}

		public void setCentBalance(int centBalance) {
			this.centBalance = centBalance;
		}
	   
	   
	/**
	 * Writes the inherited cmd field directly, so the field must be visible to subclasses for this
	 * class to compile.
	 */
	@Override
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	private int isOnlyOneParentRole;
	private  ArrayList<CentsDetailBean> items;

	public int getIsOnlyOneParentRole() {
		return isOnlyOneParentRole;
	}

	public void setIsOnlyOneParentRole(int isOnlyOneParentRole) {
		this.isOnlyOneParentRole = isOnlyOneParentRole;
	}

	public ArrayList<CentsDetailBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<CentsDetailBean> items) {
		this.items = items;
	}
}
