package cn.teltaren.xxt.listener;

/**
 * 录音监听器
 * 
 *
 */
public interface  RecordListener {
	/**
	 *  准备中
	 */
	void onRecordPrepare();
	
	/**
	 * 开始录音
	 */
	void onRecordStart();
	
	/**
	 * 结束录音
	 */
	void onRecordStop(String path, int length);
	
	/**
	 * 录音时长过短
	 */
	void onRecordTooShort();
	
	/**
	 * 录音失败
	 */
	void onRecordError();
	
	/**
	 * 播放开始
	 */
	void onPlayStart();
	
	/**
	 * 播放完毕
	 */
	void onPlayCompletion();

}
