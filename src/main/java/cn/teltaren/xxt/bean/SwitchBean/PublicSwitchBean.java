/*
 * Extends the shared response base with two payloads, a list of message type pairs and a tip
 * message object. Both are plain references: each setter stores what it is given, and each getter
 * returns that same reference. Either one is null until it is set.
 */
package cn.teltaren.xxt.bean.SwitchBean;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * 公共的开关，用于切换某些UI的显示隐藏
 */
public class PublicSwitchBean extends BaseResponse {
	/**
	 * The getter hands back this exact list, so changes made to the returned list also change what
	 * this object holds.
	 */
	private List<HideMsgSendType> hideMsgSendTypeList;
	/**
	 * @return the hideMsgSendTypeList*/
	
	public List<HideMsgSendType> getHideMsgSendTypeList() {
		return hideMsgSendTypeList;
	}

	/**
	 * @param hideMsgSendTypeList the hideMsgSendTypeList to set
	 */
	public void setHideMsgSendTypeList(List<HideMsgSendType> hideMsgSendTypeList) {
		this.hideMsgSendTypeList = hideMsgSendTypeList;
	}

	private TipMsgObject tipMsgObject;

	public TipMsgObject getTipMsgObject() {
		return tipMsgObject;
	}

	public void setTipMsgObject(TipMsgObject tipMsgObject) {
		this.tipMsgObject = tipMsgObject;
	}
}
