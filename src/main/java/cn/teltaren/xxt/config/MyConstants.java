/*
 * Holds the SharedPreferences names for new-message state and cached public messages, and the
 * names for the stored screen width and height.
 */
package cn.teltaren.xxt.config;

public class MyConstants {
	
	/**SharedPreferences 名 保存是否有新消息*/
	public static final String SP_NEWMESSAGE = "sp_newmessage";
	/**SharedPreferences 名 公共消息缓存*/
	public static final String SP_PUBLICMESSAGE = "sp_publicmessage";
	//设置屏幕宽度高度
	public static final String SP_SCREENWIDTH = "sp_screenwidth";
	public static final String SP_SCREENHEIGHT = "sp_screenheight";
	

}
