/*
 * Holds string keys that name screens, so other code can pass or compare a screen's identity as
 * text. Each value is a class-style name. In some entries the value differs from the constant's
 * name, for example HOMEGUANZHUACTIVITY holds BrowserActivity and HOMESCHOOLACTIVITY holds
 * HomeSchooleRingActivity. Changing a value changes every match made against it.
 */
package cn.teltaren.xxt.config;

/**
 * 类描述：xxt中activity的string字符串
 * */
public class XXTActivityString {

	/**
	 * The value equals the constant's own name.
	 */
	public static final String GrowTreeACTIVITY = "GrowTreeACTIVITY";

	// home主页广东模块的activity
	// 家校互动activity的case
	public static final String GUANGADONGHUDONGMESACTIVITY = "GuangdongHuDongMsgActivity";

	// home主页模块的activity
	// 家校互动activity
	public static final String JXHUDONGMESACTIVITY = "JXHuDongMsgActivity";

	// 关注activity的case
	public static final String JXGUANZHUACTIVITY = "JXGuanZhuActivity";

	// 教育资讯的case
	public static final String JXSCRIPLISTACTIVITY = "JXScripListActivity";

	/**
	 * 登录的entryactivity
	 */

	public final static String EntryActivity = "EntryActivity";

	/**
	 * 家校圈主页面
	 */
	public final static String HOMESCHOOLMAINACTIVITY = "HomeSchoolMainActivity";
	/**
	 * 家校圈主页面的全部圈消息的case
	 */

	public final static String HOMESCHOOLACTIVITY = "HomeSchooleRingActivity";
	/**
	 * 浏览器关注，主页面浏览器的功能
	 */
	public final static String HOMEGUANZHUACTIVITY = "BrowserActivity";
	/**
	 * 学习页面
	 */
	public final static String STUDYACTIVITY = "StudyActivity";

	// 浙江名家的forumActivity的主页面
	public final static String ZJMAINHUDONGMSGACTIVITY = "ZJMainHuDongMsgActivity";

	// 浙江主页面互动
	public final static String HomeZheJiangActivity = "HomeZheJiangActivity";

	/**
	 * 发现页面的记录
	 */
	public final static String FOUNDACTIVITY = "FoundActivity";

	public final static String GROUPCONTACTSACTIVITY = "GroupContactsActivity";

	/**
	 * This value is distinct from HUDONGMESACTIVITY below, so the two keys never match each other.
	 */
	public final static String SDHUDONGMESACTIVITY = "SDHuDongMsgActivity";
	
	public final static String HUDONGMESACTIVITY = "HuDongMsgActivity";

	public final static String HOMEFUJIANACTIVITY = "HomeFuJianActivity";
	
	/** 图片 */
	public static final String IMAGEPAGERACTIVITY = "ImagePagerActivity";
}
