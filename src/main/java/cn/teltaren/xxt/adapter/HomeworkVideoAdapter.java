/*
 * Lists recorded audio clips with their length, plays or stops a clip when its icon is tapped, and
 * removes a clip after a long press shows its delete mark and that mark is tapped. All rows share
 * one AudioUtility and listener pair, and the listener tracks which view is playing, so a tap can
 * tell whether to stop or switch clips. Deletion removes from the list reference passed to the
 * constructor, so the caller's list shrinks too. Callers can use stopPlayAudio to end playback
 * from outside the list.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.xxt.bean.DymicBean;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;

import homework.cn.qtone.xxt.R;

import java.util.List;

@SuppressLint("NewApi")
public class HomeworkVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	List<DymicBean> videoFileList;
	
	private Context mContext;
	private ChatAudioStatusListener chatAudioStatusListener;
	private AudioUtility mAudioUtility ;
	AnimationDrawable mAudioBtnAnimLeft;

	public HomeworkVideoAdapter(Context mContext, List<DymicBean> videoFileList) {
		this.videoFileList = videoFileList;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(this.mContext);
		// The listener and the audio utility refer to each other: the utility is built with the
		// listener, then handed back to it.
		chatAudioStatusListener = new ChatAudioStatusListener(this.mContext);
		mAudioUtility = new AudioUtility(this.mContext, chatAudioStatusListener);
		chatAudioStatusListener.setAudioUtility(mAudioUtility);
		// One animation instance is shared by every row and handed to the listener for whichever
		// view is playing.
		mAudioBtnAnimLeft = (AnimationDrawable) this.mContext.getResources().getDrawable(R.anim.public_voice_playing_left_anim);
	}

	@Override
	public int getCount() {
		return videoFileList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DymicBean videoB = videoFileList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dymic_video_adapter, null);
			holder = new ViewHolder();
			holder.deleteMark = (ImageView) convertView.findViewById(R.id.delete_markView);
			holder.video_image = (ImageView) convertView.findViewById(R.id.video_image);
			holder.video_text = (TextView) convertView.findViewById(R.id.video_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImageView deleteMark = holder.deleteMark ;
		// Returning false leaves the long press unconsumed.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				deleteMark.setVisibility(View.VISIBLE);
				return false;
			}
		});
		
		holder.deleteMark.setTag(position + "");
		holder.deleteMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the position captured at bind time, then refreshes so every row
				// rebinds and captures its new index.
				videoFileList.remove(position);
				notifyDataSetChanged();
			}
		});
		// The delete mark is hidden on every bind, so it stays visible only until the next refresh
		// or recycle.
		holder.deleteMark.setVisibility(View.GONE);
		// The duration is divided by 1000 and shown as seconds, followed by a double-quote mark.
		holder.video_text.setText((videoB.getDuration()/1000)+"\"");
		showAudios(videoB.getFilePaht().getPath(), holder.video_image);
		
		return convertView;
	}

	static class ViewHolder {
		
		ImageView video_image;
		TextView video_text;
		ImageView deleteMark;
		
	}
	
	/**
	 * 展示录音
	 * @param filePath
	 * @param video_image
	 */
	private void showAudios(final String filePath,ImageView video_image){
		//绑定点击事件，点击播放语音
        video_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView imageView = (ImageView) v;
				if(!StringUtil.isEmpty(filePath)){
					// Only the part after the last '/' is passed on; a path with no '/' gives -1
					// here, so the whole string is used.
					int end = filePath.lastIndexOf("/");
					String fileName = filePath.substring(end+1);
					playAudio(imageView,mAudioBtnAnimLeft,fileName);
				}
			}
		});
	}
	
	/**
	 * If nothing is playing, binds the listener to this view and plays. Tapping the view that is
	 * playing stops it. Tapping any other view rebinds the listener and starts the new clip.
	 */
	final void playAudio(ImageView playView,AnimationDrawable animdr,String fileName) {
		playView.setTag("2");
		if (mAudioUtility.getAudioOnPlay() == null){
			chatAudioStatusListener.init(playView, animdr);
			mAudioUtility.playAudio(fileName);
		}
		else if (playView == chatAudioStatusListener.getPlayView()){
			mAudioUtility.stopPlayAudio();
		}
		else {
			chatAudioStatusListener.init(playView, animdr);
			mAudioUtility.playAudio(fileName);
		}
	}
	/**
	 * 停止播放语音 全局调用
	 */
	public void stopPlayAudio(){
		// Stops only when a clip is playing; otherwise it does nothing.
		if (mAudioUtility.getAudioOnPlay() != null){
			mAudioUtility.stopPlayAudio();
		}
	}
	
}
