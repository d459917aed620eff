/*
 * Lists recorded clips as rows that show a duration and play the clip's audio when tapped; a long
 * press reveals a mark that deletes the row. All rows share one AudioUtility, one
 * ChatAudioStatusListener and one playing animation. getView binds each row and wires its
 * handlers, the row click goes through showAudios to playAudio, and playAudio decides whether to
 * start, switch or stop playback. stopPlayAudio lets the owner halt whatever is playing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.DymicBean;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;

import java.util.List;

@SuppressLint("NewApi")
public class DymicVideoAdapter extends BaseAdapter {
	private Context mContext;
	List<DymicBean> videoFileList;
	
	  private ChatAudioStatusListener chatAudioStatusListener;
		private LayoutInflater inflater;
		AnimationDrawable mAudioBtnAnimLeft;
		private AudioUtility mAudioUtility;
		
		
	
	
	/**
	 * The listener and the utility are linked both ways: the utility is built with the listener,
	 * then the listener is handed the utility. The animation is loaded once here and reused by
	 * every row.
	 */
	public DymicVideoAdapter(Context mContext,List<DymicBean>videoFileList){
		this.videoFileList=videoFileList;
		this.mContext=mContext;
		inflater=LayoutInflater.from(this.mContext);
		chatAudioStatusListener=new ChatAudioStatusListener(mContext);
		mAudioUtility = new AudioUtility(mContext, chatAudioStatusListener);
		chatAudioStatusListener.setAudioUtility(mAudioUtility);
		
        mAudioBtnAnimLeft = (AnimationDrawable) mContext
                .getResources().getDrawable(
                        R.anim.public_voice_playing_left_anim);

		
	}

	@Override
	public int getCount() {
		return videoFileList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; getView reads the bean straight from
		// videoFileList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position,  View convertView,
			ViewGroup parent) {
		ViewHolder mHolder = null;
		final DymicBean bean=videoFileList.get(position);
		// A new row inflates the layout once and caches its views in a ViewHolder stored as the
		// tag; a recycled row reuses that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dymic_video_adapter,null);
			mHolder = new ViewHolder();
			mHolder.deleteMark = (ImageView)convertView.findViewById(R.id.delete_markView);
			mHolder.video_image=(ImageView)convertView.findViewById(R.id.video_image);
			mHolder.video_text=(TextView)convertView.findViewById(R.id.video_text);
			mHolder.rl=(RelativeLayout)convertView.findViewById(R.id.rl_radio_layout);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		final ImageView deleteMark = mHolder.deleteMark;
		// A long press only reveals the delete mark; returning false leaves the event unconsumed.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				deleteMark.setVisibility(View.VISIBLE);
				
				return false;
			}
		});
		mHolder.deleteMark.setTag(position+"");
				mHolder.deleteMark.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Removes the entry at the position this row was bound with, then redraws
						// the list, which rebinds every visible row.
						videoFileList.remove(position);
						DymicVideoAdapter.this.notifyDataSetChanged();
						
						
						
						
						
						
					}
				});
				// Each binding hides the mark again, so a recycled row never carries over a mark
				// shown for another entry.
				mHolder.deleteMark.setVisibility(View.GONE);
				// The duration is followed by a double quote, so a duration of 12 shows as 12".
				mHolder.video_text.setText(bean.getDuration()+ "\"");
	// Clicks on the whole row layout start or stop audio, and the image view carries the
	// animation.
	showAudios(bean.getFilePaht().getPath(), mHolder.rl,mHolder.video_image);
		
		return convertView;
	}
	 static class ViewHolder {
			
			ImageView deleteMark;
			ImageView video_image;
			RelativeLayout rl;
			TextView video_text;
			
		}
	 private void showAudios(final String filePath, ImageView anim_audio) {
			
			anim_audio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					ImageView iv_audio_anim = (ImageView) v;
					if (!StringUtil.isEmpty(filePath)) {

					
							String fileName = filePath.substring(filePath
									.lastIndexOf("/") + 1);
						playAudio(iv_audio_anim, mAudioBtnAnimLeft, fileName);
						

					
					}
					
				}
			});
		}
	 private void showAudios(final String filePath,View v, final ImageView anim_audio) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (!StringUtil.isEmpty(filePath)) {
							// Only the name after the last slash goes to playback: "/x/y/a.amr"
							// gives "a.amr", and a path with no slash is passed whole because
							// lastIndexOf returns -1.
							String fileName = filePath.substring(filePath
									.lastIndexOf("/") + 1);

							playAudio(anim_audio, mAudioBtnAnimLeft, fileName);

					}
				}
			});
		}
	 /**
	  * Acts as a toggle. With nothing playing, it binds the listener to this view and plays. A tap
	  * on the view that is already playing stops it. A tap on any other view rebinds the listener
	  * to the new view and plays the new file.
	  */
	 final void playAudio(ImageView iv_audio_anim,
				AnimationDrawable animation, String fileName) {
			iv_audio_anim.setTag("2");
				if (mAudioUtility.getAudioOnPlay() == null) {
					chatAudioStatusListener.init(iv_audio_anim, animation);
					mAudioUtility.playAudio(fileName);
				} else {
					if (iv_audio_anim == chatAudioStatusListener
							.getPlayView()) {
						mAudioUtility.stopPlayAudio();
					} else {
						chatAudioStatusListener.init(iv_audio_anim, animation);
						mAudioUtility.playAudio(fileName);
				}
			}
		}
	 /**
	  * Stops playback only when something is playing.
	  */
	 public void stopPlayAudio() {
			if (mAudioUtility.getAudioOnPlay() != null) {
				mAudioUtility.stopPlayAudio();
			}
		}

}
