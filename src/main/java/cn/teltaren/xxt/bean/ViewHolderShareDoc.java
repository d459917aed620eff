/*
 * Caches the five text views of a shared courseware row as public fields, so a reused row can be
 * refilled without looking its views up again.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;

public class ViewHolderShareDoc {
	public TextView msg_share_from_id;// 老师姓名
	public TextView msg_share_title_id; // 课件标题
	public TextView msg_share_content_id; // 课件内容
	public TextView msg_share_time_id; // 发送时间
	public TextView msg_share_button_id; // 立即查看
}
