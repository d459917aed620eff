package cn.teltaren.xxt.http.imp;

import cn.teltaren.xxt.bean.ContactsBean;

/**
 * Callback for contact lookups. It passes the raw result string, the parsed contacts and a module
 * code.
 */
public interface IContactsApiCallBack {
	
	/**
	 * http请求结果
	 * @param HttpResult 结果值
	 * @param contacts 联系人数据
	 * @param modul 模块
	 */
	public void onGetResult(String HttpResult , ContactsBean contacts , int modul);
}
