/*
 * For a screen named by its full class name, fills in the extras or static state that the screen's
 * caller would have given it, so the screen can be opened on its own. Most cases put extras on the
 * given Intent. Some instead set static fields that the screen reads, on Contacts_Utils,
 * MoreSubjectActivity or BaseApplication's role, and these stay set after put returns. Bean extras
 * are parsed from reply-shaped JSON with JsonUtil, and a name with no case leaves the Intent
 * untouched. The teacher role set by one case is cleared at the start of the next call.
 */
package cn.teltaren.xxt.screens;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.bean.activity.AcitivtyListBean;
import cn.teltaren.xxt.bean.gz.ExpertTopic;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.notice.util.Utils;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.homework.create.MoreSubjectActivity;

/** The extras that the callers of a third of the screens give them. */
final class ScreenExtrasA {

    /**
     * Homework as the list reply gives it, shared by the check, report and comment screens; each
     * use parses a fresh bean from it.
     */
    private static final String HOMEWORK = "{\"id\":3021,\"content\":\"完成练习册第12页\",\"dt\":1431400000,\"endDt\":1431486400000,"
            + "\"status\":1,\"className\":\"三年级二班\",\"images\":[],\"audios\":[],\"readCount\":\"12\",\"commentCount\":\"3\","
            + "\"subjectName\":\"语文\",\"subjectId\":1,\"classidstring\":\"10086\"}";

    /** The logged-in teacher that a teacher's screen is opened by; the next screen gets the app's own role back. */
    private static Role teacher;

