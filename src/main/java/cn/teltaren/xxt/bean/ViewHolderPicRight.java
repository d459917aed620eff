/*
 * View holder for an outgoing picture chat row: time, name, picture and avatar views, plus a
 * send-failed label and a sending ProgressBar.
 */
package cn.teltaren.xxt.bean;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**右侧图片ViewHolder**/
public class ViewHolderPicRight {
    public TextView right_chat_time;
    public TextView tvName;
    public TextView tvPicRightSendFailed;
    public ProgressBar pbPicRightSending;
    public ImageView ivPic;
    public ImageView civIcon;
}
