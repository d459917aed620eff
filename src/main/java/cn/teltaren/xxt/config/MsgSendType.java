/*
 * Defines integer codes for message types and sub-send types, plus one broadcast action. The
 * messagetype_/msgtype_ codes and the subsendtype_ codes are separate families whose numbers
 * overlap. For example, 5 is both msgtype_zuoye and subsendtype_zuoyepinglun, and 20 is
 * messagetype_homework, msgtype_kefuzixun and msgtype_groupclass. A number therefore means
 * something only together with the field it was read from. The class holds only constants, and
 * nothing in it checks for collisions.
 */
package cn.teltaren.xxt.config;

public final class MsgSendType {
	/**
	 * Same text as ModuleBroadcastAction.NEW_FOCUS, and also unprefixed, so a receiver registered
	 * with either constant gets the same broadcast.
	 */
	public static final String NEW_FOCUS = "com.gd.new.focus";
	/**未读消息*/
	public final static int messagetype_all = 0;
	/**文本*/
	public final static int messagetype_wenben = 1;
	/**图片*/
	public final static int messagetype_tupian = 2;
	/**音频*/
	public final static int messagetype_yinpin = 3;
	/**终合消息*/
	public final static int messagetype_zhonghexiaoxi = 4;
	/**作业*/
	public final static int messagetype_linkmsg = 5;
	/**系统消息*/
	public final static int messagetype_systemmsg	= 6;
	/**活动*/
	public final static int messagetype_huodong = 13;
	/**共享*/
	public final static int messagetype_gongxiang = 14;
	/**搬群动态*/
	public final static int messagetype_banquandongtai = 15;
	/**投票*/
	public final static int messagetype_toupiao = 16;
	/**食谱*/
	public final static int messagetype_shipu = 17;
	/**摄像头*/
	public final static int messagetype_camera = 18;
	/**消息通知*/
	public final static int messagetype_messagenotify = 19;
	/**作业通知*/
	public final static int messagetype_homework = 20;
	/**晒作业*/
	public final static int messagetype_showhomework = 21;

	/**
	 * 31 in the messagetype_ family; subsendtype_banjiqunliao also uses 31, but in the other
	 * family.
	 */
	public final static int messagetype_banqun = 31;
	/**自定义*/
	public final static int messagetype_othergroup=32;
	/**家委群 家委助手*/
	public final static int messagetype_jiaweiqun=33;
	/**迎新*/
	public final static int messagetype_welcome=34;
	/**作业评论*/
	public final static int subsendtype_commentzuoye  = 2;
	/** CP 家长圈 */
	public final static int msgtype_cp = 26;
	/** 智能搜索*/
	public final static int msgtype_functioncmd = 22;
	
	/**滴滴购家园导航消息*/
	public final static int subsendtype_donglijia = 302;
	/** 转校成功 */
	public final static int FunctionCmdMessageSubSendType_TransferSuccess_215 = 215;
	/** 转校失败：不允许转校 */
	public final static int FunctionCmdMessageSubSendType_TransferFail_217 = 217;
	/** 转校申请：学校要转往的目标校 */
	public final static int FunctionCmdMessageSubSendType_TransferApply_215 = 216;
	/** 转校取消 */
	public final static int FunctionCmdMessageSubSendType_TransferCancel_218 = 218;
	/**青囊云测脸*/
	public final static int subsendtype_yuncelian = 301;
	/**家长消息*/
	public static final int msgtype_kefuzixun = 20;
	
