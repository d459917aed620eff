package cn.teltaren.xxt.config;

/**
 * 存储CMD(操作命令)的引用
 * @category android  app.
 */
public class CMDHelper {

    //系统消息域模块和操作命令
	
    public static final String CMD_10001="10001";//32	系统	心跳检测
    /**
     * These literals are compile-time constants, so the compiler copies them into every class that
     * uses them. After changing a value, rebuild all callers or they keep the old text.
     */
    public static final String CMD_100011="100011";//32	系统	心跳检测
    public static final String CMD_100012="100012";//32	系统	心跳检测
    public static final String CMD_100013="100013";//32	系统	心跳检测
    public static final String CMD_100014="100014";
    public static final String CMD_100015="100015";
    public static final String CMD_100016="100016";
    public static final String CMD_100017="100017";
    public static final String CMD_100018="100018";
    public static final String CMD_100019="100019";
    
	/**
	 * Each value equals the digits of its constant name, so unique names keep every code unique
	 * within this class. "100020" to "100029" are "10002" with one more digit added. Neighbours
	 * that share a note are still distinct codes.
	 */
	public static final String CMD_10002="10002";//32	系统	验证通过返回
	public static final String CMD_100020="100020";
	public static final String CMD_100021="100021";//32	系统	验证通过返回
	public static final String CMD_100022="100022";//32	系统	验证通过返回
	public static final String CMD_100023="100023";//32	系统	验证通過返回
	public static final String CMD_100024="100024";//32	系统	返回群发人员数据包
	public static final String CMD_100025="100025";//32	系统	返回群发人员数据包
	public static final String CMD_100026="100026";//32	全局通用业务信息
	public static final String CMD_100027="100027";//32	系统	验证异常返回
	public static final String CMD_100028="100028";//32	系统	发送紧急信息失败 
	public static final String CMD_100029="100029";//32	系统	发送紧急信息失败 
	
	public static final String CMD_10003="10003";//32	系统	退出系统
	public static final String CMD_100030="100030";
	public static final String CMD_100031="100031";
	public static final String CMD_100032="100032";
	public static final String CMD_10004="10004";//32	系统	验证不通过返回
	public static final String CMD_10005="10005";//32	系统	断开连接
	public static final String CMD_10006="10006";//32	系统	异常登入返回
	public static final String CMD_10007="10007";//32	系统	链接用户取消
	
	public static final String CMD_10008="10008";//32	系统	数据包重复
	
	public static final String CMD_10009="10009";//32	系统	系统推送错误返回
	
