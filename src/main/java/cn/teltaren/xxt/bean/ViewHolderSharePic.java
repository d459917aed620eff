/*
 * Keeps the five text views and the image grid of a shared photo row, so a reused row can be
 * refilled without looking its views up again.
 */
package cn.teltaren.xxt.bean;

import android.widget.GridView;
import android.widget.TextView;

public class ViewHolderSharePic {
	public TextView msg_share_pic_person_id; // 发送人
	public TextView msg_share_pic_size_string_id; // 照片大小
	public TextView msg_share_pic_content_id; // 照片内容
	public TextView msg_share_pic_time_id; // 发送时间
	public TextView msg_share_pic_button_id; // 立即查看
	public GridView gv; // 图片放这
}
