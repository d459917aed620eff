package cn.teltaren.ssp.xxtUitl.audio;

/**
 *         Android 音频录制状态回调监听器
 */

public interface AudioStatusListener {
	/**
	 * 准备录音
	 */
	public void onRecordPrepare();

	/**
	 * 开始录音
	 */
	public void onRecordStart();

	/**
	 * 结束录音
	 * 
	 * @param strPath
	 *            音频文件名
	 * @param nRecTime
	 *            录音时长
	 */
	public void onRecordStop(String strPath, int nRecTime);

	/**
	 * 录音失败。
	 */
	public void onRecordError();

	/**
	 * 说话时间不够长
	 */
	public void onRecordTooShort();

	/**
	 * 播放音频
	 */
	public void onPlayStart();

	/**
	 * 播放结束
	 */
	public void onPlayCompletion();
}
