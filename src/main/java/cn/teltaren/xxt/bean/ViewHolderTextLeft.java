/*
 * Caches the avatar, name, text and time views of a chat text row as public fields, with no
 * accessors.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;

import cn.teltaren.xxt.view.CircleImageView;

public class ViewHolderTextLeft {
	/** 头像 */
	public CircleImageView civIcon;
	/** 人物名字 */
	public TextView tvName;
	/** 聊天文本内容 */
	public TextView tvText;
	/** 聊天时间 */
	public TextView right_chat_time;

}
