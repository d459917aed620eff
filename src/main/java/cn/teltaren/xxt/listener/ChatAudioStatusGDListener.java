/*
 * Drives the playing animation of one voice-message ImageView at a time as AudioUtility reports
 * playback status. init resets the previously bound view and stops any audio the utility reports
 * as playing, then binds the new view and its AnimationDrawable. onPlayStart swaps that drawable
 * in and starts it. onPlayCompletion puts back a static icon chosen from the view's tag, using the
 * public_voice_playing icons for flags 0 and 1. setAudioUtility must be called before init, and
 * the recording callbacks do nothing.
 */
package cn.teltaren.xxt.listener;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import cn.teltaren.ssp.xxtUitl.audio.AudioStatusListener;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.xxt.R;

/**
 * 广东版
 */
public class ChatAudioStatusGDListener implements AudioStatusListener {
	ImageView mplayView;
	AnimationDrawable animationDrawable;
	AudioUtility mAudioUtility;

	public ChatAudioStatusGDListener(Context context) {
		super();
	}

	public void setAudioUtility(AudioUtility mAudioUtility) {
		this.mAudioUtility = mAudioUtility;
	}

	public ImageView getPlayView() {
		return mplayView;
	}

	public void setMplayView(ImageView mplayView) {
		this.mplayView = mplayView;
	}

	/**
	 * onPlayCompletion runs before the fields are replaced, so the old view gets its static icon
	 * back instead of keeping the animation. Audio is stopped only when both new arguments are
	 * non-null. mAudioUtility is dereferenced here, so it must already be set.
	 */
	public void init(ImageView playView, AnimationDrawable drawable) {
		// 执行前一个的停止操作
		onPlayCompletion();
		// 停止播放操作
		if (playView != null && drawable != null && mAudioUtility.getAudioOnPlay() != null) {
			mAudioUtility.stopPlayAudio();
		}
		// 保存当前对应的
		this.mplayView = playView;
		this.animationDrawable = drawable;
	}

	@Override
	public void onPlayStart() {
		if (mplayView != null && animationDrawable != null) {
			mplayView.setImageDrawable(animationDrawable);
			animationDrawable.start();
		}
	}

	@Override
	public void onPlayCompletion() {
		if (mplayView != null && animationDrawable != null) {
			
			// The tag stored under this resource id wins; a null or empty value falls back to the
			// plain tag, and both must be Strings because of the casts. For a flag other than 0, 1
			// or 3 the image is left as it is, but the animation still stops.
			String flag = (String) mplayView.getTag(R.drawable.chat_item_audio_left_icon);
			if(flag==null||flag.equals("")){
				flag = (String) mplayView.getTag();
			}
			
			if ("0".equals(flag)) {
				// 如果是发送到其他端的录音，则设置为发送图片
				mplayView.setImageResource(R.drawable.public_voice_playing_right_f4);
			} else if ("1".equals(flag)) {
				// 如果是接受端播放，则设置为接受播放图片
				mplayView.setImageResource(R.drawable.public_voice_playing_left_f4);
			} else if ("3".equals(flag)) {
				mplayView.setImageResource(R.drawable.chat_button_audio);
			}
			animationDrawable.stop();
		}
	}

	@Override
	public void onRecordPrepare() {

	}

	@Override
	public void onRecordStart() {

	}

	@Override
	public void onRecordStop(String path, int recordTime) {
	}

	@Override
	public void onRecordError() {

	}

	@Override
	public void onRecordTooShort() {

	}

}
