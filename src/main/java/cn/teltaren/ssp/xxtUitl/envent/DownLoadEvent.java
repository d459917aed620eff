/*
 * Immutable value holding a download's URL, completed size and action code; all three are final
 * and set only by the constructor, so a posted event stays the same for every subscriber.
 */
package cn.teltaren.ssp.xxtUitl.envent;

/**
 * 文件下载进度事件(EventBus)：下载地址、已完成的大小与文件操作类型
 */
public class DownLoadEvent {

	private final String url;
	private final int completeSize;
	private final int fileAction;

	public DownLoadEvent(String url, int completeSize, int fileAction) {
		this.url = url;
		this.completeSize = completeSize;
		this.fileAction = fileAction;
	}

	public String getUrl() {
		return url;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public int getFileAction() {
		return fileAction;
	}
}
