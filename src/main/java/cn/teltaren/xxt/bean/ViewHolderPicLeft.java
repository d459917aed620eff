/*
 * View holder for an incoming picture chat row: time, name, picture and avatar views.
 */
package cn.teltaren.xxt.bean;

import android.widget.ImageView;
import android.widget.TextView;

/**左侧图片ViewHolder**/
public class ViewHolderPicLeft {
    public TextView right_chat_time;
    public TextView tvName;
    public ImageView ivPic;
    public ImageView civIcon;
}
