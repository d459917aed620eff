/*
 * Like its counterpart, put adds to an Intent the extras that a named screen's caller would
 * supply, and for a few screens sets static state instead: Contacts_Utils.mChatMessage from the
 * message database, and FramgentActivity.classId. Beans are written as JSON with single quotes and
 * turned into real JSON by bean before JsonUtil parses them. Timestamps come from one constant,
 * DT, used as a quoted string, as a bare number and as a parsed long. Unlike the other class, put
 * here touches no role.
 */
package cn.teltaren.xxt.screens;

import android.content.Intent;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.SchoolNoticeDocListBean;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.gz.ExpertTopic;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.FramgentActivity;

/** The extras that the callers of a third of the screens give them. Beans are read from reply JSON, as the lists that pass them on read them. */
final class ScreenExtrasB {

    /**
     * Used quoted in POST and in the notice, bare in HOMEWORK and other beans, and parsed to a
     * long for one extra.
     */
    private static final String DT = "1420070400000";
    /**
     * A circle post by user 2001 in circle 12, written with single quotes; its text must hold no
     * apostrophe, because bean swaps every single quote. Two cases edit it with String.replace
     * before it is parsed.
     */
    private static final String POST = "{'id':501,'circleId':12,'userId':2001,'userType':1,'userName':'王老师','dt':'" + DT
            + "','title':'春游通知','content':'周五去植物园，请带好水杯。','likeCount':3,'commentCount':2,'isLike':0,'isFavorite':0}";
    /**
     * Homework shared by three screens; dt here has ten digits, while endDt reuses the
     * thirteen-digit DT.
     */
    private static final String HOMEWORK = "{'id':801,'content':'抄写第三课生字两遍','dt':1420070400,'endDt':" + DT
            + ",'finishStatus':1,'status':1,'className':'三年级二班','subjectName':'语文','subjectId':1,'readCount':'20','commentCount':'2'}";

