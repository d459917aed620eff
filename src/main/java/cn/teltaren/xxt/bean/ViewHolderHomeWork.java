/*
 * View holder for a homework-message list row: title, sender, content, button and time TextViews.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;

public class ViewHolderHomeWork {
    /**作业消息**/
    public TextView msg_homework_title_id;
    public TextView msg_homework_from_id;
    public TextView msg_homework_content_id;
    public TextView msg_homework_button_id;
    public TextView msg_homework_time_id;
}
