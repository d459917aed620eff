/*
 * Holds the key names used with the account preferences file, and the file name itself. Plain
 * literal keys are the same for every user. Many other keys add the current role's user id, user
 * type, account or area from BaseApplication, so that each signed-in user gets separate entries.
 * Those role-based values, and the version-based ones, are not compile-time constants: they are
 * computed once, when the interface is initialized on first access to such a field, and keep that
 * value afterwards. BaseApplication.getRole() must therefore return a non-null role before any of
 * them is first read.
 */
package cn.teltaren.xxt.preference;

import cn.teltaren.xxt.ui.BaseApplication;

/**
 * 账户信息key
 */
public interface AccountPreferencesConstants {
	/**
	 * Name of the SharedPreferences file itself, not a key inside it; AccountPreferences opens the
	 * file with this name.
	 */
	public static final String ACCOUNT_ID = "account_id";
	public static final String TERMWEEK="termweek_";//校历数据
	public static final String CHAT_COUNT = "chat_count";
	public final static String SURVIVAL_TIME = "survival_time";
	public final static String PARENT_CHAT_COUNT = "parent_chat_count";
	/**
	 * With user id 42 this becomes "42_chat_same_day", so each user's value is kept apart.
	 */
	public static final String CHAT_SAME_DAY = BaseApplication.getRole().getUserId() + "_chat_same_day";
	public final static String PARENT_CHAT_SAME_DAY = BaseApplication.getRole().getUserId() + "_parent_chat_same_day";
	public static final String SHARE_COUNT = "share_count";
	/**
	 * Joins the account with no separator, so account "abc" gives "abcshare_same_day".
	 */
	public static final String SHARE_SAME_DAY = BaseApplication.getRole().getAccount()+"share_same_day";
	public static final String SIGN = BaseApplication.getRole().getAccount()+"sign";
	/**
	 * Joins user id, an underscore and user type, then the suffix: id 42 and type 2 give
	 * "42_2isupdatecontacts".
	 */
	public static final String ISUPDATECONTACTS=BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"isupdatecontacts";
	public static final String DATESTRING=BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"datestring";
	public static final String SKIP_VERSION = "skip_version";
	public static final String SAME_DAY = BaseApplication.getRole().getAccount()+"same_day";
	/**
	 * Here the role parts follow the fixed prefix, giving "userdetails_42_2" for id 42 and type 2.
	 */
	public static final String USERDETAILS = "userdetails_"+BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType();
	public static final String USERDETAILSSTATE=BaseApplication.getRole().getUserId()+"_userDetailsState";
	public static final String COOKIE_NAME_STORE = "cookie_name_store_name";
	public static final String COOKIE_NAME_PREFIX = "cookie_";
	public static final String DATATIME=BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"_dataTime";
	public static final String UNAME = "uname";
	public static final String UPWD = "upwd";
	public static final String RETENTION=BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"_retention";
	
	public static final String USERID = "userId";
	public static final String USERTYPE = "userType";
	public static final String SELECTUSERID = "selectUserId";
	public static final String ISFIRSTLOGIN = "isFirstLogin";
	public static final String ISPROLEFIRSTLOGIN = "isPRoleFirstLogin";
	public static final String ISTROLEFIRSTLOGIN = "isTRoleFirstLogin";
	public static final String CIRCLE = "circle";
	public static final String AREA = "area";
	public static final String PARENT = "parent";
	public static final String TEACHER = "teacher";
	/** 家长部分 **/
	public static final String CLASSHAS = "classHas";
	public static final String SCHOOLHAS = "schoolHas";
	/** 老师部分 **/
	public static final String TEACHERHAS = "teacherHas";
	public static final String SESSION = "session";
	public static final String MESSAGE = BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"_message";
	public static final String CIPHER = BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"_cipher";
	public static final String ISFIRSTOPEN = "isFirstOpen";
	public static final String LASTUPDATETIME = "lastupdatetime";
	public static final String HOTACTION = "hotAction";// 互动 下载的时间关键字
	public static final String UPLOADMODE = "uploadmode";
	public static final String DOWNLOADMODE = "downloadmode";
	/**
	 * Holds the version name itself rather than a key name, read once at interface initialization.
	 */
	public static final String VERSION = BaseApplication.getBaseApplication().getVersionName();
	
