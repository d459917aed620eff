/*
 * Exercises the class-notice screens: the notice list filled from command 100101, documents opened
 * for preview through DownloadService, the school notice web page's link handling, the notice form
 * sent with 100102, and the class picker fed by 50001. LoggedInUser.parent() runs before each test
 * and LoggedInUser.out() after it. Some tests switch to a teacher or seed ShareData's class list,
 * and clear that list themselves. Documents come from txtDoc or from the reply JSON; a partial
 * download saved in SqliteDao is set up to see how the preview asks DownloadService to go on.
 */
package cn.teltaren.xxt.ui.notice;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;


import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.SchoolNoticeDocListBean;
import cn.teltaren.xxt.bean.SchoolNoticeListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.SchoolNoticeDBHelper;
import cn.teltaren.xxt.db.SchoolNoticeDocDBHelper;
import cn.teltaren.xxt.downloader.SqliteDao;
import cn.teltaren.xxt.service.DownloadService;
import notice.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 班级公告：列表来自服务器答复，公告所附文档的“预览”打开预览界面并下载该文件。 */
@RunWith(RobolectricTestRunner.class)
public class SchoolNoticeJobTest {


	@Before
	public void logIn() throws Exception {
		LoggedInUser.parent();
	}

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	@Test
	public void noticeListShowsTheReplyAndADocumentsPreviewDownloadsThatFile() throws Exception {
		// Two items come back: 701 with an attached txt file, and 702 with isdel 1.
		try (LocalPlatform p = new LocalPlatform().reply("100101", "{\"cmd\":100101,\"state\":1,\"dt\":\"0\",\"items\":["
				+ "{\"id\":701,\"userId\":2001,\"userName\":\"王老师\",\"title\":\"期中考试安排\",\"content\":\"见附件\","
				+ "\"dt\":\"1700000000000\",\"isdel\":0,\"classNames\":\"三年级二班\",\"file\":{\"url\":\"http://127.0.0.1/doc/plan.txt\","
				+ "\"name\":\"plan.txt\",\"type\":\"txt\",\"foreign_id\":\"701\",\"size\":20}},"
				+ "{\"id\":702,\"userId\":2001,\"userName\":\"王老师\",\"title\":\"已撤回\",\"content\":\"\",\"dt\":\"1700000100000\",\"isdel\":1}]}")) {
			SchoolNoticeActivity notices = Robolectric.buildActivity(SchoolNoticeActivity.class).setup().get();
			ListView list = ((PullToRefreshListView) notices.findViewById(R.id.school_notice_refresh_id)).getRefreshableView();
			LocalPlatform.waitFor(() -> list.getAdapter().getCount() > 1);
			// The count of 2 is notice 701 plus whatever the adapter puts at position 0; 702 is
			// not counted, and the notice itself is read from position 1.
			assertEquals("withdrawn notices are left out", 2, list.getAdapter().getCount());
			// Passing a null convertView makes the adapter build a fresh row, which works even
			// though the list itself may have laid out no children.
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("期中考试安排", ((TextView) row.findViewById(R.id.school_notice_title)).getText().toString());

			ListView docs = row.findViewById(R.id.school_notice_doc_list);
			View doc = docs.getAdapter().getView(0, null, docs);
			assertEquals("plan.txt", ((TextView) doc.findViewById(R.id.school_notice_doc_title)).getText().toString());
			// Preview must start SchoolNoticeDocPreviewActivity with the document bean as the
			// Serializable extra "bean", carrying the URL from the reply.
			doc.findViewById(R.id.school_notice_doc_preview).performClick();
			Intent opened = shadowOf(notices).getNextStartedActivity();
			assertEquals(SchoolNoticeDocPreviewActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals("http://127.0.0.1/doc/plan.txt", ((SchoolNoticeDocListBean) opened.getSerializableExtra("bean")).getUrl());

			SchoolNoticeDocPreviewActivity preview = Robolectric.buildActivity(SchoolNoticeDocPreviewActivity.class, opened)
					.setup().get();
			assertEquals("plan.txt", ((TextView) preview.findViewById(R.id.school_notice_detail_name)).getText().toString());
			// The preview may start several service intents; the loop drains the queue so that
			// only the last one started is checked.
			Intent download = shadowOf(preview).getNextStartedService();
			Intent last = download;
			while (download != null) {
				last = download;
				download = shadowOf(preview).getNextStartedService();
			}
			// That last intent must go to DownloadService for this document's URL.
			assertEquals(DownloadService.class.getName(), last.getComponent().getClassName());
			assertEquals("http://127.0.0.1/doc/plan.txt", last.getStringExtra("downloadUrl"));
			assertEquals(0, last.getIntExtra("action", -1)); // start
			assertEquals(1, last.getIntExtra("fileAction", -1)); // to preview
		}
	}

	/**
	 * Builds a txt document bean under the local test host; its URL is also the key that SqliteDao
	 * saves and deletes partial download info under.
	 */
	private static SchoolNoticeDocListBean txtDoc(String name, String foreignId) {
		SchoolNoticeDocListBean doc = new SchoolNoticeDocListBean();
		doc.setUrl("http://127.0.0.1/doc/" + name);
		doc.setName(name);
		doc.setType("txt");
		doc.setForeign_id(foreignId);
		return doc;
	}

	@Test
	public void goingOnWithAHalfDownloadedDocumentTellsTheServiceItIsADownload() throws Exception {
		SchoolNoticeDocListBean doc = txtDoc("half.txt", "703");
		// Saves one DownloadInfo row for the URL before the screen opens, so the preview finds
		// part of the file already fetched.
		SqliteDao.getInstance(RuntimeEnvironment.getApplication()).saveInfos(doc.getUrl(),
				Collections.singletonList(new SqliteDao.DownloadInfo(0, 0, 19, 5)));
		// "atcion" is 2 here and 1 in the next test; with 2, the last service intent must ask to
		// go on and mark the file as a download.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SchoolNoticeDocPreviewActivity.class)
				.putExtra("bean", doc).putExtra("atcion", 2);
		SchoolNoticeDocPreviewActivity download = Robolectric.buildActivity(SchoolNoticeDocPreviewActivity.class, open)
				.setup().get();
		Intent resume = null;
		for (Intent next; (next = shadowOf(download).getNextStartedService()) != null; ) {
			resume = next;
		}
		// The saved row is deleted before the assertions run, so a failing assertion does not
		// leave it behind for other tests.
		SqliteDao.getInstance(RuntimeEnvironment.getApplication()).delete(doc.getUrl());
		assertEquals(1, resume.getIntExtra("action", -1)); // go on from the saved part
		assertEquals(2, resume.getIntExtra("fileAction", -1)); // a download, so its end is recorded
	}

	@Test
	public void anotherDocumentsFailedDownloadLeavesThisPreviewGoingOn() throws Exception {
		SchoolNoticeDocListBean doc = txtDoc("plan.txt", "701");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SchoolNoticeDocPreviewActivity.class)
				.putExtra("bean", doc).putExtra("atcion", 1);
		SchoolNoticeDocPreviewActivity preview = Robolectric.buildActivity(SchoolNoticeDocPreviewActivity.class, open)
				.setup().get();
		// a document downloaded from another screen fails while this one is being fetched to preview
		preview.onEventBackgroundThread(new cn.teltaren.ssp.xxtUitl.envent.DownLoadEvent("http://127.0.0.1/doc/other.txt", -1, 2));
		// Idling the main looper runs work posted to the UI thread before the view is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, preview.fileAction); // still fetching this document to preview
		assertEquals(View.GONE, preview.findViewById(R.id.school_notice_preview_btn).getVisibility());
	}

