/*
 * View holder for an incoming audio chat row: name, time, audio container, play icon, length and
 * read-state labels, plus a round avatar.
 */
package cn.teltaren.xxt.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.view.CircleImageView;

/**左侧音频ViewHolder**/
public class ViewHolderAudioLeft {
    public TextView tvName;
    public TextView left_chat_time;
    public LinearLayout llAudio;
    public ImageView ivPlay;
    public TextView tvAudioLength;
    public TextView tvReaded;
    public CircleImageView civIcon;
}
