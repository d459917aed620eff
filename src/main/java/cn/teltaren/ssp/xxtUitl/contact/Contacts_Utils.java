/*
 * Keeps app-wide state in public static fields: mutable flags, counters, id buffers, cached beans
 * and lists that other classes read and overwrite directly, plus fixed string and int constants.
 * The class has no methods, so each value starts at its initializer and holds whatever was last
 * assigned while the class stays loaded. Most fields are not final, and none is guarded by
 * synchronization.
 */
package cn.teltaren.ssp.xxtUitl.contact;

import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.MsgList;
import cn.teltaren.xxt.bean.PublicCountDetailsList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Contacts_Utils {
	/**
	 * These three have no comment of their own; they start as false, 0 and an empty string and
	 * change only through direct assignment.
	 */
	public static boolean isexit = false;
	public static int notificationFlag = 0;
	public static String groupname = "";
	//为是否在通讯录搜索的时候加载完通讯录 1：加载完 0：正在加载
	public static int isloadcontact = 1;
	//判断是否正常点击群发短信的形式进入通讯录或者是直接进行群发短信 －1:直接发短信，从聊天页面直接发短信也为-1,0为单聊进入 1为群发进入。
	public static int isqunfasms = -1;
	//选取课程时的所包含的班级Id
	public static StringBuffer suodaibanji = new StringBuffer();
	//选取班级时锁包含的课程的Id
	public static StringBuffer suodaikecheng = new StringBuffer();
	
	//校讯通队列监听，不为空时，开启监听
	public static boolean ISOPENMQTT = false;
	
	//判断是不是关注进入的联系人的
	public static int isguanzhuenter = 0;
	
	//保存班级
	public static ClassList mclasslist = null;
	
	/**
	 * Starts true, while most boolean flags here start false.
	 */
	public static boolean isfirstshowhuodong = true;
	
	/**
	 * Tool type codes are non-final strings, so any caller could reassign them; the numbering
	 * jumps from 11 to 26.
	 */
	public static String toolstype0 = "0";//亲亲宝贝
	public static String toolstype1 = "1";//桌面通知
	public static String toolstype2 = "2";//发短信
	public static String toolstype3 = "3";//收短信
	public static String toolstype4 = "4";//课程表
	public static String toolstype5 = "5";//一生一世
	public static String toolstype6 = "6";//成绩管家
	public static String toolstype7 = "7";//班级经验
	public static String toolstype8 = "8";//0-3岁
	public static String toolstype9 = "9";//日志
	public static String toolstype10 = "10";//公告
	public static String toolstype11 = "11";//分享
	public static String toolstype26 = "26";//家校圈
	public static String toolstype27 = "27";//校群
	public static String toolstype28 = "28";//聊天
	public static String toolstype29 = "29";//学讯网
	public static String toolstype30 = "30";//校讯通答疑
	
	
	public static boolean isupdatedata = false;
	public static boolean isupdatequestion = false;
	
	/**
	 * isfirstentermain starts true and islogin starts false.
	 */
	public static boolean isfirstentermain = true;
	public static boolean islogin = false;
	//家校圈查看所有人点赞
	public static List<Map<String, String>> templist = null;
	
	public static boolean isfinishchat = false;
	public static boolean isenterapp = true;
	
	//保存图片地址
	public static List<Image> mimagelist = new ArrayList<Image>();
	
	//保存打开数据库的密码
	public static String SQLPWD = "";
	//判断通讯录是不是已经保存到数据库了
	public static String ISGETCONTACTSDATA = "0";
	//判断是否考呢更新聊天联系人列表：1更新，0不更新
	public static int IS_DELETEGROUPMSG = 0;
	
	/**
	 * Unlike the tool type codes, these four strings are final.
	 */
	public final static String BizSys = "chat";
	public final static String MimeType = "text/json";
	public final static String BizType = "private";
	public final static String BizSys_System = "system";
	
	
	/**
	 * No initializer, so these stay null until assigned elsewhere.
	 */
	public static ContactsInformation mContactsInformation;
	public static PublicCountDetailsList mPublicCountDetailsList;
	
	public static List<ChatMessage> mChatMessage;
	public static MsgList msgs = null;
	
	/**
	 * Named int constants whose values equal their suffixes, 0 through 9.
	 */
	public final static int final0=0;
	public final static int final1=1;
	public final static int final2=2;
	public final static int final3=3;
	public final static int final4=4;
	public final static int final5=5;
	public final static int final6=6;
	public final static int final7=7;
	public final static int final8=8;
	public final static int final9=9;

}