	/**电量,温度,平安接送广告*/
	public static final int subsendtype_alertdialog_guanggao = 213;
	/**
	 * The 2xx and 3xx sub-send codes sit above every messagetype_ and msgtype_ value except
	 * msgtype_html5Items_base.
	 */
	public static final int subsendtype_alertdialog_contacts = 214;
	/**
	 * Shares 6 with messagetype_systemmsg and subsendtype_pingluolaoshipinlun.
	 */
	public static final int msgtype_publiccount = 6; /** 公众号 */
	/**
	 * At 10000 it stays clear of every other code in this class, the largest of which is 302.
	 */
	public static final int msgtype_html5Items_base = 10000; /** 智能搜索*/
	/**
	 * Not the same number as messagetype_messagenotify (19), because the two belong to separate
	 * families.
	 */
	public static final int subsendtype_messagenotify= 40;//消息通知
	public static final int msgtype_zuoye= 5;//作业
	public static final int subsendtype_zuoyepinglun= 5;//作业评论
	/**
	 * -1 differs from every other code in the class, so it cannot be taken for a real sub-send
	 * value. The 0 below equals messagetype_all and msgtype_groupzero.
	 */
	public static final int subsendtype_none = -1;
	public static final int subsendtype_zero = 0;
	/**
	 * msgtype_jiaweiqun is 45, while messagetype_jiaweiqun and subsendtype_jiaweiqun are both 33,
	 * so the three are not interchangeable.
	 */
	public final static int msgtype_jiaweiqun= 45;
	/**家长圈加微圈*/
	public final static int subsendtype_othergroup = 32;
	/**家长圈加微圈*/
	public final static int subsendtype_jiaweiqun = 33;
	/**家长圈加家微圈*/
	public static final int subsendtype_joinjiaweiqun = 210;
	/**家长圈退出微圈*/
	public static final int subsendtype_exitjiaweiqun = 211;
	/**家长圈系统圈更新*/
	public static final int subsendtype_updatecontacts = 212;
	/**	家长圈作业*/
	public static final int msgtype_groupclass= 20;
	/**	家长圈绑定班级*/
	public static final int msgtype_groupdefineclass = 21;
	/**家长圈公共账号*/
	public static final int msgtype_grouppublicaccount = 22;
	/**家长圈家长账号*/
	public static final int msgtype_groupparentaccount = 24;
	
	/**幼儿园*/
	/**个人消息*/
	public final static int msgtype_danliao =1;
	/**群*/
	public final static int msgtype_qunliao =3;
	/**短信*/
	public final static int msgtype_duanxin =4;
	/**系统*/
	public static final int msgtype_xinwen = 12;
	/**帖子*/	
	public static final int msgtype_banquantongdai = 15;
	/**成绩*/	
	public static final int msgtype_chenji = 9;
	/**平安校园*/	
	public static final int msgtype_pinganexiao = 13;
	/**教学公告*/	
	public static final int msgtype_gonggao = 11;
	/**考勤*/	
	public final static int msgtype_kaoqing =8;
	/**帖子回复 */
	public static final int msgtype_banquanreply = 18;
	/**活动邀请 	*/
	public static final int subsendtype_huodongyaoqing = 12;
	/**日程表	*/	
	public final static int msgtype_kechengbiao =43;
	/**互动提醒-礼物*/	
	public static final int subsendtype_huodongtixing = 13;
	/**发送作业*/
	public static final int subsendtype_sendzuoye = 1;
	/**家长提醒教师*/
	public static final int subsendtype_tixingjiazhang = 3;
	/**教师提醒家长*/
	public static final int subsendtype_tixingfankui = 4;
	/**
	 * 6 in the sub-send family, which equals messagetype_systemmsg and msgtype_publiccount in the
	 * type family.
	 */
	public static final int subsendtype_pingluolaoshipinlun = 6;
	/**晒作业*/
	public static final int subsendtype_showhomework = 7;
	public static final int subsendtype_systemhuodong = 11;
	/**
	 * Several sub-send codes track messagetype_ codes. banjiqunliao 31 equals messagetype_banqun
	 * 31. gongxiang 34, banquandongtai 35, toupiao 36, shipu 37 and camera 38 are each 20 above
	 * their messagetype_ counterparts, 14 through 18.
	 */
	public static final int subsendtype_banjiqunliao = 31;
	public static final int subsendtype_gongxiang = 34;
	public static final int subsendtype_banquandongtai = 35;
	public static final int subsendtype_toupiao = 36;
	public static final int subsendtype_shipu = 37;
	public static final int subsendtype_camera = 38;
	/**活动*/
	public final static int msgtype_huodong =7;
	/**摄像头*/
	public final static int msgtype_camera =10;
	/**食谱*/
	public static final int msgtype_shipu = 17;
	/**好家庭投票*/
	public final static int msgtype_toupiao =16;
	/**幼儿分享	*/
	public final static int msgtype_gongxiang =14;
	/**配置群*/
	public final static int msgtype_classgroup =44;
	/**通讯录*/
	public final static int msgtype_contacts =46;
	/**我的班级*/
	public final static int msgtype_myclass =42;
	/**其他组*/
	public final static int msgtype_groupzero =0;
	/** 班级动态 */
	public static final int subsendtype_ClassDynamic = 43;
	/** 校园圈动态*/
	public static final int subsendtype_SchoolDynamic = 41;
	/** 校园圈问答*/
	public static final int subsendtype_XQQReplyMy = 51; 
	/** 家校圈互动*/
	public final static int msgtype_taolunzu =40;
	/** 成长树*/
	public final static int msgtype_growtree =41;
	/** 家校圈问答*/
	public static final int subsendtype_JXQReplyMy = 50; 
	
}
