/*
 * Drives the home messages tab, the chat list and the screens they open, for a parent and for a
 * teacher. Robolectric builds each activity, and LocalPlatform answers the requests, which are
 * keyed by command code or path. Each test logs a user in, registers the replies it needs, builds
 * the screen and waits for the asynchronous loads, then clicks through and checks the intent each
 * click starts. Messages reach the app through MsgImDelivery, so the tests that read messages
 * first create GuangdongLoadDataService and wait until the message is stored. The service
 * controller is the state this class shares with teardown, which destroys it after each test.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.xxt.adapter.GroupAndOneListAdapter;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.msgnotify.ui.ParentMsgNotifyListActivity;
import cn.teltaren.xxt.msgnotify.ui.TeacherCreateMsgNotifyActivity;
import cn.teltaren.xxt.msgnotify.ui.TeacherMsgNotifyListActivity;
import cn.teltaren.xxt.service.GuangdongLoadDataService;
import cn.teltaren.xxt.utils.MsgUtils;
import cn.teltaren.widget.pulltorefresh.PullToRefreshSwipeListView;
import cn.torsalio.im.mqtt.manager.MsgImDelivery;
import msg.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 山东首页“消息”选项卡（SDHuDongMsgActivity）：按平台答复显示班级相册、推荐、学期周数；家长点“通知”看到老师发来的通知，
 * 点开进入该老师的通知列表；在选项卡上选图或拍照，照片传到家长的班级（100510）；聊天列表（GroupAndOneListActivity）列出经 IM 收到的单聊，点开进入会话（发信人不在存下的通讯录里时先向平台要通讯录，10021）。
 * 老师的选项卡是三个固定入口，“通知”进入老师的通知列表，“+”去发通知。
 */
@RunWith(RobolectricTestRunner.class)
public class MsgSdHuDongJobTest {

	/**
	 * Set only by startMessageStore. It stays null in tests that never start the store, which is
	 * why teardown checks it first.
	 */
	private ServiceController<GuangdongLoadDataService> loadData;

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards; here it holds the
	 * picture the photo test picks.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** BaseApplication starts the IM message store when the app starts; the test creates it as the system would. */
	private void startMessageStore() {
		loadData = Robolectric.buildService(GuangdongLoadDataService.class).create();
	}

	@After
	public void stopMessageStore() {
		if (loadData != null) {
			loadData.destroy();
		}
	}

	/**
	 * Gives the activity class an intent would start. For an implicit intent that is the package
	 * manager's match, otherwise the class named by the explicit component, so assertions read the
	 * same for both kinds of intent.
	 */
	private static Class<?> target(Intent intent) throws ClassNotFoundException {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return Class.forName(info != null ? info.activityInfo.name : intent.getComponent().getClassName());
	}

	/** The banner's pages: FlashView shows them in its pager. */
	private static int pages(ViewGroup banner) {
		// Assumes the pager is the banner's first child. Before the banner reply arrives there is
		// no adapter, so this returns 0 and waitFor keeps polling.
		android.support.v4.view.PagerAdapter a = ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter();
		return a == null ? 0 : a.getCount();
	}

	/**
	 * Returns the index of the first entry whose "type" matches. An absent entry fails the test
	 * with a message, rather than yielding an index that would break the later click.
	 */
	private static int position(java.util.List<Map<String, String>> entries, String type) {
		for (int i = 0; i < entries.size(); i++) {
			if (type.equals(entries.get(i).get("type"))) {
				return i;
			}
		}
		throw new AssertionError("no entry " + type);
	}