    /**
     * Called once per screen before starting it, with the Intent that will open it.
     */
    static void put(String screen, Intent intent) {
        // The role is compared by identity, so only the very Role this class put in is cleared and
        // a role set by anything else stays. Without this step, the teacher from the notice case
        // would remain the app's role for every screen opened after it.
        if (teacher != null && BaseApplication.getRole() == teacher) BaseApplication.setRole(null);
        // Cases match the exact class name; a name with no case reaches default and gets nothing.
        switch (screen) {
            case "cn.teltaren.xxt.msgnotify.ui.TeacherCreateMsgNotifyActivityZJ": // no caller; a logged-in teacher's notice, no contact chosen
                // The assignment inside the call keeps the parsed Role in teacher, which is how
                // the next call recognises it and clears it.
                BaseApplication.setRole(teacher = JsonUtil.parseObject("{\"userId\":3349268,\"userType\":1,\"level\":1,"
                        + "\"username\":\"王建国\",\"phone\":\"13800000001\",\"schoolId\":1201,\"schoolName\":\"济南市实验小学\","
                        + "\"classId\":5501,\"isDefault\":1,\"areaAbb\":\"sd\"}", Role.class));
                break;
            case "cn.teltaren.xxt.adapter.PersonContactsActivity": // no caller; the "index" it reads, 1 = teachers
                intent.putExtra("index", 1);
                break;
            case "cn.teltaren.xxt.ui.FramgentActivity": // ClassAlbumActivity, a parent's own class
                // Here classId is passed as a String, not a number.
                intent.putExtra("classId", "10086");
                intent.putExtra("name", "三年级二班");
                break;
            case "cn.teltaren.xxt.ui.PhotoCommentActivity": // PhotoDetailsActivity
                // photoId is a long extra and commentcount an int.
                intent.putExtra("photoId", 52013L);
                intent.putExtra("commentcount", 2);
                break;
            case "cn.teltaren.xxt.ui.PublicAccountIntroduceActivity": // PublicAccountActivity hands over a static field
                // Set on the static field, not on the Intent, so it stays for every later screen
                // until something replaces it.
                Contacts_Utils.mPublicCountDetailsList = JsonUtil.parseObject("{\"id\":35,\"name\":\"山东校讯通\",\"following\":\"0\","
                        + "\"official\":\"1\",\"remarks\":\"家校互动资讯\",\"thumb\":\"\",\"introImg\":\"\",\"dt\":\"1431400000000\"}",
                        PublicCountDetailsList.class);
                break;
            case "cn.teltaren.xxt.ui.SharePopup": // BrowserActivity's share button
                intent.putExtra("fromType", 3);
                intent.putExtra("title", "校园新闻");
                intent.putExtra("content", "期中考试安排");
                intent.putExtra("url", "http://127.0.0.1/mobile3/news/1.html");
                intent.putExtra("imageUrl", "http://127.0.0.1/images/news1.png");
                break;
            case "cn.teltaren.xxt.ui.XiaoYuanNewsDetailsActivity": // XiaoYuanNewsActivity.gotoWeb
                intent.putExtra("url", "http://127.0.0.1/mobile3/news/1.html");
                // id and count are Strings, while type is an int.
                intent.putExtra("type", 1);
                intent.putExtra("title", "期中考试安排");
                intent.putExtra("id", "1201");
                intent.putExtra("count", "4");
                intent.putExtra("ishideshard", true);
                break;
            case "cn.teltaren.xxt.ui.circle.fjcircle.FJCircleInterestTopicActivity": // FJCircleListActivity
                intent.putExtra("bean", JsonUtil.parseObject("{\"id\":7,\"name\":\"亲子阅读\",\"following\":0,\"thumb\":\"\","
                        + "\"users\":128,\"dt\":1431400000000,\"desc\":\"分享好书\"}", SquareBean.class));
                break;
            // The braces give the local image its own scope inside the switch.
            case "cn.teltaren.xxt.ui.dynamic.ImageShowerActivity": { // no caller; the Image it reads
                Image image = new Image();
                image.setThumb("http://127.0.0.1/images/1_s.jpg");
                image.setOriginal("http://127.0.0.1/images/1.jpg");
                intent.putExtra("image", image);
                break;
            }
            case "cn.teltaren.xxt.ui.gz.PraiseListActivity": // TopicDetailActivity
                intent.putExtra("bean", JsonUtil.parseObject("{\"id\":901,\"circleId\":3,\"userId\":2001,\"userType\":2,"
                        + "\"likeCount\":2,\"likeDesc\":\"李明,王芳\",\"userName\":\"李明\",\"dt\":\"1431400000000\",\"title\":\"周末活动\","
                        + "\"content\":\"去公园\",\"images\":[],\"audios\":[]}", CampusNews.class));
                // The circleId of 3 matches the circleId inside the bean.
                intent.putExtra("circleId", 3);
                break;
            case "cn.teltaren.xxt.ui.gz.detail.ExportDetailActivity": // GZExpertTopicFrgment
                intent.putExtra("bean", JsonUtil.parseObject("{\"id\":55,\"expertName\":\"张教授\",\"expertDescription\":\"儿童心理\","
                        + "\"expertThumb\":\"\",\"validTime\":\"2015-05-12至2015-05-19\",\"state\":1,\"title\":\"孩子沉迷游戏怎么办\","
                        + "\"htmlContent\":\"<p>欢迎提问</p>\",\"dt\":1431400000000,\"content\":\"欢迎提问\"}", ExpertTopic.class));
                break;
            case "cn.teltaren.xxt.ui.homework.check.HomeworkCheckActivity": // HomeworkListActivity, a teacher's list
            // Falls through from the check screen, so both screens get the same homework bean.
            case "cn.teltaren.xxt.ui.homework.report.HomeworkReportActivity": // HomeworkCheckActivity
                intent.putExtra("bean", JsonUtil.parseObject(HOMEWORK, HomeworkListBean.class));
                // HomeworkReportActivity does not end with HomeworkCheckActivity, so only the
                // check screen also gets position 0.
                if (screen.endsWith("HomeworkCheckActivity")) intent.putExtra("position", 0);
                break;
            case "cn.teltaren.xxt.ui.homework.create.MoreSubjectActivity": { // HomeworkCreateActivity hands over static fields
                // Builds three subject rows, each a map of name, id and check; only 语文 (id 1) has
                // check "0", and the others have an empty check.
                ArrayList<HashMap<String, String>> subjects = new ArrayList<>();
                String[][] names = {{"1", "语文"}, {"2", "数学"}, {"3", "英语"}};
                for (String[] n : names) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", n[1]);
                    map.put("id", n[0]);
                    map.put("check", "1".equals(n[0]) ? "0" : "");
                    subjects.add(map);
                }
                // Cleared first so repeated calls do not pile up checked entries; it then holds
                // only the 语文 map, the same object as the first row of sujectList.
                MoreSubjectActivity.sujectcheckList.clear();
                MoreSubjectActivity.sujectcheckList.add(subjects.get(0));
                MoreSubjectActivity.sujectList = subjects;
                // These three static fields replace what the creating screen would leave there,
                // and they stay set after this call.
                MoreSubjectActivity.type = 0;
                break;
            }
            case "cn.teltaren.xxt.ui.login.open.BusinessDetailActivity": // BusinessListJXAdapter
                intent.putExtra("url", "http://127.0.0.1/business/intro/12.html");
                break;
            case "cn.teltaren.xxt.ui.login.registration.RegistrationActivity": // ContactsDetailsActivity, completing a profile
                intent.putExtra("type", 3);
                intent.putExtra("UserType", 2);
                intent.putExtra("accountId", 30001);
                // type 3 goes with UserType 2 and accountId 30001; account and password are both
                // given as Strings.
                intent.putExtra("password", "123456");
                intent.putExtra("account", "13800000001");
                break;
            case "cn.teltaren.xxt.ui.notice.PPtViewerActivity": // SchoolNoticeDocPreviewActivity.openShareDocPPt
                intent.putExtra("docType", "ppt");
                // The path is built by Utils.getShareDocPath from the file name and the type.
                intent.putExtra("docPath", Utils.getShareDocPath("课程安排.ppt", "ppt"));
                break;
            case "cn.teltaren.xxt.ui.popactivity.PopActivityActivity": // no caller; an activity list reply
                // A one-item activity list with needLogin 0 and autoHide 0.
                intent.putExtra("bean", JsonUtil.parseObject("{\"state\":1,\"items\":[{\"autoHide\":0,\"image\":\"http://127.0.0.1/images/a1.jpg\","
                        + "\"url\":\"http://127.0.0.1/activity/1.html\",\"id\":11,\"title\":\"暑期活动\",\"needLogin\":0}]}", AcitivtyListBean.class));
                break;
            case "cn.teltaren.xxt.ui.setting.business.BusinessExpandListActivity": // GuangdongFoundDetailActivity, sd build
                intent.putExtra("appId", "2015");
                intent.putExtra("isApp", true);
                break;
            case "cn.teltaren.xxt.ui.setting.business.BusinessNotOpenActivity": // BusinessExpandListActivity.startActivity
                // Both business-list screens get a fresh BusinessAllList from businessList; only
                // this one also takes the parent's name and phone.
                intent.putExtra("bean", businessList());
                intent.putExtra("familyId", 2001);
                intent.putExtra("parentName", "李明");
                intent.putExtra("parentPhone", "13800000001");
                break;
            case "cn.teltaren.xxt.ui.setting.business.BusinessOpenDetailGDActivity": // BusinessNotOpenActivity
                intent.putExtra("bean", businessList());
                intent.putExtra("familyId", 2001);
                // open 1 is passed with the same familyId 2001 that the not-opened screen gets.
                intent.putExtra("open", 1);
                break;
            case "cn.teltaren.xxt.ui.setting.business.OnlinePaymentActivity": // SelectPaymentActivity
                intent.putExtra("bean", business());
                break;
            case "cn.teltaren.xxt.ui.thepublic.PulbicListActivity": { // MsgFragment, a public-account message
                ChatMessage cm = new ChatMessage();
                cm.setId(5);
                cm.setMessageType(2);
                cm.setSenderId(35);
                cm.setSenderName("山东校讯通");
                cm.setTitle("山东校讯通");
                cm.setContent("期中考试安排");
                cm.setDt(1431400000000L);
                // A ChatMessage with messageType 2, sent by account 35, whose account name serves
                // as both sender name and title.
                intent.putExtra("chatMessage", cm);
                break;
            }
            case "cn.teltaren.xxt.ui.zxing.SweepAuthActivity": // CaptureActivity, a scanned login code
                // The scanned code arrives as a plain url extra.
                intent.putExtra("url", "http://127.0.0.1/weblogin/qrcode?uuid=8f2c");
                break;
            case "cn.teltaren.xxt.ui.CreateCommentActivity": // HomeworkDetailActivity
                intent.putExtra("bean", JsonUtil.parseObject(HOMEWORK, HomeworkListBean.class));
                break;
            // Any other screen needs nothing from this class.
            default:
        }
    }

    /** A not yet opened service of the business list reply, as BusinessExpandListActivity groups it. */
    private static BusinessAllList businessList() {
        BusinessAllList list = new BusinessAllList();
        list.setBusinessBean(business());
        list.setIsGroup(0);
        list.setBusinessBeans(new ArrayList<BusinessBean>());
        return list;
    }

    private static BusinessBean business() {
        // Parsed anew on each call, so no two screens share one bean; status is 0 here.
        return JsonUtil.parseObject("{\"name\":\"亲子短信\",\"price\":500,\"businessCode\":\"120001\",\"status\":0,\"belongTo\":\"0\","
                + "\"desc\":\"每日学校通知\",\"isPackage\":0,\"icon\":\"\",\"payType\":1}", BusinessBean.class);
    }
}
