/*
 * Robolectric tests drive the school news screens against a LocalPlatform loaded with canned
 * replies keyed by command number or path. The first test follows one news item through three
 * screens: the list loads from 10078, a row click starts the detail screen, a typed comment goes
 * out as 10079, and tapping the count opens the comment list loaded from 100710. Each screen is
 * built from the intent the previous one started, so extras set upstream reach the next screen.
 * The second test starts the detail screen directly and drives its web page's camera link. It then
 * checks that the uploaded photo's URLs are handed back to the page as a JavaScript call.
 * LoggedInUser holds a parent between the @Before login and the @After logout.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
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

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;
import msg.cn.qtone.xxt.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 校园新闻：新闻列表来自服务器答复，打开新闻，发表评论，查看评论列表。 */
@RunWith(RobolectricTestRunner.class)
public class SchoolNewsJobTest {


	@Before
	public void logIn() throws Exception {
		LoggedInUser.parent();
	}

	@After
	public void logOut() {
		LoggedInUser.out();
	}

	@Test
	public void newsFromTheReplyOpensWhereACommentIsSentAndTheCommentsAreListed() throws Exception {
		// The platform is closed by try-with-resources when the test ends; each reply is looked up
		// by the command it answers.
		try (LocalPlatform p = new LocalPlatform()
				.reply("10078", "{\"cmd\":\"10078\",\"state\":1,\"dt\":\"0\",\"items\":[{\"id\":\"1201\",\"title\":\"我校举行春季运动会\","
						+ "\"summary\":\"全校师生参加\",\"url\":\"http://127.0.0.1/mobile3/news/1201.html\",\"dt\":\"1700000000000\","
						+ "\"comments\":\"4\"}]}")
				.reply("10079", "{\"cmd\":\"10079\",\"state\":1,\"dt\":\"0\"}")
				.reply("100710", "{\"cmd\":\"100710\",\"state\":1,\"dt\":\"0\",\"items\":[{\"dt\":\"1700000100000\","
						+ "\"userName\":\"李家长\",\"content\":\"孩子很开心\"}]}")) {
			XiaoYuanNewsActivity news = Robolectric.buildActivity(XiaoYuanNewsActivity.class).setup().get();
			ListView list = ((PullToRefreshListView) news.findViewById(R.id.news_main_refresh_id)).getRefreshableView();
			// The reply has one item but the count must reach 2, because the pull-to-refresh list
			// puts a header row at position 0 and the news at position 1.
			LocalPlatform.waitFor(() -> list.getAdapter().getCount() == 2);
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("我校举行春季运动会", ((TextView) row.findViewById(R.id.news_messlist_item_title_id)).getText().toString());
			// Position 1 is the single news row; clicking it starts the detail screen with the
			// item's url.
			list.performItemClick(row, 1, 0);
			Intent opened = shadowOf(news).getNextStartedActivity();
			assertEquals(XiaoYuanNewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals("http://127.0.0.1/mobile3/news/1201.html", opened.getStringExtra("url"));

			XiaoYuanNewsDetailsActivity detail = Robolectric.buildActivity(XiaoYuanNewsDetailsActivity.class, opened).setup().get();
			TextView count = detail.findViewById(R.id.news_details_pinlun_button_id);
			// "4" is the item's "comments" field, carried from the list reply to the detail screen
			// through the intent.
			assertEquals("4", count.getText().toString());
			((EditText) detail.findViewById(R.id.chat_edit2)).setText("精彩");
			detail.findViewById(R.id.news_details_fabiao_button_id).performClick();
			// The count moving from 4 to 5 shows the comment send finished, so the request can be
			// inspected safely afterwards.
			LocalPlatform.waitFor(() -> "5".contentEquals(count.getText()));
			JSONObject sent = p.sent("10079").json();
			assertEquals("1201", sent.getString("id"));
			assertEquals("精彩", sent.getString("comment"));

			count.performClick();
			Intent comments = shadowOf(detail).getNextStartedActivity();
			assertEquals(XiaoYuanNewsCommentListActivity.class.getName(), comments.getComponent().getClassName());
			XiaoYuanNewsCommentListActivity commentList = Robolectric.buildActivity(XiaoYuanNewsCommentListActivity.class, comments)
					.setup().get();
			ListView rows = ((PullToRefreshListView) commentList.findViewById(R.id.news_comments_refresh_id)).getRefreshableView();
			// The list wraps its adapter in a HeaderViewListAdapter; the wrapped count leaves out
			// the header, so 1 means exactly one comment.
			LocalPlatform.waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
			// The comment list request asks for the same news id, 1201, that the list row carried.
			assertEquals("1201", p.sent("100710").json().getString("id"));
			// Skipping the header views reaches the first real comment row.
			View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
			assertEquals("孩子很开心", ((TextView) first.findViewById(R.id.school_dynamic_content)).getText().toString());
		}
	}

	@Test
	public void aPhotoTakenThroughThePagesCameraIsUploaded() throws Exception {
		// This reply is registered under an upload path, not a command number, and its body goes
		// through CustomDES3Util.encode.
		try (LocalPlatform p = new LocalPlatform()
				.reply("/mobile/pull/upload/albumpic", CustomDES3Util.encode(
						"{\"cmd\":0,\"thumb\":\"http://127.0.0.1/t1.jpg\",\"original\":\"http://127.0.0.1/o1.jpg\"}"))) {
			Intent open = new Intent(RuntimeEnvironment.getApplication(), XiaoYuanNewsDetailsActivity.class)
					.putExtra("url", "http://127.0.0.1/mobile3/news/1201.html").putExtra("type", 1).putExtra("title", "我校举行春季运动会")
					.putExtra("id", "1201").putExtra("count", "4").putExtra("ishideshard", true);
			// The detail screen is opened with hand-built extras instead of going through the
			// list.
			XiaoYuanNewsDetailsActivity detail = Robolectric.buildActivity(XiaoYuanNewsDetailsActivity.class, open).setup().get();
			WebView page = detail.findViewById(R.id.webview);
			// the news page asks for the camera; the camera writes the photo to the file it was given and returns no data
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "qtapp://api/camera");
			Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The photo must sit at the file the screen handed to the camera, because the camera
			// result carries no data.
			File photo = new File(FileManager.getImageCachePath(detail), "faceImage.jpg");
			// A blank 64 by 48 RGB JPEG is enough to give the screen a readable image to upload.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
			shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
			LocalPlatform.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:uploadImage("));
			// The page gets the original URLs first and the thumbnails second, each as a
			// one-element array.
			assertEquals("javascript:uploadImage([\"http://127.0.0.1/o1.jpg\"],[\"http://127.0.0.1/t1.jpg\"])", shadowOf(page).getLastLoadedUrl());
		}
	}
}
