/*
 * Holds the views of a chat text row. Compared with the left-side holder, it adds a progress bar
 * and a failed-send text view.
 */
package cn.teltaren.xxt.bean;

import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.xxt.view.CircleImageView;

public class ViewHolderTextRight {
	/** 头像 */
	public CircleImageView civIcon;
	/** 点击发送错误的图标 */
	public TextView tvTextRightSendFailed;
	/** 文本 */
	public TextView tvText;
	/** 人物名字 */
	public TextView tvName;
	/** 刚刚发送的时候的进度圈 */
	public ProgressBar pbTextRightSending;
	/** 聊天时间 */
	public TextView right_chat_time;
}
