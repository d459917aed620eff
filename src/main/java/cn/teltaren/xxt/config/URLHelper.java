package cn.teltaren.xxt.config;

/**
 * 类描述：接口地址集合
 */
public class URLHelper {

	/**
	 * The address is read only once, during class initialization. ShareData's config must already
	 * hold it before any URLHelper field is first touched, and later changes to the config are
	 * never seen here.
	 */
	private static String url = ShareData.getInstance().getConfigRead().getAddress();
	
	public static final String VERSION = "fj";
	
	/**
	 * This field is public and non-final, but every derived URL below copies its value at class
	 * load. Assigning a new root later leaves those fields pointing at the old host.
	 */
	public static String ROOT_URL = "http://"+url;
	public static final String H5URL = "http://203.0.113.10:12123/mobile3/";
	// 使用帮助
	public static final String HELP_URL = "http://help.example/api/access/xxtCycle.do";
    public static final String GUANHONGDIANZHUURL = "http://content.example/dock/gd_6/newestPushTime.do";

    public static final String secretKey = "SECRET_KEY_PLACEHOLDER";
    /**
     * 成绩页面 */
    public static final String SCORE_URL = "http://203.0.113.20/examscore.do?action=index";
    /**
     * 关注页面 */
    public final static String GUANZHUURL = "http://content.example/infomation/xxt/index.html";  

	// 接口路径前缀
	private static String MOBILE_ADS = "/mobile3/pull/combine/";
	private static String MOBILE_ADS0 = "/mobile3";
	// 登录
	private static String LOGIN_MOBILE = MOBILE_ADS + "sys";
	// 消息
	private static String MSG_MOBILE = MOBILE_ADS + "jxhd";
	// 通讯录
	private static String CONTACTS_MOBILE = MOBILE_ADS + "address";
	// 家校圈
	private static String HOMESCHOOLE_MOBILE = MOBILE_ADS + "html5";
	// 班级相册
	private static String CLASSALBUM_MOBILE = MOBILE_ADS + "albums";
	// 消息
	public static String HOME_MOBILE = MOBILE_ADS + "main";
	// 发现
	private static String FOUND_MOBILE = MOBILE_ADS + "cp";
	// 积分
	private static String CENTS_MOBILE = MOBILE_ADS + "cents";
	// 考勤
	private static String ATTENDANCE_MOBILE = MOBILE_ADS + "attendance";
	// 校园通知
	private static String SCHOOL_NOITCE = MOBILE_ADS + "notice";
	// 共享文档
	private static String SHARE_DOC = MOBILE_ADS + "document";
	
	// 课程表
	private static String SCHEDULE_MOBILE = MOBILE_ADS + "timetable";
	// 关注
	private static String ATTENTION_MOBILE = MOBILE_ADS + "attention";

	public static String LOGIN_URL = ROOT_URL + LOGIN_MOBILE;
	public static String MSG_URL = ROOT_URL + MSG_MOBILE;
	public static String CONTACTS_URL = ROOT_URL + CONTACTS_MOBILE;
	//年级 班级
	public static String CONTACTS_CLASSCODE_URL = ROOT_URL + "/mobile3/pull/combine/sys";
	public static String HOMESCHOOLE_URL = ROOT_URL + HOMESCHOOLE_MOBILE;// 家校圈接口
	public static String FOUND_URL = ROOT_URL + FOUND_MOBILE;
	public static String CENT_URL = ROOT_URL + CENTS_MOBILE;
	public static String ATTENDANCE_URL = ROOT_URL + ATTENDANCE_MOBILE;
	public static String SCHOOL_NOITCE_URL = ROOT_URL + SCHOOL_NOITCE;

	public static String SHARE_DOC_URL = ROOT_URL + SHARE_DOC;
	/**
	 * Static initializers run in source order, so this prefix must stay above
	 * PARENT_COMMITTEE_GROUP_URL, which reads it by simple name. A later declaration would be an
	 * illegal forward reference.
	 */
	private static String PARENT_COMMITTEE_GROUP = MOBILE_ADS + "committee";// 家委会/讨论组
	public static String SCHEDULE_URL = ROOT_URL + SCHEDULE_MOBILE;
	public static String ATTENTION_URL = ROOT_URL + ATTENTION_MOBILE;
	public static String PARENT_COMMITTEE_GROUP_URL = ROOT_URL + PARENT_COMMITTEE_GROUP;

	public static String HOME_URL = ROOT_URL + HOME_MOBILE;// 消息首页
    
	//家校圈的本地留言请求接口
	public static String HOMEFUJIAN_URL3 = ROOT_URL +  "/mobile/pull/combineV2t/main";

	// 班级相册接口请求
	public static String CLASSALBUM_URL = ROOT_URL + CLASSALBUM_MOBILE;

	// 上传文件的接口
	public static String SENDIMAGE_URL = ROOT_URL + "/mobile3/pull/upload";
	/**
	 * Same upload path as SENDIMAGE_URL except for the trailing slash.
	 */
	public static String SENDVOICE_URL = ROOT_URL + "/mobile3/pull/upload/";
	
	//基础数据
	public static final String BASE_URL = ROOT_URL + "/mobile3/pull/combine/basedata";
	//查询权限 
	public static final String OTHERS_URL = ROOT_URL + "/mobile/pull/others";
	
	//业务办理
	public static final String BUSINESS_URL = ROOT_URL + "/mobile3/pull/combine/cp";
	//业务办理开通
	public static final String BUSINESS_OPEN_URL = ROOT_URL + "/mobile/pull/login";
	/**
	 * Points at /mobile/pull/cp, not at the /mobile3/pull/combine/cp path that BUSINESS_URL uses.
	 */
	public static final String JX_BUSINESS_LIST_URL = ROOT_URL + "/mobile/pull/cp";
	
	//家校圈
	public static final String CLASSCIRCLE_URL = ROOT_URL + "/mobile/pull/main";
	
	//作业
	public static final String HOMEWORK_URL = ROOT_URL + "/mobile3/pull/combine/homework";
	
	//首页模块
	public static final String MODULE_URL = ROOT_URL + "/mobile/pull/modules";
	
	//统计
	public static final String STATISTICS_URL = ROOT_URL + "/mobile3/pull/combine/basedata";
	
	//表决
	public static final String VOTE_URL = ROOT_URL + "/mobile/pull/vote";
	
	//客服帮助
	public static final String KEFU_HELP_URL = ROOT_URL + "/mobile/pull/help";
	
	

}
