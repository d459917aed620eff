/*
 * View holder for an outgoing audio chat row. Besides the audio views it holds a send-failed label
 * and a sending ProgressBar for the send state.
 */
package cn.teltaren.xxt.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.xxt.view.CircleImageView;

/**右侧音频ViewHolder**/
public class ViewHolderAudioRight {
    public TextView right_chat_time;
    public TextView tvName;
    public TextView tvAudioRightSendFailed;
    public ProgressBar pbAudioRightSending;
    public LinearLayout llAudio;
    public ImageView ivPlay;
    public TextView tvAudioLength;
    public CircleImageView civIcon;
}