	//---------------------------联系人管理
	public static final String CMD_10011= "10011";//32	联系人管理	检测上传电话号码是否需要邀请，返回检测的结果
	public static final String CMD_10012= "10012";//32	联系人管理	获取家校通特有人员如：老师家长手机号码
	public static final String CMD_10013= "10013";//32	联系人管理	修改用户账号信息
	public static final String CMD_10014= "10014";//32	联系人管理	发送短信邀请用户
	public static final String CMD_10015= "10015";//32	联系人管理	检测用户状态
	public static final String CMD_10016= "10016";//32	联系人管理	修改用户资料
	public static final String CMD_10017= "10017";//32	联系人管理	查询，获取用户信息
	public static final String CMD_10018= "10018";//32	联系人管理	标签操作
	public static final String CMD_10019= "10019";//32	联系人管理	添加删除标签成员
	/**
	 * Same note as CMD_10026 below, and CMD_10023 matches CMD_10027. The codes still differ, so
	 * choose by value, not by note.
	 */
	public static final String CMD_10021= "10021";//32	联系人管理	创建群
	public static final String CMD_10022= "10022";//32	联系人管理	删除群
	public static final String CMD_10023= "10023";//32	联系人管理	修改群
	public static final String CMD_10024= "10024";//32	联系人管理	群操作
	public static final String CMD_10025= "10025";//32	联系人管理	查询群操作
	public static final String CMD_10026= "10026";//32	联系人管理	创建群
	public static final String CMD_10027= "10027";//32	联系人管理	修改群
	public static final String CMD_10028= "10028";//32	联系人管理	批量删除群
	public static final String CMD_10029= "10029";//32	联系人管理	信息群发
	/**
	 * These have no notes. "100210" splits equally as "10021"+"0" or "1002"+"10", so the whole
	 * string is the only reliable key.
	 */
	public static final String CMD_100210= "100210";
	public static final String CMD_100211= "100211";
	public static final String CMD_100212= "100212";
	public static final String CMD_100213= "100213";
	public static final String CMD_100214= "100214";
	public static final String CMD_100215= "100215";
	public static final String CMD_100216= "100216";
	public static final String CMD_100217= "100217";
	public static final String CMD_100218= "100218";
	public static final String CMD_100219= "100219";
	public static final String CMD_100220= "100220";
	public static final String CMD_100221= "100221";
	public static final String CMD_100222= "100222";
	public static final String CMD_100223= "100223";
	public static final String CMD_100224= "100224";
	public static final String CMD_100225= "100225";
	public static final String CMD_100301= "100301";
	public static final String CMD_100302= "100302";
	public static final String CMD_100303= "100303";
	public static final String CMD_100304= "100304";
	public static final String CMD_100305= "100305";
	public static final String CMD_100101= "100101";//32	联系人管理	检测上传电话号码是否需要邀请，返回检测的结果
	public static final String CMD_100102= "100102";//32	联系人管理	获取家校通特有人员如：老师家长手机号码
	public static final String CMD_100103= "100103";//32	联系人管理	修改用户账号信息
	public static final String CMD_100104= "100104";//32	联系人管理	发送短信邀请用户
	public static final String CMD_100105= "100105";//32	联系人管理	检测用户状态
	public static final String CMD_100106= "100106";//32	联系人管理	修改用户资料
	public static final String CMD_100107= "100107";//32	联系人管理	查询，获取用户信息
	public static final String CMD_100108= "100108";//32	联系人管理	标签操作
	public static final String CMD_100109= "100109";//32	联系人管理	添加删除标签成员
	/**
	 * Index 10 is appended to "10010" without padding, giving "1001010". So "1001011" reads as
	 * both "10010"+"11" and "100101"+"1". Only the full string identifies a command.
	 */
	public static final String CMD_1001010= "1001010";//32	联系人管理	获取通讯录版本
	public static final String CMD_1001011= "1001011";//32	联系人管理	获取通讯录全量联系人
	public static final String CMD_1001012= "1001012";//32	联系人管理	同步变更通讯录
	/**
	 * Same pattern as CMD_10021 and CMD_10026: CMD_100111 and CMD_100116 share the note 创建群 but
	 * are separate strings.
	 */
	public static final String CMD_100111= "100111";//32	联系人管理	创建群
	public static final String CMD_100112= "100112";//32	联系人管理	删除群
	public static final String CMD_100113= "100113";//32	联系人管理	修改群
	public static final String CMD_100114= "100114";//32	联系人管理	群操作
	public static final String CMD_100115= "100115";//32	联系人管理	查询群操作
	/**
	 * Declared before 100116, out of numeric order. Declaration order of static final String
	 * constants has no effect on their values.
	 */
	public static final String CMD_100119= "100119";//32	联系人管理		添加用户到班级
	public static final String CMD_100116= "100116";//32	联系人管理	创建群
	public static final String CMD_100117= "100117";//32	联系人管理	修改群
	public static final String CMD_100118= "100118";//32	联系人管理	批量删除群
	public static final String CMD_1001110= "1001110";
	public static final String CMD_1001111= "1001111";
	public static final String CMD_1001112= "1001112";
	public static final String CMD_1001113= "1001113";
	public static final String CMD_1001114= "1001114";
	public static final String CMD_1001115= "1001115";
	public static final String CMD_100121= "100121";//32	联系人管理	修改资料
	public static final String CMD_1001211= "1001211";//32	联系人管理	修改资料身份证
	public static final String CMD_1001212= "1001212";//32	联系人管理	获取班费首页数据
	public static final String CMD_1001213= "1001213";//32	联系人管理	获得班费记录（钱包管理-历史消费接口）
	public static final String CMD_1001214= "1001214";//32	联系人管理	查询是否存在班费
	public static final String CMD_1001215= "1001215";//32	联系人管理	获得班费银行卡记录
	/**
	 * Nine digits, "1001214"+"11". This is still below Integer.MAX_VALUE 2147483647, so
	 * Integer.parseInt accepts it. A ten-digit code above that would throw NumberFormatException.
	 */
	public static final String CMD_100121411= "100121411";//32	联系人管理	从数据库获取银行卡信息
	public static final String CMD_1001216= "1001216";//32	联系人管理	发送未读班费银行卡验证码
	public static final String CMD_1001217= "1001217";//32	联系人管理	绑定银行卡
	public static final String CMD_1001218= "1001218";//32	联系人管理	解绑定银行卡
	/**
	 * Same note as CMD_100128 below, and CMD_100123 matches CMD_100129. Each pair is two different
	 * codes.
	 */
	public static final String CMD_100122= "100122";//32	联系人管理	绑定推送key
	public static final String CMD_100123= "100123";//32	联系人管理		更新推送key
	public static final String CMD_100124= "100124";//32	联系人管理		解除绑定推送Key
	public static final String CMD_100125= "100125";//32	联系人管理		家长认领小孩
	public static final String CMD_100126= "100126";//32	联系人管理		获取认领成功的小孩信息
	public static final String CMD_100127= "100127";//32	联系人管理		根据班级获取认领成功的小孩信息
	public static final String CMD_100128= "100128";//32	联系人管理		绑定推送Key
	public static final String CMD_100129= "100129";//32	联系人管理		更新推送Key 
	public static final String CMD_100131= "100131";//32	联系人管理		查询用户是否为绑定个推结果返回 
	public static final String CMD_100132= "100132";//32	联系人管理		查询个人空间的个人信息 
	public static final String CMD_100133= "100133";//32	联系人管理		查询个人空间的亲友信息 
	public static final String CMD_100134= "100134";//32	联系人管理		获取用户最新班级 
	public static final String CMD_100135= "100135";//32	联系人管理		获取老师服务的所有班级
	