	@Test
	public void theSchoolNoticePageHandsALinkToAnotherSiteToTheBrowser() throws Exception {
		cn.teltaren.xxt.ui.schoolnotice.QTSchoolNoticeListActivity page = Robolectric.buildActivity(
				cn.teltaren.xxt.ui.schoolnotice.QTSchoolNoticeListActivity.class).setup().get();
		android.webkit.WebView web = page.findViewById(R.id.notice_webview);
		// Calling the WebViewClient directly stands for a tap on an outside link: the WebView must
		// still show the bundled asset page, and an ACTION_VIEW intent carries the link out.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/x");
		assertEquals("file:///android_asset/notice_school/index.html", shadowOf(web).getLastLoadedUrl());
		Intent outside = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://example.org/x", outside.getDataString());
		// a page of the notice platform (the page's "ctx") still opens in place
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.10:12123/mobile3/notice/2.html");
		// This URL is loaded inside the WebView instead of going to an outside app.
		assertEquals("http://203.0.113.10:12123/mobile3/notice/2.html", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Builds a one-item reply for notice 701 in which only the attached file's name and URL change
	 * between calls.
	 */
	private static String notice(String docName) {
		return "{\"cmd\":100101,\"state\":1,\"dt\":\"0\",\"items\":[{\"id\":701,\"userId\":2001,\"userName\":\"王老师\","
				+ "\"title\":\"期中考试安排\",\"content\":\"见附件\",\"dt\":\"1700000000000\",\"isdel\":0,\"file\":{\"url\":"
				+ "\"http://127.0.0.1/doc/" + docName + "\",\"name\":\"" + docName + "\",\"type\":\"txt\",\"size\":20}}]}";
	}

	@Test
	public void aDocumentReplacedByTheTeacherIsTheOneKeptForTheNextVisit() throws Exception {
		// Each pass opens the list against its own LocalPlatform and waits until one 100101
		// request has gone out and the platform has settled, so the first visit is stored before
		// the second runs.
		for (String docName : new String[] {"plan.txt", "plan-v2.txt"}) {
			try (LocalPlatform p = new LocalPlatform().reply("100101", notice(docName))) {
				Robolectric.buildActivity(SchoolNoticeActivity.class).setup();
				LocalPlatform.waitFor(() -> p.requests("100101").size() == 1 && p.settled());
			}
		}
		// After both visits the database must hold one notice and one document row for 701, naming
		// the second file, so a replaced document overwrites the first instead of being added
		// beside it.
		List<SchoolNoticeListBean> kept = SchoolNoticeDBHelper.getInstance(RuntimeEnvironment.getApplication())
				.querySchoolNoticeListBean();
		assertEquals(1, kept.size());
		assertEquals("plan-v2.txt", kept.get(0).getFile().getName());
		assertEquals(1, SchoolNoticeDocDBHelper.getInstance(RuntimeEnvironment.getApplication()).queryDocList("701").size());
	}

	@Test
	public void textAfterTheLastFaceIsShown() throws Exception {
		// The content has a <f001> tag between two runs of text.
		try (LocalPlatform p = new LocalPlatform().reply("100101", "{\"cmd\":100101,\"state\":1,\"dt\":\"0\",\"items\":["
				+ "{\"id\":703,\"userId\":2001,\"userName\":\"王老师\",\"title\":\"春游\",\"content\":\"明天春游<f001>记得带水\","
				+ "\"dt\":\"1700000000000\",\"isdel\":0,\"classNames\":\"三年级二班\"}]}")) {
			SchoolNoticeActivity notices = Robolectric.buildActivity(SchoolNoticeActivity.class).setup().get();
			ListView list = ((PullToRefreshListView) notices.findViewById(R.id.school_notice_refresh_id)).getRefreshableView();
			LocalPlatform.waitFor(() -> list.getAdapter().getCount() > 1);
			View row = list.getAdapter().getView(1, null, list);
			// The text after the tag must still be shown, with the tag left as it appears in the
			// reply.
			assertEquals("明天春游<f001>记得带水", ((TextView) row.findViewById(R.id.school_notice_content)).getText().toString());
		}
	}

	/**
	 * Two classes, 31 and 32, used as the reply to 50001 and as the class list seeded into
	 * ShareData.
	 */
	private static final String CLASSES = "{\"cmd\":50001,\"state\":1,\"items\":[{\"id\":31,\"name\":\"一年级1班\"},"
			+ "{\"id\":32,\"name\":\"一年级2班\"}]}";

	@Test
	public void aNoticeThePlatformRefusesStaysOnTheForm() throws Exception {
		// This test switches to a teacher on top of the parent login from logIn.
		LoggedInUser.teacher();
		try (LocalPlatform p = new LocalPlatform().reply("100102", "{\"cmd\":100102,\"state\":0,\"msg\":\"发布失败\"}")) {
			// Seeding both classes makes them the form's receivers, so gids must come out as
			// "31,32", in list order.
			ShareData.getInstance().setClassList(JsonUtil.parseObject(CLASSES, ClassList.class));
			CreatSchoolNoticeActivity form = Robolectric.buildActivity(CreatSchoolNoticeActivity.class).setup().get();
			((EditText) form.findViewById(R.id.send_sms_ed_title)).setText("春游");
			((EditText) form.findViewById(R.id.send_sms_ed_content)).setText("明天春游");
			form.findViewById(R.id.send_notice_btn).performClick();
			LocalPlatform.waitFor(() -> p.requests("100102").size() == 1 && p.settled());
			assertEquals("31,32", p.sent("100102").json().getString("gids"));
			// A refused notice keeps the form open, starts nothing, and keeps the typed title, so
			// the user can send it again.
			assertFalse(form.isFinishing());
			assertNull(shadowOf(form).getNextStartedActivity());
			assertEquals("春游", ((EditText) form.findViewById(R.id.send_sms_ed_title)).getText().toString());
			assertEquals("公告发布失败，请稍候重试", ShadowToast.getTextOfLatestToast());
			ShareData.getInstance().cleanClassList();
		}
	}

	@Test
	public void checkAllInTheClassListTicksEveryClass() throws Exception {
		try (LocalPlatform p = new LocalPlatform().reply("50001", CLASSES)) {
			// formIdentify 0 opens the picker as a plain view of the classes from 50001.
			Intent view = new Intent(RuntimeEnvironment.getApplication(), ContactsClassActivity.class).putExtra("formIdentify", 0);
			ContactsClassActivity classes = Robolectric.buildActivity(ContactsClassActivity.class, view).setup().get();
			ExpandableListView list = classes.findViewById(R.id.contacts_expandaList_view);
			LocalPlatform.waitFor(() -> list.getExpandableListAdapter() != null && p.settled());
			// The check-all box sits in the adapter's view at position 0.
			CheckBox all = list.getAdapter().getView(0, null, list).findViewById(R.id.check_all_check);
			all.performClick();
			// The click can set off more platform work, so the assertions wait for the platform to
			// settle again.
			LocalPlatform.waitFor(p::settled);
			assertTrue(all.isChecked());
			// With both classes ticked, the counter text shows 2.
			assertEquals("已选择（2）班", ((TextView) classes.findViewById(R.id.check_contacts_countTv)).getText().toString());
		}
	}

	@Test
	public void classesPickedBeforeAreKeptWhenThePickerOpensAgain() throws Exception {
		try (LocalPlatform p = new LocalPlatform().reply("50001", CLASSES)) {
			// Seeds ShareData with only class 32, as if it had been picked before.
			ShareData.getInstance().setClassList(JsonUtil.parseObject("{\"items\":[{\"id\":32,\"name\":\"一年级2班\"}]}", ClassList.class));
			// CreatSchoolNoticeActivity's "select receiving classes"
			Intent pick = new Intent(RuntimeEnvironment.getApplication(), ContactsClassActivity.class)
					.putExtra("isaddgroup", "0").putExtra("formIdentify", 1);
			ContactsClassActivity classes = Robolectric.buildActivity(ContactsClassActivity.class, pick).setup().get();
			ExpandableListView list = classes.findViewById(R.id.contacts_expandaList_view);
			LocalPlatform.waitFor(() -> list.getExpandableListAdapter() != null && p.settled());
			// Group 1 is the second class in CLASSES, id 32, so its checkbox must come up already
			// ticked.
			assertTrue(((CheckBox) list.getExpandableListAdapter().getGroupView(1, false, null, list)
					.findViewById(R.id.group_radioButton)).isChecked());
			// Finishing writes the picked classes back to ShareData, which must still hold just
			// class 32.
			classes.findViewById(R.id.title_finish_view).performClick();
			ClassList picked = ShareData.getInstance().getClassList();
			assertEquals(1, picked.getItems().size());
			assertEquals(32, picked.getItems().get(0).getId());
			ShareData.getInstance().cleanClassList();
		}
	}
}
