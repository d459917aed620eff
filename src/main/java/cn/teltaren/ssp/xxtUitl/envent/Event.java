/*
 * Payload types passed between components: ItemListEvent carries three SendGroupsMsgBean lists,
 * and SynDataEvent is an empty marker type.
 */
package cn.teltaren.ssp.xxtUitl.envent;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.util.ArrayList;

public class Event {

	/**
	 * 更新最新消息事件
	 */
	public static class ItemListEvent {

		public ArrayList<SendGroupsMsgBean> msglist;
		public ArrayList<SendGroupsMsgBean> classgrouplist;
		public ArrayList<SendGroupsMsgBean> toolsmsglist;//工具消息

		/**
		 * The argument order is msglist, toolsmsglist, classgrouplist, which differs from the
		 * field order; the lists are stored by reference.
		 */
		public ItemListEvent(ArrayList<SendGroupsMsgBean> msglist, ArrayList<SendGroupsMsgBean> toolsmsglist, ArrayList<SendGroupsMsgBean> classgrouplist) {
			super();
			this.msglist = msglist;
			this.classgrouplist = classgrouplist;
			this.toolsmsglist = toolsmsglist;
		}

		/**
		 * getItems and setItems work on msglist; the fields are also public, so both routes reach
		 * the same list.
		 */
		public ArrayList<SendGroupsMsgBean> getItems() {
			return msglist;
		}

		public void setItems(ArrayList<SendGroupsMsgBean> msglist) {
			this.msglist = msglist;
		}

		public ArrayList<SendGroupsMsgBean> getClassGroupItems() {
			return classgrouplist;
		}

		public void setClassGroupItems(ArrayList<SendGroupsMsgBean> classgrouplist) {
			this.classgrouplist = classgrouplist;
		}

		public ArrayList<SendGroupsMsgBean> getToolsmsglist() {
			return toolsmsglist;
		}

		public void setToolsmsglist(ArrayList<SendGroupsMsgBean> toolsmsglist) {
			this.toolsmsglist = toolsmsglist;
		}

	}

	/** 消息发送结果已写入数据库，界面按数据库重新加载 */
	public static class SynDataEvent {
	}

}
