package cn.teltaren.xxt.bean;

import android.widget.TextView;

/**
 * 聊天欢迎项封装
 */
public class ViewHolderWelcome {

	/** 欢迎文字 */
	public TextView tvWelcome;
}
