/*
 * Records microphone audio into AMR temp files in the audio cache directory, plays or deletes them
 * by name, and reports each step to an AudioStatusListener. recordAudioBegin creates the file,
 * starts a MediaRecorder, and posts mrunnable so that recordAudioEnd runs after 61 s unless it is
 * called first. recordAudioEnd stops the recorder, measures the file with a MediaPlayer, and
 * reports whole seconds or deletes the file; cancleAudio stops without any callback and deletes
 * the file. isStopRecord and mStatus are shared by these methods. playAudio keeps one player in
 * mMediaPlayer and the playing name in mAudioOnPlay.
 */
package cn.teltaren.ssp.xxtUitl.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;

import java.io.File;
import java.io.IOException;

/**
 * Android 音频工具类
 * 
 *         功能：1）录音 2）播放 3）删除4）停止播放
 * 
 */
@SuppressLint("NewApi")
public class AudioUtility {

	public enum RecordAudioStatus { // 录音状态

		ePrepare, // 准备状态
		eStart, // 开始录音
		eStop, // 停止录音
	}

	private static final String TAG = AudioUtility.class.getSimpleName();
	/**
	 * Delay for mrunnable in milliseconds: 61000 ms lets a recording run 61 s before
	 * recordAudioEnd ends it.
	 */
	private static final int MAX_RECORED_TIME = 61000; // 默认最大录音时间 61s
	private static final String TEMP_FILE_PREFIX = "xxtTemp_"; // 临时文件前缀
	private static final String TEMP_FILE_SUFFIX = ".amr"; // 临时文件后缀
	private static final int BIT_RATE = 10240; // 音频编码码率

	private RecordAudioStatus mStatus = RecordAudioStatus.eStop; // 录音状态
	private Context mContext;

	// 录音对象
	private MediaRecorder mMediaRecorder;
	private File mRecAudioFile; // 录音临时文件

	// 音频播放器
	private MediaPlayer mMediaPlayer;
	/**
	 * True while no recorder is running. recordAudioBegin clears it after onRecordStart, and
	 * recordAudioEnd and cancleAudio set it back; it gates both a repeated begin and the stop
	 * paths.
	 */
	private boolean isStopRecord = true;

	public String getAudioOnPlay() {
		return mAudioOnPlay;
	}

	private Handler mhandler;
	String mAudioOnPlay = null; // 正在播放的音频名称

	public AudioUtility(Context context, AudioStatusListener listener) {
		mContext = context;
		mStatusListener = listener;
		mhandler = new Handler();
	}

	public void recordAudioBegin() {
		LogUtil.showLog(TAG, "开始录音");
		// Beginning again while recording reports an error and returns, leaving the running
		// recorder untouched.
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
			final File cacheFile = new File(sCacheDir);
			if (!cacheFile.exists())
				cacheFile.mkdirs();

			// Any pending timeout is removed before the timer is posted, so a timer left by a
			// failed setup or a cancelled recording cannot end this recording.
			mhandler.removeCallbacks(mrunnable);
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
			// which is the order MediaRecorder needs.
			mMediaRecorder.prepare();

			if (mStatusListener != null)
				mStatusListener.onRecordPrepare();

			// onRecordPrepare runs synchronously above. If it ended the recording, mStatus is now
			// eStop, start is skipped, and the listener receives onRecordTooShort below.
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
			// An IOException from createTempFile or prepare is reported to the listener as
			// onRecordError.
			e.printStackTrace();
			if (mStatusListener != null)
				mStatusListener.onRecordError();
		} catch (Exception e) {
			// Any other failure from setup, prepare or start releases the recorder and shows a
			// toast instead of calling the listener. isStopRecord stays true, so a later begin can
			// try again.
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			LogUtil.showLog(TAG, "录音失败，可能是权限原因");
			ToastUtil.showToast(mContext, "录音失败，请检查录音权限");
		}
	}

	Runnable mrunnable = new Runnable() {

		@Override
		public void run() {
			recordAudioEnd();
		}
	};

	/**
	 * Stops and releases a running recorder the same way recordAudioEnd does, but makes no
	 * listener callback and leaves mStatus unchanged. It then deletes whatever file mRecAudioFile
	 * points to, whether or not a recording was running.
	 */
	public void cancleAudio() {
		mhandler.removeCallbacks(mrunnable);
		if (!isStopRecord && mMediaRecorder != null) {
			try {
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
		}
		if (mRecAudioFile != null && mRecAudioFile.exists()) {
			mRecAudioFile.delete();
		}
	}

	/**
	 * Called directly or by mrunnable after MAX_RECORED_TIME. When no recorder is running, it only
	 * clears the timer and sets mStatus to eStop.
	 */
	public void recordAudioEnd() {
		mhandler.removeCallbacks(mrunnable);
		mStatus = RecordAudioStatus.eStop;

		if (!isStopRecord && mMediaRecorder != null) {
			try {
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
						// The duration comes from preparing a separate MediaPlayer on the file and
						// is truncated to whole seconds. For example, 950 ms gives 0 and is too
						// short, while 1999 ms gives 1 and is reported as 1.
						final int millisecond = mp.getDuration();
						final int second = millisecond / 1000;

						if (second < 1) {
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

	AudioStatusListener mStatusListener;

	/**
	 * Called only from playAudio's catch blocks, right after a new player is created, so
	 * mMediaPlayer is non-null here.
	 */
	private void releaseUnpreparedPlayer() {
		mMediaPlayer.release();
		mMediaPlayer = null;
	}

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
		try {
			mMediaPlayer.setDataSource(mContext, Uri.fromFile(file));
			mMediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			releaseUnpreparedPlayer();
			return;
		} catch (SecurityException e) {
			e.printStackTrace();
			releaseUnpreparedPlayer();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseUnpreparedPlayer();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			releaseUnpreparedPlayer();
			return;
		}
		// Reached only after prepare succeeded above.
		mMediaPlayer.start();
		if (mStatusListener != null)
			mStatusListener.onPlayStart();
		// The name is stored only after start, so getAudioOnPlay returns it only while that file
		// plays.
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
