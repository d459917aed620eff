/*
 * Lists the file name and key names for the app-wide preferences used by AppPreferences. Most are
 * fixed literals. ACTIVITY_POP_TIME embeds the role's user type and id; it is computed once, when
 * access to that field first initializes the interface, so it keeps the role seen at that moment.
 */
package cn.teltaren.xxt.preference;

import cn.teltaren.xxt.ui.BaseApplication;

public interface AppPreferencesConstants {
	/**
	 * The SharedPreferences file name, not a key within it.
	 */
	public static final String QUANTONGHEJIAOYU = "quantonghejiaoyu";
	public static final String DATABEAN = "databean";
	/**
	 * Type comes before id here, so type 2 and id 42 give "activity_pop_2_42".
	 */
	public static final String ACTIVITY_POP_TIME = "activity_pop_"+BaseApplication.getRole().getUserType()+"_"+BaseApplication.getRole().getUserId();
	public static final String ISFIRSTENTER = "isfirstenter";
	public static final String ADD_SUBSCRIBE_GUIDE = "add_subscribe_guide";
	public static final String DT = "dt";
	public static final String ISRUNNSERVICE = "isrunnservice";
	public static final String SCHOOLDYNAMIC = "SchoolDynamic";//家长获取数据
	public static final String CLASSDYNAMIC="ClassDynamic";//家长获取数据
	
	public static final String JXQREPLYMY="JXQReplyMy";//家校圈 我的评论
	public static final String XQQREPLYMY="XQQReplyMy";//校圈圈我的评论
	
	public static final String GZKEFUZIXUN="gzkefuzixun";//广州 客服咨询
	
	/** 皮肤 **/
	public static final String SKINTYPE = "SKINTYPE";
	/**
	 * 消息推送参数
	 */
	public static final String MSGSERVICEHOST = "msgservicehost";
	public static final String MSGSERVICEPORT = "msgserviceport";
	public static final String MSGSERVICEACCOUNT = "msgserviceaccount";
	public static final String MSGSERVICEPWD = "msgservicepwd";
	public static final String MSGSERVICEDOMAIN = "msgservicedomain";
	
	public static final String MSGSERVICETOKEN = "msgservicetoken";
	public static final String MSGSERVICECLIENTID = "msgserviceclientId";
	
	public static final String ATTENTION_SUBSCRIBE_CATEGORY = "attention_subscribe_category";
	public static final String AIXUEWANGURL="aixuewangurl";
	public static final String QUANZIURL="quanziurl";
	/** 敏感词更新 */
	public static final String SENSITIVE_STR="sensitive_str";
	public static final String SENSITIVEUPDATETIME="sensitiveUpdateTime";

	public static final String DATAVERSION="dataversion";
}
