/*
 * Holds shared constants: Chinese labels for the person, discussion-group and public-account
 * screens, one request code, and one intent key string.
 */
package cn.teltaren.xxt.tools;

public class ContactsFinalString {
	
	/**个人界面字串*/
	public static final String PERSONSTRING ="个人";
	
	/**讨论组界面字串*/
	public static final String DISCUSSIONSTRING = "讨论组";
	
	/**公众号界面字串*/
	public static final String PUBLICACCOUNTSTRING = "公众号";
	
	/**讨论组请求code识别*/
	public static final int DISCUSSIONIDENTIFY = 1000;
	
	/**请求来自联系方式*/
	public static final String FROMEIDENTIFY = "formIdentify";
	
}
