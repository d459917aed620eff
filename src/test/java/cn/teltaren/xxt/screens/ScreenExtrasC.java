package cn.teltaren.xxt.screens;

import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.found.FoundToolsListHelper;
import cn.teltaren.xxt.notice.util.Utils;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.FramgentActivity;

/** The extras that the callers of a third of the screens give them. */
final class ScreenExtrasC {

    /** The logged-in teacher that a teacher's screen is opened by; the next screen gets the app's own role back. */
    private static Role teacher;

    /**
     * Extras go into a Bundle that is added at the end. Cases that put straight on the intent
     * return early instead of breaking.
     */
    static void put(String screen, Intent intent) throws Exception {
        // Identity check: only the exact teacher Role set below is cleared, so a role that some
        // other setup put in place stays. This way only the teacher's screen runs as the teacher.
        if (teacher != null && BaseApplication.getRole() == teacher) BaseApplication.setRole(null);
        Bundle b = new Bundle();
        switch (screen) {
            case "cn.teltaren.xxt.msgnotify.ui.TeacherCreateMsgNotifyActivity":
                // ContactsDetailsActivity's "send SMS" for a teacher (Shandong)
                BaseApplication.setRole(teacher = JsonUtil.parseObject("{\"userId\":3349268,\"userType\":1,\"level\":1,"
                        + "\"username\":\"王建国\",\"phone\":\"13800000001\",\"schoolId\":1201,\"schoolName\":\"济南市实验小学\","
                        + "\"classId\":5501,\"canUseOA\":1,\"isDefault\":1,\"areaAbb\":\"sd\"}", Role.class));
                // the teacher's contacts as the login's contacts sync stores them; the contact is one of them
                ContactsDBHelper contacts = ContactsDBHelper.getInstance(RuntimeEnvironment.getApplication());
                // The userId matches the teacher role, and the group id matches its classId, so
                // the contact belongs to the logged-in teacher.
                contacts.insetContactsBean(JsonUtil.parseObject("{\"cmd\":\"10021\",\"state\":1,\"userId\":3349268,"
                        + "\"groups\":[{\"id\":\"5501\",\"name\":\"三年级二班家长\",\"type\":2,\"belong\":\"1\",\"count\":1}],"
                        + "\"contacts\":[{\"id\":42,\"type\":2,\"name\":\"张家长\",\"phone\":\"13800000002\",\"groupIds\":\"5501\"}]}",
                        ContactsBean.class));
                // "42" must match the contact id stored just above, or no contact is found.
                b.putSerializable("personContacts", contacts.queryOneInfromation("42"));
                break;
            case "cn.teltaren.xxt.ui.CTDActivity":
                // CallCtdPopuWindow: the CTD row of a contact's call pop-up
                b.putSerializable("object", contact());
                break;
            case "cn.teltaren.xxt.ui.ContactsDetailsActivity":
                // GroupContactsActivity: a contact of the group list
                b.putSerializable("userdetais", contact());
                b.putInt("index", 1);
                b.putString("type", "2");
                break;
            case "cn.teltaren.xxt.ui.FoundDetailActivity":
                // FoundActivity: a CP item that is not installed
                b.putString("id", "20012");
                break;
            case "cn.teltaren.xxt.ui.GuiZhouFoundActivity":
                // MainActivity (Guizhou) prepares the found menu for the role before it opens the tab
                FoundToolsListHelper.getInstance().initdata(RuntimeEnvironment.getApplication(), BaseApplication.getRole(), 0);
                break;
            case "cn.teltaren.xxt.ui.PhotoDetailsActivity":
                // StudentFragment: a member's album
                b.putInt("position", 0);
                b.putString("classid", "5501");
                b.putInt("type", 2);
                b.putString("stu_tea_name", "李小明");
                b.putString("viewusertype", "2");
                FramgentActivity.classId = 5501L; // set by the album's host FramgentActivity from its own extras
                break;
            case "cn.teltaren.xxt.ui.XiaoYuanNewsCommentListActivity":
                // XiaoYuanNewsDetailsActivity: the comments of a news item
                b.putString("type", "1");
                b.putString("title", "我校举行春季运动会");
                b.putString("count", "3");
                b.putString("id", "1001");
                b.putString("url", "http://127.0.0.1:8080/news/1001.html");
                break;
            case "cn.teltaren.xxt.ui.customservice.GZ.GZCustomQuestionDetailsActivity":
                // GZCustomQuestionMainActivity: a common question of the help list
                b.putInt("questionId", 2);
                b.putInt("questionType", 1);
                break;
            case "cn.teltaren.xxt.ui.dynamic.CommentDetailActivity":
            case "cn.teltaren.xxt.ui.dynamic.jx.JxCommentDetailActivity":
                // SchoolDynamicFragment / JxSchoolDynamicTypeFragment (type 4 is a homework report in Shandong)
                b.putSerializable("CampusNews", JsonUtil.parseObject("{\"id\":801,\"circleId\":2,\"userId\":3349268,\"userType\":1,"
                        + "\"userName\":\"王老师\",\"dt\":\"1700000000000\",\"title\":\"作业报告\",\"content\":\"<b>语文作业</b>已有20人完成\","
                        + "\"commentCount\":2,\"likeCount\":5,\"isLike\":0,\"type\":4,\"homeworkId\":3001,"
                        + "\"images\":[{\"thumb\":\"http://127.0.0.1:8080/t.jpg\",\"original\":\"http://127.0.0.1:8080/o.jpg\"}]}", CampusNews.class));
                break;
            case "cn.teltaren.xxt.ui.gz.circle.GzShoolCircleActivty":
                // GzMyCirclesFragment: a school circle
                b.putString("title", "学校圈");
                break;
            case "cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity":
                // TopicDetailActivity: a comment of a topic
                b.putSerializable("comment", JsonUtil.parseObject("{\"id\":77,\"parentComments\":\"3\",\"teacherComments\":\"2\","
                        + "\"userName\":\"张家长\",\"dt\":\"1700000000000\",\"content\":\"说得好\",\"userId\":42,\"userType\":2}",
                        CampusNewsComment.class));
                b.putInt("topicId", 12);
                b.putInt("circleId", 8);
                b.putInt("topicCircleId", 8);
                break;
            case "cn.teltaren.xxt.ui.homework.create.HomeworkDialogActivity":
                // HomeworkCreateActivity: leaving with unsent content
                b.putString("type", "3");
                break;
            case "cn.teltaren.xxt.ui.homework.details.HomeworkDetailActivity":
                // HomeworkListActivity (parent): a homework of the list
                intent.putExtra("bean", JsonUtil.parseObject("{\"id\":3001,\"content\":\"背诵第三课\",\"dt\":1700000000,"
                        + "\"endDt\":1700086400000,\"finishStatus\":1,\"status\":1,\"className\":\"三年级二班\","
                        + "\"subjectName\":\"语文\",\"subjectId\":1,\"commentCount\":\"0\",\"readCount\":\"12\"}", HomeworkListBean.class));
                intent.putExtra("position", 0);
                return;
            case "cn.teltaren.xxt.ui.login.QuickLoginActivity":
                // LoginActivity: "create account"
                b.putInt("type", 3);
                break;
            case "cn.teltaren.xxt.ui.login.openbusiness.OpenOtherBusinessActivity":
                // OpenBusinessInputNameActivity: class and business picked by hand
                intent.putExtra("student", "李小明");
                intent.putExtra("areaAbb", "sd");
                intent.putExtra("classId", "5501");
                intent.putExtra("className", "三年级二班");
                intent.putExtra("business", "12");
                intent.putExtra("businessStr", "家校互动");
                return;
            case "cn.teltaren.xxt.ui.login.registration.RegistrationSelectAddGradeActivity":
                // RegistrationSelectSchoolActivity: a school picked
                b.putInt("userType", 2);
                b.putInt("accountId", 9001);
                b.putString("cityId", "370100");
                b.putString("downTownId", "370102");
                b.putString("schoolId", "1201");
                b.putString("schoolName", "济南市实验小学");
                break;
            case "cn.teltaren.xxt.ui.notice.TXTViewerActivity":
                // SchoolNoticeDocPreviewActivity: a downloaded txt document
                intent.putExtra("docType", "txt");
                intent.putExtra("docPath", Utils.getShareDocPath("作息时间.txt", "txt"));
                return;
            case "cn.teltaren.xxt.ui.setting.GDSettingSelectRoleActivity":
                // LoginActivity: logged in from the launcher
                intent.putExtra("id", "88");
                return;
            case "cn.teltaren.xxt.ui.setting.business.BusinessListActivity":
                // BusinessStudentAdapter gives the same to the list's twin BusinessExpandListActivity
                BusinessAllStudent student = JsonUtil.parseObject("{\"userThumb\":\"http://127.0.0.1:8080/u.png\","
                        + "\"userName\":\"李小明\",\"phone\":\"13800000002\",\"userId\":42}", BusinessAllStudent.class);
                b.putSerializable("family", student);
                // Taken from the bean so that familyId and the family extra always agree (42
                // here).
                b.putInt("familyId", student.getUserId());
                break;
            case "cn.teltaren.xxt.ui.setting.business.BusinessOpenDetailActivity": {
                // BusinessNotOpenActivity: a business not yet opened
                BusinessAllList list = new BusinessAllList();
                // The screen takes the business wrapped in a BusinessAllList, not a bare
                // BusinessBean.
                list.setBusinessBean(business());
                intent.putExtra("bean", list);
                intent.putExtra("familyId", 42);
                intent.putExtra("open", 1);
                return;
            }
            case "cn.teltaren.xxt.ui.setting.business.BusinessOrderListActivity":
                // BusinessIntroduceActivityGz: the order history
                intent.putExtra("bean", business());
                return;
            case "cn.teltaren.xxt.ui.thepublic.PulbicDetailActivity": {
                // a public account's message
                SendGroupsMsgBean msg = new SendGroupsMsgBean();
                msg.setTitle("寒假放假通知");
                msg.setContent("1月20日起放假。");
                msg.setDt(1700000000000L);
                msg.setSenderName("济南市实验小学");
                intent.putExtra("publicBean", msg);
                return;
            }
            case "cn.teltaren.xxt.ui.zxing.CaptureActivity":
                // JoinClassMethodActivity: join a class by QR code
                b.putInt("type", 3);
                // a device decodes the scanner's beep (R.raw.beep); Robolectric's MediaPlayer needs to be told of it
                ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
                break;
            default:
                // Unknown screens get no extras, not even an empty Bundle.
                return;
        }
        intent.putExtras(b);
    }

    /**
     * A new object on each call. Its id 42 and group 5501 match the contact the teacher's screen
     * stores.
     */
    private static ContactsInformation contact() {
        ContactsInformation c = new ContactsInformation();
        c.setId(42);
        c.setType(2);
        c.setName("张家长");
        c.setPhone("13800000002");
        c.setStuName("李小明");
        c.setGroupIds("5501");
        return c;
    }

    /**
     * Parsed afresh on each call, so one screen's changes never reach another.
     */
    private static BusinessBean business() {
        return JsonUtil.parseObject("{\"name\":\"家校互动\",\"price\":5,\"businessCode\":\"JXHD\",\"status\":0,"
                + "\"desc\":\"老师消息实时送达\",\"payType\":1}", BusinessBean.class);
    }
}