	/**
	 * Parent flow: the tab fills from four platform replies. A notice then delivered over IM is
	 * listed under the notices entry, and tapping it opens that teacher's notice list.
	 */
	@Test
	public void parentSeesPlatformRepliesAndOpensATeachersNotices() throws Exception {
		LoggedInUser.parent();
		startMessageStore();
		// week is 604,800,000 ms. The 7L makes it a long, so 17 * week (about 1.03e10) cannot
		// overflow an int.
		long now = System.currentTimeMillis(), week = 7L * 24 * 3600 * 1000;
		SDHuDongMsgActivity tab;
		// The platform is closed once the tab has loaded, because the notice steps that follow
		// send no request.
		try (LocalPlatform p = new LocalPlatform()
				.reply("10071", "{\"cmd\":10071,\"state\":1,\"items\":[{\"id\":\"9\",\"title\":\"开学季\","
						+ "\"adImage\":\"http://127.0.0.1/ad9.png\",\"adUrl\":\"http://127.0.0.1/ad/9.html\"}]}")
				.reply("100715", "{\"cmd\":100715,\"state\":1,\"start\":" + (now - 3 * week) + ",\"end\":" + (now + 17 * week) + "}")
				.reply("100910", "{\"cmd\":100910,\"state\":1,\"items\":[{\"id\":5,\"name\":\"安全教育\",\"background\":\"\"}]}")
				.reply("10053", "{\"cmd\":10053,\"state\":1,\"items\":[{\"dt\":1431400000000,\"count\":2,\"photos\":["
						+ "{\"id\":1,\"thumb\":\"http://127.0.0.1/p1_s.jpg\",\"original\":\"http://127.0.0.1/p1.jpg\"},"
						+ "{\"id\":2,\"thumb\":\"http://127.0.0.1/p2_s.jpg\",\"original\":\"http://127.0.0.1/p2.jpg\"}]}]}")) {
			// setup runs create, start and resume; the tab sends its requests from there, and the
			// replies come back asynchronously.
			tab = Robolectric.buildActivity(SDHuDongMsgActivity.class).setup().get();
			GridView photos = tab.findViewById(R.id.jx_growing_moment_image_listview);
			TextView weeks = tab.findViewById(R.id.jx_term_week_count);
			ViewGroup banner = tab.findViewById(R.id.jx_found_slideshowView);
			View recommended = tab.findViewById(R.id.cp_image1);
			// Waits for all four loads together, since they finish in no fixed order.
			LocalPlatform.waitFor(() -> photos.getAdapter() != null && weeks.getText().length() > 0
					&& pages(banner) == 1 && recommended.getTag() != null);
			assertEquals(2, photos.getAdapter().getCount());
			// Grid items are the thumb URLs, not the originals.
			assertEquals("http://127.0.0.1/p1_s.jpg", photos.getAdapter().getItem(0));
			// The week count is end minus start: (now + 17 weeks) - (now - 3 weeks) = 20 weeks.
			assertEquals("共20周", weeks.getText().toString());
			// The album request asks for the parent's class 31 and five items. classId goes
			// through String.valueOf, so it compares whether it was sent as a number or as a
			// string.
			JSONObject album = p.requests("10053").get(0).json();
			assertEquals("31", String.valueOf(album.get("classId")));
			assertEquals(5, album.getInt("size"));
		}

		// A teacher's notice reaches the parent over IM and is kept in the message store.
		String muuid = "n-" + System.nanoTime();
		// Delivered on the "system" channel with the tab as context. Its sendType 4 is the value
		// the notices entry later passes on, and the nanoTime suffix keeps the id unique across
		// runs.
		MsgImDelivery.deliver(tab, "system", muuid, "{\"senderId\":112,\"senderType\":1,\"senderName\":\"王老师\",\"receiverId\":\"205\","
				+ "\"receiverType\":\"2\",\"groupId\":\"0\",\"sendType\":4,\"messageType\":1,\"content\":\"明天带彩笔\",\"sendMsgDt\":" + now + "}");
		// queryMsgList reports whether the id is stored. An exception thrown while the store is
		// still starting counts as "not yet".
		LocalPlatform.waitFor(() -> {
			try {
				return MsgDBHelper.getInstance().queryMsgList(muuid);
			} catch (Exception e) {
				return false;
			}
		});

		GridView tools = tab.findViewById(R.id.sd_ed_tools_gridView);
		// The entry is found by its type in the tab's list, not by a fixed index.
		int notify = position(tab.list, MsgUtils.MSG_NOTIFY);
		// The clicked view is built by the adapter itself, the same view the grid would show.
		tools.performItemClick(tools.getAdapter().getView(notify, null, tools), notify, notify);
		Intent listIntent = shadowOf(tab).getNextStartedActivity();
		assertEquals(GroupAndOneListActivity.class, target(listIntent));
		assertEquals("4", listIntent.getStringExtra("sendType"));

		GroupAndOneListActivity list = Robolectric.buildActivity(GroupAndOneListActivity.class, listIntent).setup().get();
		ListView rows = ((PullToRefreshSwipeListView) list.findViewById(R.id.msg_listview)).getRefreshableView();
		GroupAndOneListAdapter adapter = list.groupListAdapter;
		// Scans for the delivered notice. row stays -1 when the notice is absent, and the next
		// assertion reports that.
		int row = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (muuid.equals(((SendGroupsMsgBean) adapter.getItem(i)).getMsgId())) {
				row = i;
			}
		}
		assertTrue("the notice is listed", row >= 0);
		View rowView = adapter.getView(row, null, rows);
		assertEquals("明天带彩笔", ((TextView) rowView.findViewById(R.id.msg_list_textview_content)).getText().toString());
		// ListView positions count header views while the adapter index does not, so the header
		// count is added to row.
		rows.performItemClick(rowView, row + rows.getHeaderViewsCount(), row);
		Intent notices = shadowOf(list).getNextStartedActivity();
		assertEquals(ParentMsgNotifyListActivity.class, target(notices));
		// The teacher id passed on is the notice's senderId.
		assertEquals("112", notices.getStringExtra("teacherid"));
	}

	/**
	 * Parent flow without the message store: the camera button and the picker both carry class 31,
	 * and the picked file ends up in request 100510.
	 */
	@Test
	public void photosPickedOrTakenOnTheTabGoToTheParentsClass() throws Exception {
		LoggedInUser.parent();
		// A 64x48 all-black PNG is enough to go through the picker and the upload path.
		File picked = folder.newFile("sports.png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
		// The album upload path's reply is passed through CustomDES3Util.encode, unlike the plain
		// JSON command replies.
		try (LocalPlatform p = new LocalPlatform()
				.reply("/mobile3/pull/upload/album", CustomDES3Util.encode(
						"{\"cmd\":0,\"state\":1,\"thumb\":\"http://127.0.0.1/t9.jpg\",\"original\":\"http://127.0.0.1/o9.jpg\"}"))
				.reply("100510", "{\"cmd\":100510,\"state\":1,\"dt\":\"0\",\"msg\":\"上传成功\"}")) {
			SDHuDongMsgActivity tab = Robolectric.buildActivity(SDHuDongMsgActivity.class).setup().get();
			tab.findViewById(R.id.jx_growing_moment_take_photo).performClick();
			Intent camera = shadowOf(tab).getNextStartedActivity();
			assertEquals(CameraActivity.class, target(camera));
			// classId travels as a long extra in this intent.
			assertEquals(31, camera.getLongExtra("classId", 0));

			tab.findViewById(R.id.jx_growing_moment_pick_photo).performClick();
			Intent pickIntent = shadowOf(tab).getNextStartedActivity();
			assertEquals(PickPictureActivity.class, target(pickIntent));
			// A copy of the captured intent starts the picker.
			PickPictureActivity pick = Robolectric.buildActivity(PickPictureActivity.class, new Intent(pickIntent)).setup().get();
			// Ticks the file in Util's shared check list, as a user would. The list outlives the
			// test, so the finally block clears it.
			Util.getCheckList().add(picked.getPath());
			pick.findViewById(R.id.album_upload_button_id).performClick();
			SendPicActivity send = Robolectric.buildActivity(SendPicActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
			send.findViewById(R.id.iv_send).performClick();
			// SendPicActivity finishing marks the end of the upload, so the classId check is only
			// meaningful after it.
			LocalPlatform.waitFor(send::isFinishing);
			assertEquals(31, p.sent("100510").json().getLong("classId"));
		} finally {
			Util.getCheckList().clear();
		}
	}

	/**
	 * Chat flow: a chat received over IM is listed with its sender and one unread message. The
	 * first tap on an unknown sender fetches the contact book, and the second tap opens the
	 * conversation.
	 */
	@Test
	public void chatListShowsAReceivedChatAndOpensItsConversation() throws Exception {
		LoggedInUser.parent();
		startMessageStore();
		String muuid = "c-" + System.nanoTime();
		// Delivered with sendType 1 and the application as context, unlike the notice test.
		MsgImDelivery.deliver(RuntimeEnvironment.getApplication(), "chat", muuid, "{\"senderId\":112,\"senderType\":1,"
				+ "\"senderName\":\"王老师\",\"receiverId\":\"205\",\"receiverType\":\"2\",\"groupId\":\"0\",\"sendType\":1,"
				+ "\"messageType\":1,\"msgType\":\"1\",\"content\":\"请查收成绩单\",\"sendMsgDt\":" + System.currentTimeMillis() + "}");
		LocalPlatform.waitFor(() -> MsgChatJobTest.stored(muuid));

		// the chat list (no "sendType": chat) lists the conversation under the sender's name; a tap opens it
		GroupAndOneListActivity list = Robolectric.buildActivity(GroupAndOneListActivity.class).setup().get();
		assertEquals("聊天", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		ListView rows = ((PullToRefreshSwipeListView) list.findViewById(R.id.msg_listview)).getRefreshableView();
		// Exactly one row is expected, so the store must hold no other chat for this parent.
		assertEquals(1, list.groupListAdapter.getCount());
		View rowView = list.groupListAdapter.getView(0, null, rows);
		assertEquals("王老师", ((TextView) rowView.findViewById(R.id.msg_list_textview_title)).getText().toString());
		assertEquals("1", ((TextView) rowView.findViewById(R.id.unread_count)).getText().toString());
		// the sender isn't in the stored book yet: the tap asks for the book (10021), stores it and closes the dialog
		try (LocalPlatform p = new LocalPlatform().reply("10021", MsgContactsJobTest.packed(MsgContactsJobTest.CONTACTS))) {
			// The first tap shows a progress dialog while the book loads; the dialog closes once
			// the book is stored.
			rows.performItemClick(rowView, rows.getHeaderViewsCount(), 0);
			assertTrue(DialogUtil.isProgressDialogShowing());
			LocalPlatform.waitFor(() -> !DialogUtil.isProgressDialogShowing());
			assertEquals("1", p.sent("10021").json().getString("type"));
		}
		assertEquals("王老师", ContactsDBHelper.getInstance(list).queryOneInfromation("112").getName());
		// With the sender now stored, the same row opens ChatActivity carrying that contact.
		rows.performItemClick(rowView, rows.getHeaderViewsCount(), 0);
		Intent chat = shadowOf(list).getNextStartedActivity();
		assertEquals(ChatActivity.class, target(chat));
		assertEquals(112, ((ContactsInformation) chat.getSerializableExtra("personContacts")).getId());
	}

	/**
	 * Teacher flow: the tab requests only the banner and the term weeks, and it lists three
	 * entries. The notice row's two buttons open the notice list and the create screen.
	 */
	@Test
	public void teacherTabListsTheThreeEntriesAndOpensNoticeListAndCreate() throws Exception {
		LoggedInUser.teacher();
		long now = System.currentTimeMillis(), week = 7L * 24 * 3600 * 1000;
		try (LocalPlatform p = new LocalPlatform()
				.reply("10071", "{\"cmd\":10071,\"state\":1,\"items\":[{\"id\":\"9\",\"adImage\":\"http://127.0.0.1/ad9.png\"}]}")
				.reply("100715", "{\"cmd\":100715,\"state\":1,\"start\":" + (now - week) + ",\"end\":" + (now + week) + "}")) {
			SDHuDongMsgActivity tab = Robolectric.buildActivity(SDHuDongMsgActivity.class).setup().get();
			TextView weeks = tab.findViewById(R.id.jx_term_week_count);
			ViewGroup banner = tab.findViewById(R.id.jx_found_slideshowView);
			LocalPlatform.waitFor(() -> weeks.getText().length() > 0 && pages(banner) == 1);
			// teachers of a non-zero level get neither the album nor the recommendations
			assertEquals(0, p.requests("10053").size() + p.requests("100910").size());
			ListView entries = tab.findViewById(R.id.jx_hudong_listview);
			assertEquals(3, entries.getAdapter().getCount());
			// Teacher entries live in templist, not in list as they do for parents.
			int notify = position(tab.templist, MsgUtils.MSG_NOTIFY);
			View row = entries.getAdapter().getView(notify, null, entries);
			assertEquals("通知", ((TextView) row.findViewById(R.id.jx_hudongNewMsgName)).getText().toString());

			// The notice row holds two click targets, one for each screen.
			row.findViewById(R.id.jx_msg_list_layout).performClick();
			assertEquals(TeacherMsgNotifyListActivity.class, target(shadowOf(tab).getNextStartedActivity()));
			row.findViewById(R.id.jx_creat_btn_layout).performClick();
			assertEquals(TeacherCreateMsgNotifyActivity.class, target(shadowOf(tab).getNextStartedActivity()));
		}
	}
}