	public static final String CMD_100141= "100141";//32	联系人管理	获取短信邀请用户域
	public static final String CMD_100151= "100151";//32	联系人管理	提交所有完善资料内容
	public static final String CMD_100152= "100152";//32	联系人管理	获取更多标签信息
	public static final String CMD_100153= "100153";//32	联系人管理	所有完善实体类
	public static final String CMD_100154= "100154";//32	联系人管理	获取学校所有老师信息
	public static final String CMD_100161= "100161";//32	联系人管理	结束监听
	public static final String CMD_100162= "100162";//32	联系人管理	上传语音
	public static final String CMD_100163= "100163";//32	联系人管理	获取语音文件
	public static final String CMD_100164= "100164";//32	联系人管理	撤回语音消息
	public static final String CMD_100165= "100165";//32	联系人管理	开启监听
	
	//------------------短信xtt
	public static final String CMD_10041= "10041";//32	短信	短信
	/**
	 * "100410" is "10041"+"0". 100410 to 100419 follow the 短信 domain code 10041, while 10042
	 * onward are separate five-digit codes.
	 */
	public static final String CMD_100410= "100410";//32	短信	短信历史记录
	public static final String CMD_100411= "100411";//32	短信	短信接收方查询
	public static final String CMD_100412= "100412";//32	短信	发送短信
	public static final String CMD_100413= "100413";//32	短信	短信窗口滑动更新
	public static final String CMD_100414= "100414";//32	短信	短信日查询
	public static final String CMD_100415= "100415";//32	短信	短信发送人联系表查询
	public static final String CMD_100416= "100416";//32	短信	新短信提示
	public static final String CMD_100417= "100417";//32	短信	接收人查询
	public static final String CMD_100418= "100418";//32	短信	短信收藏
	public static final String CMD_100419= "100419";//32	短信	全部收藏
	public static final String CMD_10042= "10042";//32	短信	获取聊天历史记录
	public static final String CMD_10043= "10043";//32	短信	获取用户聊天联系人
	//10044
	public static final String CMD_10044= "10044";//32	短信	拨打短信电话
	//10045
	public static final String CMD_10045= "10045";//32	短信	发送文本短信
	//10046
	public static final String CMD_10046= "10046";//32	短信	发送验证码
	//10047
	public static final String CMD_10047= "10047";//32	短信	验证验证码
	
