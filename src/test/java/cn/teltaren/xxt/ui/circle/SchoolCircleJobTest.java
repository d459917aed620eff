/*
 * Runs the home-school circle screens under Robolectric against a LocalPlatform that answers each
 * command code with a canned JSON reply and records every request body. Each test starts with the
 * parent user from LoggedInUser.parent() and logs out afterwards. Most tests build a screen from
 * the Intent its caller would send. Each then waits with LocalPlatform.waitFor until the expected
 * requests have settled, and checks both the captured bodies from sent(...) and the views.
 * Navigation is checked by taking the next started Intent from the activity's shadow and building
 * the target screen from it, so one test can walk from square list to square to topic detail.
 * TOPIC is the shared topic fixture, and variants are made with String.replace.
 */
package cn.teltaren.xxt.ui.circle;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.ui.GzCreateTopicActivity;
import cn.teltaren.xxt.ui.HomeSchooleRingActivity;
import cn.teltaren.xxt.ui.circle.fjcircle.FJCircleInterestTopicActivity;
import cn.teltaren.xxt.ui.circle.fjcircle.FJCircleListActivity;
import cn.teltaren.xxt.ui.circle.square.SquareCommentDetailActivity;
import cn.teltaren.xxt.ui.gz.circle.GzShoolCircleActivty;
import homecircles.cn.teltaren.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 家校圈：圈子广场与其中的话题、话题的评论与点赞、在学校圈和兴趣圈子里发表话题。 */
@RunWith(RobolectricTestRunner.class)
public class SchoolCircleJobTest {

	/**
	 * Topic 501 in circle 4, with likeCount 3, commentCount 1 and isLike 0. Tests read these
	 * numbers back: 501 as the id in detail intents and delete requests, 4 as the circleId sent
	 * with a comment, 3 rising to 4 on praise, and 1 rising to 2 on a comment.
	 */
	private static final String TOPIC = "{\"id\":501,\"circleId\":4,\"userId\":2001,\"userType\":1,\"userName\":\"王老师\","
			+ "\"dt\":\"1420070400000\",\"title\":\"春游\",\"content\":\"周五去植物园\",\"likeCount\":3,\"commentCount\":1,\"isLike\":0}";

