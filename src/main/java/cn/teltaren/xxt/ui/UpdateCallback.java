/*
 * Callback that reports a ShareDocumentListBean item's progress value together with its maximum.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.xxt.bean.ShareDocumentListBean;

public interface UpdateCallback {
	public void startProgress(ShareDocumentListBean item,int progress,int max);
}
