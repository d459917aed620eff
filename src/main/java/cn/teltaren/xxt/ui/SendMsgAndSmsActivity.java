package cn.teltaren.xxt.ui;

import cn.teltaren.xxt.msgnotify.ui.TeacherCreateMsgNotifyActivityFJ;

/**
 * 发消息/短信：与福建版的发送界面相同，接收同样的参数（"addnewsms"、"name"、"usertype"、
 * "sendmore" 再发一条，或 "personContacts" 单个联系人）。
 */
public class SendMsgAndSmsActivity extends TeacherCreateMsgNotifyActivityFJ {
}
