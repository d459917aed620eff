/*
 * View holder for a message-notice list row: title, sender, content, time and button TextViews.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;

/**消息通知**/
public class ViewHolderMsgNotify {
    public TextView msg_msgnotify_title_id;
    public TextView msg_msgnotify_from_id;
    public TextView msg_msgnotify_content_id;
    public TextView msg_msgnotify_time_id;
    public TextView msg_msgnotify_button_id;
}