	public static final String EXIT = "exit";
    // 定位信息
	public static final String LOCATION_LAT ="location_lat";
	public static final String LOCATION_LNG ="location_lng";
	
	public static final String ADD_SUBSCRIBE_GUIDE = "add_subscribe_guide";
	public static final String GUANZHUHONGDIANDT = "guanzhuhongdiandt";
	public static final String GUIZHOU_FOUND_USED_TYPES_SHAREDPREFERENCES_KEY = "guizhouFoundUsedTypes";
	
	// 扫码相关设置
	public static final String KEY_AUTO_FOCUS = "preferences_auto_focus";
	public static final String KEY_DISABLE_CONTINUOUS_FOCUS = "preferences_disable_continuous_focus";
	public static final String KEY_FRONT_LIGHT_MODE = "preferences_front_light_mode";
	public static final String KEY_INVERT_SCAN = "preferences_invert_scan";
	
	/**
	 * 首次显示标志
	 */
	public static final String FIRSTSHOW = buildFirstShowKey();
	public static final String FOUNDACTIVITYFIRSTSHOW = BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"FoundActivityFirstShow";
	public static final String HOMESCHOOLFIRSTSHOW = BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"HomeSchoolFirstShow";
	public static final String TOOLSACTIVITYSHOW = BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"ToolsActivityShow";

	/**
	 * 广东：发现页面的入口选择类型
	 */
	public static final String FOUNDENTRANCE = "FoundEntrance"+BaseApplication.getRole().getUserId()+BaseApplication.getRole().getUserType();
	
	/**
	 * User id and type are appended with no separator, giving "com.gd.new.focus422" for id 42 and
	 * type 2.
	 */
	public static final String NEW_FOCUS = "com.gd.new.focus"+BaseApplication.getRole().getUserId()+BaseApplication.getRole().getUserType();
	
	//签到成功后留在sp里面的保存值
	public static final String CHECKASSIANT_IMAGES = BaseApplication.getRole().getUserId()+"_checkassiant_images";
	public static final String CHECKASSIANT_STRINGS = BaseApplication.getRole().getUserId()+"_checkassiant_strings";
	/**
	 * 保存已邀的成员的号码
	 */
	 public static final String CLASSMEMBERSINVITE=BaseApplication.getRole().getAreaAbb()+"_"+BaseApplication.getRole().getUserType()+"_"+BaseApplication.getRole().getUserId()+"_invited";
	 
	// 保存已发出签到消息
  	public static final String ISSIGNPOPUPSHOW=BaseApplication.getRole().getUserId()+"_isSignPopupShow";
  	
  	//保存关注的阅读列表
  	public static final String ATTENTION_ARTICLE_READED_LIST=BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"_attention_article_readed_list"; 
  	/**
  	 * Uses the same user id and type scheme as the article list key above, so search keywords are
  	 * stored per user and role.
  	 */
  	public static final String ATTENTION_SEARCH_KEYWORD=BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"_attention_search_keyword"; 
  	
  	/**
	 * 创建首次显示标志的key
	 * 
	 * @return 版本号+userId+userType
	 */
	public static String buildFirstShowKey() {
		// Concatenates version name, user id and user type with no separators: version "3.1", id
		// 42 and type 2 give "3.1422". FIRSTSHOW calls it once at initialization, while direct
		// calls rebuild the key from the current role each time.
		return BaseApplication.getBaseApplication().getVersionName()
				+ BaseApplication.getBaseApplication().getRole().getUserId()
				+ BaseApplication.getBaseApplication().getRole().getUserType();
	}
	public static final String CP_TOOLS_IDS = "cp_tools_ids";	//成长档案部分工具
	public static final String STUDY_TOOLS_IDS = "study_tools_ids";	//智慧学习部分工具
	public static final String GUANGDONG_CHECKED_TOOLS_TYPES_SHAREDPREFERENCES_KEY = "guangdongCheckedToolsTypes";
}