    /**
     * Same contract as the other put: call it before starting the screen; a name with no case
     * leaves the Intent as it was.
     */
    static void put(String screen, Intent intent) {
        switch (screen) {
            case "cn.teltaren.xxt.msgnotify.ui.ParentMsgNotifyListActivity": // GroupAndOneListActivity, a teacher's notices
                intent.putExtra("teacherid", "2001");
                break;
            case "cn.teltaren.xxt.msgnotify.ui.TeacherMsgNotifyDetailActivity": // TeacherMsgNotifyFragment, a sent notice
                // The bean for a sent notice: 30 receivers, with notResponsed given as the String
                // "28".
                intent.putExtra("bean", bean("{'msgId':'9001','title':'家长会','content':'周六上午九点开家长会。',"
                        + "'important':1,'receiverCount':30,'dt':'" + DT + "','isResponsed':0,'notResponsed':'28','sign':'王老师',"
                        + "'sender':'王老师','notiType':1,'teacherId':'2001'}", NotifyListBean.class));
                intent.putExtra("msgNotifyType", 2);
                break;
            case "cn.teltaren.xxt.ui.BrowserActivity": // FoundActivity, an ad
            // Falls through, so both browser screens get the same ad url, type and id.
            case "cn.teltaren.xxt.ui.XXTBrowserActivity": // no caller of its own: opened as BrowserActivity is
                intent.putExtra("url", "http://127.0.0.1/found/ad/7.html");
                intent.putExtra("type", 1);
                intent.putExtra("id", 7);
                intent.putExtra("ishideshard", true);
                break;
            case "cn.teltaren.xxt.ui.FoundBrowserActivity": // FoundActivity, a web app
                intent.putExtra("id", "31");
                intent.putExtra("name", "同步课堂");
                intent.putExtra("type", 1);
                break;
            // The group is built with setters rather than JSON: type 21, created by user 112, with
            // three members.
            case "cn.teltaren.xxt.ui.GroupDetailActivity": { // ChatActivity, a discussion group
                ContactsGroups groups = new ContactsGroups();
                groups.setId("3001");
                groups.setName("三年级二班家长讨论组");
                groups.setType(21);
                groups.setCreater(112);
                groups.setCount(3);
                intent.putExtra("groups", groups);
                break;
            }
            case "cn.teltaren.xxt.ui.PhotoDetailEditActivity": // PhotoDetailsActivity
                intent.putExtra("photoId", 6001L);
                intent.putExtra("photoDesc", "运动会合影");
                break;
            case "cn.teltaren.xxt.ui.PublicAccountMessListActivity": // PublicAccountIntroduceActivity
            // Falls through, so both message lists get the title 教育资讯 and account id 4.
            case "cn.teltaren.xxt.ui.ZiXunMessListActivity": // PublicAccountListFragment
                intent.putExtra("title", "教育资讯");
                intent.putExtra("id", 4);
                // Both callers hand the account's stored messages over through Contacts_Utils, not the intent.
                try {
                    // Queried for account "4", the same id as the extra, so the messages belong to
                    // the account the screen shows.
                    Contacts_Utils.mChatMessage = MsgDBHelper.getInstance().queryPublicAccountDetailsList("4");
                } catch (Exception e) {
                    // Wrapped in an unchecked exception so put can keep no throws clause and the
                    // failure still reaches the caller.
                    throw new IllegalStateException(e);
                }
                break;
            case "cn.teltaren.xxt.ui.circle.square.SquareCommentDetailActivity": // HotFragment; the viewer's own post, so its 删除 shows
                // Swaps author 2001 for 112 in the single-quoted text before bean converts it; the
                // match is exact, so changing how POST writes its userId would leave 2001 in
                // place.
                intent.putExtra("CampusNews", bean(POST.replace("'userId':2001", "'userId':112"), CampusNews.class));
                break;
            case "cn.teltaren.xxt.ui.dynamic.classes.ShowVisibleClassesActivity": // SchoolDynamicAdapter
                // POST has exactly one closing brace, its last character, so this replace appends
                // targetClasses, with classes 301 and 302, to the post.
                intent.putExtra("bean", bean(POST.replace("}", ",'targetClasses':[{'id':301,'name':'三年级二班'},"
                        + "{'id':302,'name':'三年级三班'}]}"), CampusNews.class));
                break;
            case "cn.teltaren.xxt.ui.gz.SpecialDetailActivity": // no caller: an expert topic, as GZExpertTopicFrgment passes it on
                intent.putExtra("bean", bean("{'id':41,'title':'如何陪孩子写作业','expertName':'李老师',"
                        + "'htmlContent':'<p>少催促，多鼓励。</p>','state':1,'dt':" + DT + "}", ExpertTopic.class));
                break;
            case "cn.teltaren.xxt.ui.gz.detail.TopicDetailActivity": // NewestFragment
                intent.putExtra("circleId", 12);
                intent.putExtra("bean", bean(POST, CampusNews.class));
                break;
            case "cn.teltaren.xxt.ui.homework.check.HomeworkCheckRemindActivity": // HomeworkCheckAccessFragment
                intent.putExtra("type", 1);
                // UserId carries two ids in one comma-separated String.
                intent.putExtra("UserId", "3101,3102");
                intent.putExtra("bean", bean(HOMEWORK, HomeworkListBean.class));
                break;
            case "cn.teltaren.xxt.ui.homework.details.DetailsOKActivity": // HomeworkDetailActivity
            case "cn.teltaren.xxt.ui.homework.report.HomeworkReportParentActivity": // HomeworkCheckActivity, a parent
                intent.putExtra("bean", bean(HOMEWORK, HomeworkListBean.class));
                break;
            case "cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessGetSmsModelActivity": // OpenBusinessInputNameActivity, no scan
                intent.putExtra("student", "张小明");
                intent.putExtra("phoneStr", "13800000000");
                intent.putExtra("areaAbb", "sd");
                intent.putExtra("classId", "301");
                intent.putExtra("className", "三年级二班");
                intent.putExtra("business", "11");
                intent.putExtra("businessStr", "校讯通");
                // content is a single space rather than an empty string.
                intent.putExtra("content", " ");
                break;
            case "cn.teltaren.xxt.ui.login.registration.RegistrationAddMessageActivity": // RegistrationSelectSchoolActivity, no school
                intent.putExtra("userType", 2);
                intent.putExtra("accountId", 5001);
                intent.putExtra("cityId", "370100");
                intent.putExtra("downTownId", "370102");
                break;
            case "cn.teltaren.xxt.ui.notice.SchoolNoticeDocPreviewActivity": // ChildAdapter, the preview button
                intent.putExtra("bean", bean("{'url':'http://127.0.0.1/doc/plan.doc','name':'plan.doc','type':'doc',"
                        + "'foreign_id':'701','size':20480}", SchoolNoticeDocListBean.class));
                intent.putExtra("atcion", 1);
                break;
            case "cn.teltaren.xxt.ui.setting.ActivityVerificationDataDetails": // ActivityVerificationData
                // Passed as a JSON String that already uses double quotes and does not go through
                // bean, so no quote swap applies.
                intent.putExtra("data", "{\"id\":61,\"userName\":\"张小明\",\"oldUserName\":\"张晓明\",\"className\":\"三年级二班\","
                        + "\"oldClassName\":\"三年级二班\",\"dt\":\"" + DT + "\"}");
                intent.putExtra("position", 1);
                break;
            case "cn.teltaren.xxt.ui.setting.business.BusinessIntroduceActivityGz": // BusinessExpandListActivityGz
                intent.putExtra("bean", business());
                // Long.parseLong turns DT into 1420070400000 as a long extra named DT.
                intent.putExtra("DT", Long.parseLong(DT));
                break;
            case "cn.teltaren.xxt.ui.setting.business.BusinessOpenActivity": // BusinessExpandListActivity
                intent.putExtra("bean", business());
                intent.putExtra("familyId", 112);
                break;
            case "cn.teltaren.xxt.ui.setting.business.BusinessOpenDetailSDActivity": // no caller: a paid found app and its business code
                intent.putExtra("FoundCpBean", bean("{'id':'31','name':'同步课堂','type':1,'isPay':1,'price':5,"
                        + "'desc':'课本同步讲解'}", FoundCpBean.class));
                // The orderCmd "11" matches the businessCode of business().
                intent.putExtra("orderCmd", "11");
                break;
            case "cn.teltaren.xxt.ui.thepublic.WebViewActivity": // no caller: a public account's message, as PulbicDetailActivity takes it
                intent.putExtra("publicBean", bean("{'id':71,'title':'开学须知','content':'新学期注意事项',"
                        + "'url':'http://127.0.0.1/public/71.html','dt':" + DT + ",'messageType':4}", SendGroupsMsgBean.class));
                break;
            case "cn.teltaren.xxt.ui.student.StudentFragment": // FramgentActivity hosts it, with no extras: the class comes from the host's "classId"
                // A static field, so it stays 301 for later screens until something sets it again.
                FramgentActivity.classId = 301L;
                break;
            case "com.ryg.dynamicload.DLProxyActivity": // Utils.callPlugin, a document for the viewer plug-in
                intent.putExtra("docType", "doc");
                // A fixed path under /mnt/sdcard, not one built by Utils.getShareDocPath.
                intent.putExtra("docPath", "/mnt/sdcard/teltarenDownloader/plan.doc");
                break;
            default:
        }
    }

    /**
     * Swaps every single quote for a double quote, then parses the result with JsonUtil into the
     * given type, giving a fresh object on each call.
     */
    private static <T> T bean(String json, Class<T> type) {
        return JsonUtil.parseObject(json.replace('\'', '"'), type);
    }

    private static BusinessBean business() {
        // status is 1 here and openedDate is DT, whereas the other class's business bean has
        // status 0.
        return bean("{'name':'校讯通','price':5,'businessCode':'11','status':1,'desc':'家校互动短信','icon':"
                + "'http://127.0.0.1/icon/11.png','usedMonth':'6','openedDate':'" + DT + "','payType':1}", BusinessBean.class);
    }
}