	// 10085 即时聊天服务器地址
	public static final String CMD_10085= "10085";//32	即时聊天服务器地址
	
	
	//------------------群聊
	public static final String CMD_10048= "10048";//32	群聊	群聊(公共编码域)
	
	public static final String CMD_10049= "10049";//32	群聊	开始群聊
	//------------------考勤
	public static final String CMD_10051= "10051";//32	考勤	考勤(公共编码域)
	/**
	 * 100510 is declared after 100514. 100510 to 100514 all extend "10051" by one digit.
	 */
	public static final String CMD_100511= "100511";//32	考勤	针对WEB的考勤接
	public static final String CMD_100512= "100512";//32	考勤	针对子女考勤查询
	public static final String CMD_100513= "100513";//32	考勤	模式1刷卡操作
	public static final String CMD_100514= "100514";//32	考勤	班级考勤数据查
	public static final String CMD_100510= "100510";//32	考勤	模式2刷卡操作
	public static final String CMD_10052= "10052";//32	考勤	考勤管理
	public static final String CMD_10053= "10053";//32	考勤	查询考勤记录
	public static final String CMD_10054= "10054";//32	考勤	子女班级考勤情况查询
	
	//------------------校务
	public static final String CMD_10055= "10055";//32	校务	校务(公共编码域)
	//10056
	public static final String CMD_10056= "10056";//32	校务	录制视频
	
	
	//10057
	public static final String CMD_10057= "10057";//32	校务	查询通知公告更多
	//10058
	public static final String CMD_10058= "10058";//32	校务	通知公告
	//10059
	public static final String CMD_10059= "10059";//32	校务	查询收藏
	
	
	
	
	
	
	
	
	//--------------------圈子
	public static final String CMD_10061= "10061";//32	圈子	圈子管理
	
	
	
	/**
	 * "100610" to "100628" put two digits after "10061". "100620" therefore also reads as
	 * "10062"+"0", and CMD_10062 has its own note. Compare full strings only.
	 */
	public static final String CMD_100610= "100610";//32	圈子	获取动态列表
	public static final String CMD_100611= "100611";//32	圈子	获取圈子动态详情
	public static final String CMD_100612= "100612";//32	圈子	取圈子自己的动态详情列表
	public static final String CMD_100613= "100613";//32	圈子	获取圈子人员信息
	public static final String CMD_100614= "100614";//32	圈子	添加赞
	public static final String CMD_100615= "100615";//32	圈子	取消赞
	public static final String CMD_100616= "100616";//32	圈子	赞列表
	public static final String CMD_100617= "100617";//32	圈子	添加评论
	public static final String CMD_100618= "100618";//32	圈子	删除评论
	public static final String CMD_100619= "100619";//32	圈子	回复评论
	public static final String CMD_100620= "100620";
	public static final String CMD_100621= "100621";//32	圈子	获取评论列表
	public static final String CMD_100622= "100622";//32	圈子	评论的回复列表
	public static final String CMD_100623= "100623";//32	圈子	跳转设置查询
	public static final String CMD_100624= "100624";//32	圈子	转发动态
	public static final String CMD_100625= "100625";//32	圈子	获取评论回复
	public static final String CMD_100626= "100626";//32	圈子	获取转发列表
	public static final String CMD_100627= "100627";//32	圈子	获取动态详情
	public static final String CMD_100628= "100628";//32	圈子	获取圈子个人的动态时间列表
	public static final String CMD_10062= "10062";//32	圈子	广知
	public static final String CMD_10063= "10063";//32	圈子	欢迎评论
	public static final String CMD_10064= "10064";//32	圈子	父母评语,辅导建议
	public static final String CMD_10065= "10065";//32	圈子	爱心排行
	public static final String CMD_10066= "10066";//32	圈子	获赠爱心数
	public static final String CMD_10067= "10067";//32	圈子	获赠爱心值
	public static final String CMD_10068= "10068";//32	圈子	获赠勋章数
	public static final String CMD_10069= "10069";//32	圈子	查询成长档案信息
	
