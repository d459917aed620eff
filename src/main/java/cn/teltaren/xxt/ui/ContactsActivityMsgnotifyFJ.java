package cn.teltaren.xxt.ui;

/**
 * 福建版发消息时选择接收人（由 TeacherCreateMsgNotifyActivityFJ 以 fromType 1 打开）：
 * 与 ContactsActivityMsgnotify 相同，选中的群组存入 ShareData 后返回 RESULT_OK。
 */
public class ContactsActivityMsgnotifyFJ extends ContactsActivityMsgnotify {
}
