/*
 * Plain holder for a message type code and its subtype code, both ints that stay 0 until a setter
 * assigns them.
 */
package cn.teltaren.xxt.bean.SwitchBean;

public class HideMsgSendType {
	private int sendType; // 消息类型(1表示：消息，2表示留言，3表示邀请函，4表示作业，5表示公告)
	private int subSendType;// 消息子类型(1表示：消息，除去考勤后改成考勤)

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public int getSubSendType() {
		return subSendType;
	}

	public void setSubSendType(int subSendType) {
		this.subSendType = subSendType;
	}

}