	//--------------------统计
	public static final String CMD_10071= "10071";//32	统计	统计
	
	
	
	public static final String CMD_100710= "100710";//32	统计	查询校务中心各项隔离
	public static final String CMD_100711= "100711";//32	统计	查询校务中心各项开启
	/**
	 * Declared between 100711 and 100712. The declaration order changes nothing.
	 */
	public static final String CMD_100715= "100715";//32	统计	统计
	public static final String CMD_100712= "100712";//32	统计	查询家校通各项分离
	public static final String CMD_100713= "100713";//32	统计	查询各项开启
	public static final String CMD_100714= "100714";//32	统计	教师模块查询
	public static final String CMD_100716= "100716";//32	统计	查询通知公告统计明细
	public static final String CMD_100717= "100717";//32	统计	查询校务成员列和实时短信统计
	public static final String CMD_100718= "100718";
	
	
	
	
	public static final String CMD_10072= "10072";//32	统计	统计教师端模块
	
	/**
	 * "100722" and "100723" also equal "10072" plus one digit. They are declared before 100719 to
	 * 100721, and the order has no effect.
	 */
	public static final String CMD_100723= "100723";//32	统计	查询回复明细
	public static final String CMD_100722= "100722";//32	统计	查询通知公告发送明细
	
	
	public static final String CMD_100719= "100719";//32	统计	查询投票信息
	public static final String CMD_100720= "100720";//32	统计	查询投票查看详情或明细
	public static final String CMD_100721= "100721";//32	统计	查询任务统计明细
	
	public static final String CMD_100724= "100724";//32	统计	短信点击时的发送状态获取
	public static final String CMD_100725= "100725";//32	统计	查询短信和公告的,按区域定位学校进行筛选查询
	public static final String CMD_100726= "100726";//32	统计	查询短信和公告,对应的学校,之后显示的信息
	
	
	
	
	
	
	
	//--------------------成绩
	
	public static final String CMD_10073= "10073";//32	成绩	成绩
	public static final String CMD_10074= "10074";//32	成绩	查询最新成绩信息
	public static final String CMD_10075= "10075";//32	成绩	查询更多历史成绩信息
	public static final String CMD_10076= "10076";//32	成绩	查询成绩详情
	
	//---------------------请假
	
	public static final String CMD_10077= "10077";//32	请假	请假
	public static final String CMD_10078= "10078";//32	请假	查询请假列表
	public static final String CMD_10079= "10079";//32	请假	查询请假记录详情
	
	
	
	
	
	
	
	
	
	//---家校通管理
	public static final String CMD_10081= "10081";//	老B端在线充值
	public static final String CMD_10082= "10082";//	后台计费更新
	/**
	 * "100822" and "100823" are "10082" plus one digit, in the 家校通管理 group.
	 */
	public static final String CMD_100822= "100822";//	记录流量
	public static final String CMD_100823= "100823";//	流量充值
	
	
	//--------------------未知
	public static final String CMD_10083= "10083";//	删除动态推送
	/**
	 * No notes here. "100861" is "10086"+"1".
	 */
	public static final String CMD_10084= "10084";
	public static final String CMD_10086= "10086";
	public static final String CMD_100861= "100861";
	
	//----------------------微目录
	public static final String CMD_10087= "10087";//	微目录	微目录
	public static final String CMD_10088= "10088";//	微目录	模板查询
	public static final String CMD_10089= "10089";//	微目录	模板更新
	public static final String CMD_10090= "10090";//	微目录	模板删除
	
	
	
