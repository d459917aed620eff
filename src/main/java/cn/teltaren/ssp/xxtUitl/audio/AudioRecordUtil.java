/*
 * Records microphone audio into AMR temp files in the audio cache directory, and plays or deletes
 * those files by name, reporting each step to a RecordListener. recordAudioBegin creates the file,
 * prepares and starts a MediaRecorder, and posts mrunnable so that recordAudioEnd runs after 60 s
 * unless it is called first. recordAudioEnd stops the recorder, measures the file with a
 * MediaPlayer, and either reports its whole-second length or deletes it. isStopRecord and mStatus
 * are shared between these methods and stop a second begin from replacing a running recorder.
 * playAudio keeps one player in mMediaPlayer and the name it plays in mAudioOnPlay.
 */
package cn.teltaren.ssp.xxtUitl.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.listener.RecordListener;

import java.io.File;
import java.io.IOException;

/**
 * Android 音频工具类
 * 
 *         功能：1）录音 2）播放 3）删除4）停止播放
 * 
 */
@SuppressLint("NewApi")
public class AudioRecordUtil {

	public enum RecordAudioStatus { // 录音状态

		ePrepare, // 准备状态
		eStart, // 开始录音
		eStop, // 停止录音
	}

	private static final String TAG = AudioUtility.class.getSimpleName();
	private static final int MAX_RECORED_TIME = 60000; // 默认最大录音时间 60s
	private static final String TEMP_FILE_PREFIX = "xxtTemp_"; // 临时文件前缀
	private static final String TEMP_FILE_SUFFIX = ".amr"; // 临时文件后缀
	public static final float MAXIMUM_AUDIO_TIME_LENGTH = 60; // 最长音频消息的时间长度

	/**
	 * Both lengths are in seconds; recordAudioEnd compares the truncated duration against
	 * MINIMUM_AUDIO_TIME_LENGTH.
	 */
	public static final float MINIMUM_AUDIO_TIME_LENGTH = 1; // 最短音频消息的时间长度
	/**
	 * Bits per second, passed to setAudioEncodingBitRate for the AMR_NB encoder.
	 */
	private static final int BIT_RATE = 10240; // 音频编码码率

	private RecordAudioStatus mStatus = RecordAudioStatus.eStop; // 录音状态
	private Context mContext;

	// 录音对象
	private MediaRecorder mMediaRecorder;
	private File mRecAudioFile; // 录音临时文件

	// 音频播放器
	private MediaPlayer mMediaPlayer;
	/**
	 * True while no recorder is running. recordAudioBegin clears it after onRecordStart is
	 * reported, and recordAudioEnd sets it back, so it gates both a repeated begin and the stop
	 * path.
	 */
	private boolean isStopRecord = true;

	public String getAudioOnPlay() {
		return mAudioOnPlay;
	}

	private Handler mhandler;
	String mAudioOnPlay = null; // 正在播放的音频名称

	public AudioRecordUtil(Context context, RecordListener listener) {
		mContext = context;
		mStatusListener = listener;
		mhandler = new Handler();
	}