	@Before
	public void logIn() throws Exception {
		LoggedInUser.parent();
	}

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	/**
	 * The square reply holds one square with id 7, and the topic reply holds one topic. The test
	 * follows id 7 from the list click, into the opened square, and into the topic request it
	 * sends, and follows topic 501 into the detail intent.
	 */
	@Test
	public void squaresFromTheReplyOpenASquareWhoseTopicsOpenTheirDetail() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("100410", "{\"state\":1,\"cmd\":\"100410\",\"dt\":\"0\",\"items\":[{\"id\":7,\"name\":\"亲子阅读\","
						+ "\"following\":1,\"users\":128,\"desc\":\"分享好书\",\"content\":\"\"}]}")
				.reply("10041", "{\"state\":1,\"cmd\":\"10041\",\"dt\":\"0\",\"circleUsers\":5,\"items\":[" + TOPIC + "]}")) {
			FJCircleListActivity squares = Robolectric.buildActivity(FJCircleListActivity.class).setup().get();
			ListView list = squares.findViewById(R.id.fj_more_circle_listview);
			// Waits for exactly one row, the single square in the reply, before clicking position
			// 0; no view is passed, only the position.
			LocalPlatform.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
			list.performItemClick(null, 0, 0);
			Intent opened = shadowOf(squares).getNextStartedActivity();
			assertEquals(FJCircleInterestTopicActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(7, ((SquareBean) opened.getSerializableExtra("bean")).getId());

			FJCircleInterestTopicActivity square = Robolectric.buildActivity(FJCircleInterestTopicActivity.class, opened)
					.setup().get();
			assertEquals("亲子阅读", ((TextView) square.findViewById(R.id.fj_tv_title_circle)).getText().toString());
			// Robolectric's main looper does not advance time by itself, so the clock is moved 200
			// ms to let posts delayed within that span run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the newest topics load a moment later
			ListView topics = ((PullToRefreshListView) square.findViewById(R.id.school_dynamic_listview)).getRefreshableView();
			// The reply has one topic, yet the adapter counts 2 and the topic is clicked at
			// position 1, so position 0 is not a topic row.
			LocalPlatform.waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 2);
			// The topic request carries topicCircleId 7, the id of the square bean passed in the
			// Intent.
			assertEquals(7, p.sent("10041").json().getInt("topicCircleId"));
			topics.performItemClick(null, 1, 0);
			Intent detail = shadowOf(square).getNextStartedActivity();
			assertEquals(SquareCommentDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(501, ((CampusNews) detail.getSerializableExtra("CampusNews")).getId());
		}
	}

	/**
	 * The same topic reply with circleUsers 5, which the class circle turns into the tip text
	 * asserted below.
	 */
	private static final String CLASS_CIRCLE = "{\"state\":1,\"cmd\":\"10041\",\"dt\":\"0\",\"circleUsers\":5,\"items\":[" + TOPIC + "]}";

	/**
	 * Returns the controller rather than the activity, so a test can drive the later lifecycle
	 * steps (pause, stop, destroy) itself.
	 */
	private static ActivityController<HomeSchooleRingActivity> openClassCircle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeSchooleRingActivity.class)
				.putExtra("themeName", "班圈"); // as the class list opens it
		return Robolectric.buildActivity(HomeSchooleRingActivity.class, intent).setup();
	}

	@Test
	public void aClassCircleLeftAtOnceLoadsNothingMoreAfterItCloses() throws Exception {
		try (LocalPlatform p = new LocalPlatform().reply("10041", CLASS_CIRCLE)) {
			ActivityController<HomeSchooleRingActivity> ring = openClassCircle();
			// Waits for exactly one topic request and no request in flight, so any later request
			// can only come from a reload.
			LocalPlatform.waitFor(() -> p.requests("10041").size() == 1 && p.settled());
			ring.get().finish();
			ring.pause().stop().destroy(); // left before the delayed reload is due
			// Moves the clock 300 ms; a reload posted before destroy and due within that span
			// would run now and appear as a second request.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals(1, p.requests("10041").size());
		}
	}

	@Test
	public void aClassCircleShowsItsSearchBoxAndHowManyDiscussAndOpensATappedTopic() throws Exception {
		try (LocalPlatform p = new LocalPlatform().reply("10041", CLASS_CIRCLE)) {
			HomeSchooleRingActivity ring = openClassCircle().get();
			LocalPlatform.waitFor(() -> p.requests("10041").size() == 1 && p.settled());
			// The 5 in the tip comes from circleUsers in CLASS_CIRCLE.
			assertEquals("今天有5位老师、家长在讨论话题", ((TextView) ring.findViewById(R.id.tv_tip)).getText().toString());
			ListView topics = ((PullToRefreshListView) ring.findViewById(R.id.school_dynamic_listview)).getRefreshableView();
			// performItemClick positions include header views, so offsetting by
			// getHeaderViewsCount() lands on the first topic whatever the header count is.
			topics.performItemClick(null, topics.getHeaderViewsCount(), 0); // the first topic, below the search box
			assertEquals(501, ((CampusNews) shadowOf(ring).getNextStartedActivity().getSerializableExtra("CampusNews")).getId());
		}
	}

	/**
	 * The comment list reply holds one comment; comment and praise replies are both successes. The
	 * test checks the comment body sent, the count going from 1 to 2, and the like count going
	 * from 3 to 4.
	 */
	@Test
	public void aTopicsCommentAndPraiseSendTheirCommands() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10049", "{\"state\":1,\"cmd\":\"10049\",\"dt\":\"0\",\"items\":[{\"id\":71,\"userId\":3001,\"userType\":2,"
						+ "\"userName\":\"赵家长\",\"dt\":\"1420070500000\",\"content\":\"一起去\"}]}")
				.reply("10043", "{\"state\":1,\"cmd\":\"10043\",\"dt\":\"0\",\"msg\":\"评论成功\"}")
				.reply("10045", "{\"state\":1,\"cmd\":\"10045\",\"dt\":\"0\"}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareCommentDetailActivity.class)
					.putExtra("CampusNews", JsonUtil.parseObject(TOPIC, CampusNews.class)); // as the topic list opens it
			SquareCommentDetailActivity topic = Robolectric.buildActivity(SquareCommentDetailActivity.class, intent).setup().get();
			TextView comments = topic.findViewById(R.id.tv_comment_count);
			// getText() returns a CharSequence that need not be a String, so contentEquals
			// compares its characters; "1" is TOPIC's commentCount once the screen has filled it
			// in.
			LocalPlatform.waitFor(() -> "1".contentEquals(comments.getText()));

			((EditText) topic.findViewById(R.id.et_comment)).setText("我也去");
			topic.findViewById(R.id.tv_send).performClick();
			// Sending is done once the comment list has been requested a second time, that is,
			// refetched after the comment reply.
			LocalPlatform.waitFor(() -> p.requests("10049").size() == 2 && p.settled());
			JSONObject sent = p.sent("10043").json();
			assertEquals(501, sent.getInt("id"));
			assertEquals(4, sent.getInt("circleId"));
			assertEquals("我也去", sent.getString("content"));
			// The refetched list still holds one comment, so the count of 2 follows the successful
			// send, not the list length.
			assertEquals("2", comments.getText().toString());

			topic.findViewById(R.id.ll_school_dynamic_praise).performClick();
			TextView likes = topic.findViewById(R.id.school_dynamic_praise_number);
			// likeCount 3 plus this praise gives 4.
			LocalPlatform.waitFor(() -> "4".contentEquals(likes.getText()));
			assertEquals(501, p.sent("10045").json().getInt("id"));
		}
	}

	/**
	 * Posts from the school circle screen and checks the title, text and circleId carried by the
	 * post request.
	 */
	@Test
	public void postingATopicInASchoolCircleSendsTheTypedTitleAndText() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10041", "{\"state\":1,\"cmd\":\"10041\",\"dt\":\"0\",\"items\":[" + TOPIC + "]}")
				.reply("10042", "{\"state\":1,\"cmd\":\"10042\",\"dt\":\"0\",\"msg\":\"发表成功\"}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), GzShoolCircleActivty.class)
					.putExtra("title", "学校圈"); // as the circle list opens it
			GzShoolCircleActivty circle = Robolectric.buildActivity(GzShoolCircleActivty.class, intent).setup().get();
			// Waits for the first topic load to finish so the post request is not mixed with it.
			LocalPlatform.waitFor(() -> p.requests("10041").size() == 1 && p.settled());
			circle.findViewById(R.id.gz_my_circle_right_iv).performClick();
			Intent write = shadowOf(circle).getNextStartedActivity();

			GzCreateTopicActivity create = Robolectric.buildActivity(GzCreateTopicActivity.class, write).setup().get();
			((EditText) create.findViewById(R.id.et_title)).setText("运动会");
			((EditText) create.findViewById(R.id.et_content)).setText("下周三开运动会");
			create.findViewById(R.id.dyamic_btn).performClick();
			// The create screen finishing is the signal that the post reply has been handled.
			LocalPlatform.waitFor(create::isFinishing);
			JSONObject sent = p.sent("10042").json();
			assertEquals("运动会", sent.getString("title"));
			assertEquals("下周三开运动会", sent.getString("content"));
			// circleId is 1 here, not the 4 of the only listed topic, so it does not come from the
			// topic list.
			assertEquals(1, sent.getInt("circleId"));
		}
	}

	/**
	 * The square bean has id 7, and the test expects the same 7 as the circleId of the post
	 * request.
	 */
	@Test
	public void aTopicPostedFromAnInterestSquareGoesToThatSquare() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10042", "{\"state\":1,\"cmd\":\"10042\",\"dt\":\"0\",\"msg\":\"发表成功\"}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), FJCircleInterestTopicActivity.class)
					.putExtra("bean", JsonUtil.parseObject("{\"id\":7,\"name\":\"亲子阅读\",\"following\":1,\"users\":128}",
							SquareBean.class)); // as the square list opens it
			FJCircleInterestTopicActivity square = Robolectric.buildActivity(FJCircleInterestTopicActivity.class, intent).setup().get();
			square.findViewById(R.id.fj_tv_send_dynamic).performClick();
			Intent write = shadowOf(square).getNextStartedActivity();
			// Resolving through the package manager accepts both explicit and action-based
			// Intents, where getComponent() would be null for the latter.
			assertEquals(GzCreateTopicActivity.class.getName(),
					RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(write, 0).activityInfo.name);

			GzCreateTopicActivity create = Robolectric.buildActivity(GzCreateTopicActivity.class, write).setup().get();
			((EditText) create.findViewById(R.id.et_title)).setText("好书推荐");
			((EditText) create.findViewById(R.id.et_content)).setText("推荐《小王子》");
			create.findViewById(R.id.dyamic_btn).performClick();
			LocalPlatform.waitFor(create::isFinishing);
			assertEquals(7, p.sent("10042").json().getInt("circleId"));
		}
	}

	/**
	 * The delete reply has state 0 and a message. The topic screen must stay open and show that
	 * message as a toast.
	 */
	@Test
	public void aDeleteThePlatformRefusesKeepsTheTopicOpen() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10049", "{\"state\":1,\"cmd\":\"10049\",\"dt\":\"0\",\"items\":[]}")
				.reply("10046", "{\"state\":0,\"cmd\":\"10046\",\"dt\":\"0\",\"msg\":\"删除失败\"}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareCommentDetailActivity.class)
					.putExtra("CampusNews", JsonUtil.parseObject(TOPIC.replace("\"userId\":2001", "\"userId\":205"), CampusNews.class));
			SquareCommentDetailActivity topic = Robolectric.buildActivity(SquareCommentDetailActivity.class, intent).setup().get();
			TextView delete = topic.findViewById(R.id.tv_delete);
			assertEquals("删除", delete.getText().toString());
			delete.performClick();
			// The delete request is awaited only after the confirmation dialog's positive button
			// is pressed.
			org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
					.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			LocalPlatform.waitFor(() -> p.requests("10046").size() == 1 && p.settled());
			assertEquals(501, p.sent("10046").json().getInt("id"));
			org.junit.Assert.assertFalse(topic.isFinishing());
			assertEquals("删除失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * A bracketed tag is inserted in the middle of the topic text; only the start and end of the
	 * shown text are checked, so whatever the tag turns into in between does not matter.
	 */
	@Test
	public void aTopicShowsItsTextBeforeAndAfterAnEmoji() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10049", "{\"state\":1,\"cmd\":\"10049\",\"dt\":\"0\",\"items\":[]}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareCommentDetailActivity.class)
					.putExtra("CampusNews", JsonUtil.parseObject(TOPIC.replace("周五去植物园", "周五去[愉快]植物园"), CampusNews.class));
			SquareCommentDetailActivity topic = Robolectric.buildActivity(SquareCommentDetailActivity.class, intent).setup().get();
			String shown = ((TextView) topic.findViewById(R.id.school_dynamic_content)).getText().toString();
			org.junit.Assert.assertTrue(shown, shown.startsWith("周五去") && shown.endsWith("植物园"));
			// Lets the comment request finish before try-with-resources closes the platform.
			LocalPlatform.waitFor(() -> p.requests("10049").size() == 1 && p.settled());
		}
	}

	/**
	 * commentCount is 20 while the comment reply holds one item. Both count views must still read
	 * 20, which shows the topic's own count is used rather than the length of the first page.
	 */
	@Test
	public void aTopicWithMoreCommentsThanAPageCountsThemAll() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10049", "{\"state\":1,\"cmd\":\"10049\",\"dt\":\"0\",\"items\":[{\"id\":71,\"userId\":3001,\"userType\":2,"
						+ "\"userName\":\"赵家长\",\"dt\":\"1420070500000\",\"content\":\"一起去\"}]}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareCommentDetailActivity.class)
					.putExtra("CampusNews", JsonUtil.parseObject(TOPIC.replace("\"commentCount\":1", "\"commentCount\":20"),
							CampusNews.class)); // as the topic list opens it
			SquareCommentDetailActivity topic = Robolectric.buildActivity(SquareCommentDetailActivity.class, intent).setup().get();
			LocalPlatform.waitFor(() -> p.requests("10049").size() == 1 && p.settled());
			assertEquals("20", ((TextView) topic.findViewById(R.id.tv_comment_count)).getText().toString());
			assertEquals("20", ((TextView) topic.findViewById(R.id.school_dynamic_comment_number)).getText().toString());
		}
	}

	/**
	 * Opens the comment screen as the topic detail does, with comment 71 by user 205, topic 501
	 * and circle 4. The refused delete must leave the screen open and toast the reply's message.
	 */
	@Test
	public void aCommentDeleteThePlatformRefusesKeepsTheCommentOpen() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10049", "{\"state\":1,\"cmd\":\"10049\",\"dt\":\"0\",\"items\":[]}")
				.reply("10047", "{\"state\":0,\"cmd\":\"10047\",\"dt\":\"0\",\"msg\":\"删除失败\"}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity.class)
					.putExtra("comment", JsonUtil.parseObject("{\"id\":71,\"userId\":205,\"userType\":2,\"userName\":\"李家长\","
							+ "\"dt\":\"1420070500000\",\"content\":\"一起去\"}", cn.teltaren.xxt.bean.CampusNewsComment.class))
					.putExtra("topicId", 501).putExtra("circleId", 4).putExtra("topicCircleId", 4); // as the topic detail opens it
			cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity comment = Robolectric.buildActivity(
					cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity.class, intent).setup().get();
			LocalPlatform.waitFor(() -> p.requests("10049").size() == 1 && p.settled());
			comment.findViewById(R.id.tv_delete).performClick();
			org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
					.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			LocalPlatform.waitFor(() -> p.requests("10047").size() == 1 && p.settled());
			assertEquals(71, p.sent("10047").json().getInt("id"));
			org.junit.Assert.assertFalse(comment.isFinishing());
			assertEquals("删除失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void repliesPulledUpAfterAFailedFirstLoadAreListed() throws Exception {
		// No reply is registered for any command yet, so the first comment load gets no answer.
		try (LocalPlatform p = new LocalPlatform()) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity.class)
					.putExtra("comment", JsonUtil.parseObject("{\"id\":71,\"userId\":3001,\"userType\":2,\"userName\":\"赵家长\","
							+ "\"dt\":\"1420070500000\",\"content\":\"一起去\"}", cn.teltaren.xxt.bean.CampusNewsComment.class))
					.putExtra("topicId", 501).putExtra("circleId", 4).putExtra("topicCircleId", 4); // as the topic detail opens it
			cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity comment = Robolectric.buildActivity(
					cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity.class, intent).setup().get();
			LocalPlatform.waitFor(() -> p.requests("10049").size() == 1 && p.settled()); // no reply: the first load fails

			// Registered only after the failed load, so only the pull below can receive it.
			p.reply("10049", "{\"state\":1,\"cmd\":\"10049\",\"dt\":\"0\",\"items\":[{\"id\":72,\"userId\":205,"
					+ "\"userType\":2,\"userName\":\"李家长\",\"dt\":\"1420070600000\",\"content\":\"我也去\"}]}");
			PullToRefreshListView pull = comment.findViewById(R.id.lv_comment);
			// Gives the list a 480×800 frame so the drag coordinates fall inside it and its
			// children have positions.
			pull.layout(0, 0, 480, 800);
			long t = android.os.SystemClock.uptimeMillis();
			// DOWN at y 700, then ten MOVEs 60 px apart (640, 580, …, 100) and UP at 100: a 600 px
			// upward drag from near the bottom, the pull-up gesture.
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 700, 0));
			for (int i = 1; i <= 10; i++) {
				pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE, 50, 700 - 60 * i, 0));
			}
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 11, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
			LocalPlatform.waitFor(() -> p.requests("10049").size() == 2 && p.settled());
			ListView replies = pull.getRefreshableView();
			// The single reply from the second request is listed, so the earlier failure did not
			// block loading more.
			assertEquals(3, replies.getCount()); // the pull header, the comment, one reply
		}
	}

	/**
	 * The first load returns one topic; the next replies carry no items field. Two pulls must each
	 * still send a request, so an empty reply does not stop further pulls.
	 */
	@Test
	public void myRepliesCanBePulledAgainAfterAReplyWithoutTopics() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10041", "{\"state\":1,\"cmd\":\"10041\",\"dt\":\"0\",\"items\":[" + TOPIC + "]}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.teltaren.xxt.ui.dynamic.MyReplyActivity.class)
					.putExtra("fromtype", 0); // as the square's menu opens it
			cn.teltaren.xxt.ui.dynamic.MyReplyActivity replies = Robolectric.buildActivity(
					cn.teltaren.xxt.ui.dynamic.MyReplyActivity.class, intent).setup().get();
			LocalPlatform.waitFor(() -> p.requests("10041").size() == 1 && p.settled());

			// Replaces the reply for 10041, so both pulls below get it.
			p.reply("10041", "{\"state\":1,\"cmd\":\"10041\",\"dt\":\"0\"}"); // no new topics
			PullToRefreshListView pull = replies.findViewById(R.id.school_dynamic_listview);
			pull.layout(0, 0, 480, 800);
			for (int n = 1; n <= 2; n++) { // pulled down twice
				// Each gesture takes a fresh uptime, so the second pull's events do not share the
				// first one's down time.
				long t = android.os.SystemClock.uptimeMillis();
				pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 100, 0));
				for (int i = 1; i <= 10; i++) {
					// A downward drag from y 100 to 700 in ten 60 px steps, the pull-down gesture.
					pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE, 50, 100 + 60 * i, 0));
				}
				pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 11, android.view.MotionEvent.ACTION_UP, 50, 700, 0));
				// Waits for each pull's request to settle before the next gesture starts.
				LocalPlatform.waitFor(p::settled);
			}
			assertEquals(3, p.requests("10041").size()); // the first load and both pulls
		}
	}

	/**
	 * The comment reply holds comment 72 by user 205, and the delete reply refuses. The row count
	 * must stay 3 and the count must stay 1.
	 */
	@Test
	public void aCommentDeleteThePlatformRefusesKeepsTheCommentInTheTopic() throws Exception {
		try (LocalPlatform p = new LocalPlatform()
				.reply("10049", "{\"state\":1,\"cmd\":\"10049\",\"dt\":\"0\",\"items\":[{\"id\":72,\"userId\":205,"
						+ "\"userType\":2,\"userName\":\"李家长\",\"dt\":\"1420070600000\",\"content\":\"我也去\"}]}")
				.reply("10047", "{\"state\":0,\"cmd\":\"10047\",\"dt\":\"0\",\"msg\":\"删除失败\"}")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareCommentDetailActivity.class)
					.putExtra("CampusNews", JsonUtil.parseObject(TOPIC, CampusNews.class)); // as the topic list opens it
			SquareCommentDetailActivity topic = Robolectric.buildActivity(SquareCommentDetailActivity.class, intent).setup().get();
			LocalPlatform.waitFor(() -> p.requests("10049").size() == 1 && p.settled());
			ListView rows = ((PullToRefreshListView) topic.findViewById(R.id.lv_comment)).getRefreshableView();
			assertEquals(3, rows.getCount()); // the pull header, the topic, one comment
			// Builds row 2 straight from the adapter and clicks its delete control, so this relies
			// on the adapter attaching the click handling when it builds the view.
			rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_delete).performClick(); // the viewer's own comment
			org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
					.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			LocalPlatform.waitFor(() -> p.requests("10047").size() == 1 && p.settled());
			assertEquals(72, p.sent("10047").json().getInt("id"));
			// The row is still listed after the refusal.
			assertEquals(3, rows.getCount());
			assertEquals("1", ((TextView) topic.findViewById(R.id.tv_comment_count)).getText().toString());
			assertEquals("删除失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
	}
}