	//----------------------绑定子女
	public static final String CMD_10091= "10091";//	绑定子女
	/**
	 * 100910 to 100914 extend "10091" by one digit.
	 */
	public static final String CMD_100910= "100910";//	查询子女绑定状态
	public static final String CMD_100911= "100911";//	获取绑定状态信息
	public static final String CMD_100912= "100912";//	获取本地账户学生信息
	public static final String CMD_100913= "100913";//	查询绑定子女绑定状态和唯一码
	public static final String CMD_100914= "100914";//	以卡找儿女
	//10092
	public static final String CMD_10092= "10092";//	获取整班班费银行卡列表
	/**
	 * Same note as CMD_10092, but a different code.
	 */
	public static final String CMD_100921= "100921";//	获取整班班费银行卡列表
	//10093
	public static final String CMD_10093= "10093";//	更新班费绑定状态
	
	/**
	 * These fill 10094 to 10099 after 10091 to 10093 and have no notes.
	 */
	public static final String CMD_10094= "10094";
	public static final String CMD_10095= "10095";
	public static final String CMD_10096= "10096";
	public static final String CMD_10097= "10097";
	public static final String CMD_10098= "10098";
	public static final String CMD_10099= "10099";
	
	
	
	
	//---------------------------上报界别
	public static final String CMD_10145= "10145";
	
	
	
	
	
	
	
	
	
	
	
	
	// -------------------------------------------------------------------------------------校通一代CMD ids
	// ================================= family homework
	public final static String CMD_50001 = "50001";
	/**
	 * These ids use ranges separate from the 10xxx system codes: 5xxxx, 8xxxx, 2001xx and 1100xx.
	 * 11001 to 11006 are five digits long like the 10xxx codes, yet none of them equals one.
	 */
	public final static String CMD_50002 = "50002";
	public final static String CMD_50003 = "50003";
	public final static String CMD_50004 = "50004";
	public final static String CMD_50005 = "50005";
	public final static String CMD_50006 = "50006";
	public final static String CMD_50007 = "50007";
	public final static String CMD_50008 = "50008";
	public final static String CMD_50009 = "50009";
	public final static String CMD_50010 = "50010";
	public final static String CMD_50011 = "50011";
	
	// ================================= user center
	public final static String CMD_80001 = "80001";  // 登记用户个人资料
	public final static String CMD_80002 = "80002";  // 登入成功树形列表返回    
	public final static String CMD_80003 = "80003";  // 登入同步群功能
	public final static String CMD_80004 = "80004";  // 学博司申请UID
	
	// ================================= homework
	public final static String CMD_200101 = "200101";
	public final static String CMD_200102 = "200102";
	public final static String CMD_200103 = "200103";
	public final static String CMD_200104 = "200104";
	public final static String CMD_200105 = "200105";
	public final static String CMD_200106 = "200106";
	public final static String CMD_200107 = "200107";
	public final static String CMD_200108 = "200108";
	public final static String CMD_200109 = "200109";
	public final static String CMD_200110 = "200110";
	public final static String CMD_200111 = "200111";
	public final static String CMD_200112 = "200112";
	public final static String CMD_200113 = "200113";
	public final static String CMD_200114 = "200114";
	public final static String CMD_200115 = "200115";
	public final static String CMD_200116 = "200116";
	
	// ================================= growth	
	public final static String CMD_110051 = "110051";
	/**
	 * These sit right after 110051 because each is "110051" plus one digit, e.g. "1100510".
	 * Numerically they are larger than 110059.
	 */
	public final static String CMD_1100510 = "1100510";
	public final static String CMD_1100511 = "1100511";
	public final static String CMD_1100512 = "1100512";
	public final static String CMD_110052 = "110052";
	public final static String CMD_110053 = "110053";
	public final static String CMD_110054 = "110054";
	public final static String CMD_110055 = "110055";
	public final static String CMD_110056 = "110056";
	public final static String CMD_110057 = "110057";
	public final static String CMD_110058 = "110058";
	public final static String CMD_110059 = "110059";
	
	// ================================= support
	public final static String CMD_11001 = "11001";
	public final static String CMD_11002 = "11002";
	public final static String CMD_11003 = "11003";
	public final static String CMD_11004 = "11004";
	public final static String CMD_11005 = "11005";
	public final static String CMD_11006 = "11006";
}
