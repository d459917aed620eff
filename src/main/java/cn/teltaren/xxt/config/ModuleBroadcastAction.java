/*
 * Holds the action strings that the app's broadcasts are sent and received under. Most are built
 * when the class loads by putting VERSION, the configured package name plus a dot, in front of a
 * fixed suffix, so they differ from build to build. The rest are literal strings that are the same
 * in every build. A sender and a receiver match only when both use the same constant.
 */
package cn.teltaren.xxt.config;

public final class ModuleBroadcastAction {
	/**
	 * Read once, during class initialization, from ShareData's config, so that config must be
	 * readable before any member here is first used. Later changes to the package name never reach
	 * the prefixed constants. With a package name of " x.y ", trim and the dot give "x.y.", so
	 * MESSAGETIP becomes "x.y.cn.teltaren.module.controller.msg.tip".
	 */
	public final static String VERSION = ShareData.getInstance().getConfigRead().getPkName().trim()+".";
	/** 消息提示广播*/
	public final static String MESSAGETIP =VERSION+"cn.teltaren.module.controller.msg.tip";
	/**消息发生变化广播*/
	public final static String MESSAGEDBCHANGET = VERSION+"cn.teltaren.module.controller.msg.db.change";
	/**消息到达广播*/
	public final static String MESSAGETNOTICE = VERSION+"cn.teltaren.module.controller.msg.notice";
	/**消息插入状态广播*/
	public final static String MESSAGEINSERT = VERSION+"cn.teltaren.module.controller.msg.insert";
	/**消息转校广播*/
	public final static String  MSG_JX_TRANSFERSCHOOL = VERSION+"com.jx.msg_transferschool";
    /**
     * The regional new-message actions carry no VERSION prefix, so every build that registers for
     * them listens on the same string.
     */
    public final static String  NEWMSG_JX_NOTICE = "com.jx.new_msg";
    public final static String  NEWMSG_FJ_NOTICE = "com.fj.new_msg";
    public final static String  NEWMSG_GZ_NOTICE = "com.gz.new_msg";
    public final static String  NEWMSG_SD_NOTICE = "com.sd.new_msg";
    public final static String  NEWMSG_HEB_NOTICE = "com.heb.new_msg";
    /**浙江消息通知广播*/
    public final static String  UPDATE_NEWMSG_ZJ = "update_pot";
    public final static String  NEWMSG_ZJ_NOTICE = "com.zj.new_msg";
    /**
     * Prefixed with VERSION even though its suffix has the com.jx form of the unprefixed actions,
     * so it never equals any of them.
     */
    public final static String  MSG_ZJ_UPDATEINFO = VERSION+"com.jx.msg_updateinfo";
    /**
     * These four are bare words, with no dots and no prefix, and are matched exactly as written.
     */
    public final static String  NEWMSG_ZJ_CLASSDYNAMIC = "ClassDynamic";
    public final static String  NEWMSG_ZJ_SCHOOLDYNAMIC = "SchoolDynamic";
    public final static String  NEWMSG_ZJ_XQQREPLYMY = "XQQReplyMy";
    public final static String  NEWMSG_ZJ_JXQREPLYMY = "JXQReplyMy";
    
    /**更新校园数据*/
    public final static String  UPDATE_XIAOYUAN_DATA = VERSION +"cn.teltaren.xxt.updatedata.xiaoyuan";
    /**在校园圈站内信发送数据成功后用此广播更新校园界面数据*/
    public final static String  UPDATE_XIAOYUAN_DATA_FROM_XIAOYUAN = VERSION +"cn.teltaren.xxt.updatedata.xiaoyuan2";
    /**更新通讯录数据*/
    public final static String  UPDATE_CONTACTS_DATA = VERSION +"cn.teltaren.xxt.updatedata.contacts";    
    /**校园新消息提醒*/
    public final static String  NEW_MSG_XIAOYUAN = VERSION +"cn.teltaren.xxt.xiaoyuan.newmsg";
    /**校园-通知时刷新UI*/
    public final static String  UPDATE_UI_XIAOYUAN = VERSION +"cn.teltaren.xxt.xiaoyuan.updateUI";
    /**停止统计广播*/
    public final static String  STOPTONGJI = VERSION +"cn.teltaren.xxt.stop.tongji";
    /**启动统计广播*/
    public final static String  STARTTONGJI = VERSION +"cn.teltaren.xxt.start.tongji";
    /**停止后台服务*/
    public final static String  STOPSERVICE = VERSION +"cn.teltaren.xxt.stop.downloadservice";
    /**湖北关注推送*/
    public final static String  NEWMSG_GUANZHUNOTICE = "com.gd.new_msg2";
    /**家校通广东发送消息广播*/
    public final static String  NEWMSG_NOTICE = "com.gd.new_msg";
    /**关注数目变化广播*/
    public final static String  NEW_FOCUS = "com.gd.new.focus";
    /**重新启动MQTT广播*/
    public final static String  RESTART_MQTT = "cn.teltaren.xxt.guangdong.restartmqtt";
	/**
	 * From here down, the actions are literal strings with no VERSION prefix, unlike the UPDATE_
	 * and start/stop actions above.
	 */
	public final static String REFRESH_HOMEWORK = "cn.teltaren.xxt.hw.refresh";
	public final static String REFRESH_HOMEWORK_COMMENT = "cn.teltaren.xxt.hw.refresh_comment";
	public static final String UPDATE_QUESTION = "cn.teltaren.xxt.refresh.questionna";
	public final static String UPDATE_DYNAMICUI="com.update.dyamic";
	
}
