/*
 * Binds a list of Audio clips to rows that show a duration label, a play icon and a delete mark,
 * and plays a clip when its icon is tapped. If no local file exists yet, the clip is first
 * downloaded into the audio cache. The constructor creates one AudioUtility and one
 * ChatAudioStatusListener per adapter and links them to each other. As a result, every row shares
 * one player and one playing animation. playAudio uses what that shared player reports to decide
 * whether to start, switch or stop, and stopPlayAudio lets the owner stop playback from outside.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;

import java.io.File;
import java.util.List;

/**
 * 
 *         Audio资源的适配器
 */
public class AudioAdapter extends BaseAdapter {

	Context mContext;
	
	/**音频集合**/
	List<Audio> audioList;
	/**是否是动态的界面**/
	private boolean isDynamic = false;
	private AudioUtility mAudioUtility;
	private ChatAudioStatusListener chatAudioStatusListener;
	/**
	 * A single animation drawable is shared by every row; playAudio hands it to whichever icon is
	 * currently playing.
	 */
	AnimationDrawable mAudioBtnAnimLeft;
	private LayoutInflater inflater;

	public AudioAdapter(Context mContext, List<Audio> audioList , boolean isDynamic) {
		super();
		this.audioList = audioList;
		this.mContext = mContext;
		this.isDynamic = isDynamic;
		this.inflater = LayoutInflater.from(mContext);
		// The listener is created first and passed into AudioUtility, then setAudioUtility
		// completes the two-way link; both objects are needed before any playAudio call.
		chatAudioStatusListener = new ChatAudioStatusListener(mContext);
		mAudioUtility = new AudioUtility(mContext, chatAudioStatusListener);
		chatAudioStatusListener.setAudioUtility(mAudioUtility);
		// 创建左侧声音播放动画
		mAudioBtnAnimLeft = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.public_voice_playing_left_anim);
	}

	@Override
	public int getCount() {
		// The count reads audioList directly, so a removal by the delete mark shows up after
		// notifyDataSetChanged.
		return audioList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Audio; code that needs the clip must index
		// audioList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Audio audio = audioList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dymic_video_adapter, null);
			holder = new ViewHolder();
			holder.deleteMark = (ImageView) convertView.findViewById(R.id.delete_markView);
			holder.audio_image = (ImageView) convertView.findViewById(R.id.video_image);
			holder.video_text = (TextView) convertView.findViewById(R.id.video_text);
			// tag绑定
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final copy so the listeners below can capture this row's delete mark.
		final ImageView deleteMark = holder.deleteMark;
		if(isDynamic){
			// The long-press listener is only installed when isDynamic is true; isDynamic is fixed
			// for the adapter's lifetime, so every row of one adapter behaves the same.
			holder.video_text.setOnLongClickListener(new View.OnLongClickListener() {
			
				@Override
				public boolean onLongClick(View v) {
					deleteMark.setVisibility(View.VISIBLE);
					return true;
				}
			});
		}
		
		// The delete mark starts visible only on dynamic screens in the cn.teltaren.xxt.zhejiang
		// package; elsewhere it appears only after a long press on the duration text.
		if(isDynamic && "cn.teltaren.xxt.zhejiang".equals(mContext.getPackageName())){
			holder.deleteMark.setVisibility(View.VISIBLE);
		}else{
			holder.deleteMark.setVisibility(View.GONE);
		}
		
		holder.deleteMark.setTag(position + "");
		holder.deleteMark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes by the position captured when this row was bound, then
				// notifyDataSetChanged rebinds all visible rows.
				audioList.remove(position);
				notifyDataSetChanged();
			}
		});
		
		// Integer division truncates, so a duration of 4500 is shown as 4".
		holder.video_text.setText(audio.getDuration()/1000 + "\"");
		
		holder.video_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the duration text hides a visible delete mark only in the
				// cn.teltaren.xxt.android.teacher package.
				if(mContext.getPackageName().equals("cn.teltaren.xxt.android.teacher") && deleteMark.getVisibility() == View.VISIBLE){
					deleteMark.setVisibility(View.GONE);
				}
				
			}
		});
		//点击播放语音监听
		initAudioImageView(audio,  holder.audio_image);
		return convertView;
	}

	private void initAudioImageView(final Audio audio, ImageView image) {
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ImageView imageView = (ImageView)v;
				String filePath = audio.getFilePath();
				String url = audio.getUrl();
				// When both the local path and the URL are null, the tap does nothing.
				if (filePath != null || url != null) {
					String fileName;
					// Without a local path the name is the URL's last segment, stored under the
					// audio cache; a URL ending in "/a/b.amr" gives "b.amr" in that folder.
					if(filePath == null){
						fileName = url.substring(url.lastIndexOf("/")+1);
						filePath = FileManager.getAudioCachePath(mContext) + File.separator + fileName;
					}else{
						fileName = filePath.substring(filePath.lastIndexOf("/")+1);
					}
					final File file = new File(filePath);
					// An existing file is played at once; otherwise it is downloaded to the same
					// path, so the next tap finds it.
					if (file.exists()) {
						playAudio(imageView, mAudioBtnAnimLeft,
								fileName);
					} else {
						FileDownload.downloadFileCallBack(url, filePath ,new FileDownload.FileDownloadCallBack() {

							@Override
							public void downloadSuccess(File file) {
								// On success the file name is taken again from the downloaded
								// file's absolute path before playback.
								String filepath = file.getAbsolutePath();
								String fileName = filepath.substring(filepath.lastIndexOf("/")+1);
								playAudio(imageView,
										mAudioBtnAnimLeft, fileName);
							}

							@Override
							public void downloadFiled(Throwable error) {
								// A failed download only shows a toast; no playback starts.
								ToastUtil.showToast(mContext, "语音下载失败");
							}
						});
					}
				}
			}
		});
	}

	/**
	 * 播放声音
	 * 
	 * @param imageView
	 * @param anim
	 * @param fileName
	 */
	final void playAudio(ImageView imageView, AnimationDrawable anim,
			String fileName) {
		imageView.setTag("2");
		// There are three cases: nothing playing starts this clip; tapping the icon that is
		// playing stops it; tapping another icon rebinds the listener to the new icon and plays
		// the new clip.
		if (mAudioUtility.getAudioOnPlay() == null) {
			// 点击直接播放
			chatAudioStatusListener.init(imageView, anim);
			mAudioUtility.playAudio(fileName);
		} else {
			// 点击正在播放的音频则停止，否则播放新点的音频
			if (imageView == chatAudioStatusListener.getPlayView()) {
				mAudioUtility.stopPlayAudio();
			} else {
				chatAudioStatusListener.init(imageView, anim);
				mAudioUtility.playAudio(fileName);
			}
		}
	}

	/**停止播放语音**/
	public void stopPlayAudio() {
		// Stops only when the player reports a clip in progress.
		if(mAudioUtility.getAudioOnPlay() != null){
			mAudioUtility.stopPlayAudio();
		}
	}
	
	/**
	 * Caches the three child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView deleteMark;
		ImageView audio_image;
		TextView video_text;
	}
}