	public void recordAudioBegin() {
		LogUtil.showLog(TAG, "开始录音");
		// A second begin while recording reports an error and returns, leaving the running
		// recorder and temp file untouched.
		if (!isStopRecord) {
			// 正在录音时再次开始，回调错误
			if (mStatus != RecordAudioStatus.eStop) {
				if (mStatusListener != null)
					mStatusListener.onRecordError();
			}
			return;
		}
		try {
			// 临时文件
			String sCacheDir = FileManager.getAudioCachePath(mContext);
			File cacheFile = new File(sCacheDir);
			if (!cacheFile.exists())
				cacheFile.mkdirs();

			// The timer is posted before the file and recorder are set up. If setup throws, the
			// timer still fires later, but recordAudioEnd then only resets mStatus because
			// isStopRecord is still true.
			mhandler.postDelayed(mrunnable, MAX_RECORED_TIME);
			mRecAudioFile = File.createTempFile(TEMP_FILE_PREFIX,
					TEMP_FILE_SUFFIX, cacheFile);
			LogUtil.showLog(TAG,
					"创建临时文件:" + mRecAudioFile.getAbsolutePath());

			// 创建 MediaRecorder对象
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置 AMR编码格式
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mMediaRecorder.setAudioEncodingBitRate(BIT_RATE);
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
			mStatus = RecordAudioStatus.ePrepare;
			// prepare comes after the source, format, encoder, bit rate and output file are set,
			// which is the order MediaRecorder needs; an IOException here goes to the first catch.
			mMediaRecorder.prepare();

			if (mStatusListener != null)
				mStatusListener.onRecordPrepare();

			// onRecordPrepare runs synchronously above. If it called recordAudioEnd, mStatus is
			// now eStop, start is skipped, and the listener receives onRecordTooShort below.
			if (mStatus == RecordAudioStatus.ePrepare) {
				mStatus = RecordAudioStatus.eStart;
				mMediaRecorder.start();
				LogUtil.showLog(TAG, "开始录音...");
			}
			if (mStatusListener != null) {
				// 录音状态异常，回调开始录音失败
				if (mStatus == RecordAudioStatus.eStart) {
					mStatusListener.onRecordStart();
					isStopRecord = false;
				} else {
					mStatusListener.onRecordTooShort();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (mStatusListener != null)
				mStatusListener.onRecordError();
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Runtime failures from the recorder setters, prepare or start land here; the recorder
			// is released so the next begin builds a new one.
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			if (mStatusListener != null)
				mStatusListener.onRecordError();
		}
	}

	Runnable mrunnable = new Runnable() {

		@Override
		public void run() {
			recordAudioEnd();
		}
	};

	/**
	 * Called directly or by mrunnable once MAX_RECORED_TIME has passed. When no recorder is
	 * running, it only clears the timer and sets mStatus to eStop.
	 */
	public void recordAudioEnd() {
		mhandler.removeCallbacks(mrunnable);
		mStatus = RecordAudioStatus.eStop;

		if (!isStopRecord && mMediaRecorder != null) {
			try {
				try {
					// Blocks the calling thread for one second while the recorder keeps capturing,
					// so the stored audio runs about a second past this call.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Errors from stop are only printed; release below still runs, so the recorder is
				// always freed and isStopRecord is reset.
				mMediaRecorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			LogUtil.showLog(TAG, "结束录音...");
			isStopRecord = true;

			// With no listener, the file is neither measured nor deleted.
			if (mStatusListener != null) {
				if (mRecAudioFile == null) {
					mStatusListener.onRecordError();
					return;
				} else {
					MediaPlayer mp = new MediaPlayer();
					try {
						mp.setDataSource(mContext,
								Uri.fromFile(mRecAudioFile));
						mp.prepare();
						// The duration comes from preparing a separate MediaPlayer on the finished
						// file and is truncated to whole seconds. For example, 950 ms gives 0 and
						// counts as too short, while 1999 ms gives 1 and is reported as 1.
						final int millisecond = mp.getDuration();
						final int second = millisecond / 1000;

						if (second < MINIMUM_AUDIO_TIME_LENGTH) {
							// 音频小于最小时间上限
							if (mRecAudioFile.exists())
								mRecAudioFile.delete();

							mStatusListener.onRecordTooShort();
						} else {
							// 录音成功
							mStatusListener.onRecordStop(
									mRecAudioFile.getName(), second);
						}

						mp.release();
					} catch (IllegalArgumentException e) {
						// On any failure while measuring, the recording is reported as an error
						// and its file is removed.
						e.printStackTrace();
						mStatusListener.onRecordError();
						if (mRecAudioFile.exists())
							mRecAudioFile.delete();
					} catch (SecurityException e) {
						e.printStackTrace();
						mStatusListener.onRecordError();
						if (mRecAudioFile.exists())
							mRecAudioFile.delete();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						mStatusListener.onRecordError();
						if (mRecAudioFile.exists())
							mRecAudioFile.delete();
					} catch (IOException e) {
						e.printStackTrace();
						mStatusListener.onRecordError();
						if (mRecAudioFile.exists())
							mRecAudioFile.delete();
					}
				}
			}
		}
	}

	RecordListener mStatusListener;

	/**
	 * 播放音频
	 * 
	 * @param sAudioName
	 *            音频名称
	 */
	public void playAudio(String sAudioName) {
		String sAudioPath = FileManager.getAudioCachePath(mContext)
				+ File.separator + sAudioName;
		File file = new File(sAudioPath);
		// Only names of files that exist in the audio cache directory are played; any other name
		// returns without a callback.
		if (file == null || !file.exists()) {
			return;
		}

		if (mMediaPlayer != null) {
			// 重复播放一个音频
			if (mAudioOnPlay != null && mAudioOnPlay.equals(sAudioName)) {
				// Requesting the name that is already playing acts as a toggle: the current player
				// is stopped and released, and nothing new starts.
				if (mStatusListener != null)
					mStatusListener.onPlayCompletion();
				mAudioOnPlay = null;

				try {
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
				return;
			} else {
				// A different name first ends the current playback, reporting onPlayCompletion,
				// then falls through to start the new file.
				if (mStatusListener != null)
					mStatusListener.onPlayCompletion();
				mAudioOnPlay = null;
				// 播放新音频
				try {
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}

		mMediaPlayer = new MediaPlayer();
		boolean prepared = false;
		try {
			mMediaPlayer.setDataSource(mContext, Uri.fromFile(file));
			mMediaPlayer.prepare();
			prepared = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If setDataSource or prepare failed above, the player is released and start() is skipped.
		if (!prepared) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			return;
		}
		mMediaPlayer.start();
		if (mStatusListener != null)
			mStatusListener.onPlayStart();
		// The name is stored only after start succeeds, so getAudioOnPlay returns it only while
		// that file plays.
		mAudioOnPlay = sAudioName;

		mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// When playback reaches the end, the listener is told, the name is
						// cleared, and this player is stopped and released.
						if (mStatusListener != null)
							mStatusListener.onPlayCompletion();
						mAudioOnPlay = null;
						mp.stop();
						mp.release();
					}
				});
	}

	/**
	 * 删除音频
	 * 
	 * @param context
	 * @param sAudioName
	 *            音频名称
	 */
	public static void deleteAudio(Context context, String sAudioName) {
		// Null or empty names return at once, so the path built below always names a file inside
		// the cache directory rather than the directory itself.
		if (sAudioName == null || sAudioName.equals(""))
			return;

		String sCacheDir = FileManager.getAudioCachePath(context);
		sCacheDir = sCacheDir + File.separator + sAudioName;
		File delFile = new File(sCacheDir);
		if (delFile.exists())
			delFile.delete();
	}

	/**
	 * Reports onPlayCompletion and clears the name even when nothing is playing. release sits in
	 * finally so the player is freed even if stop throws.
	 */
	public void stopPlayAudio() {
		if (mStatusListener != null)
			mStatusListener.onPlayCompletion();
		mAudioOnPlay = null;

		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mMediaPlayer.release();
			}
		}
		mMediaPlayer = null;
	}
}
