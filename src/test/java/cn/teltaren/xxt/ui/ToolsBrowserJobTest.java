package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.LocalPlatform;
import cn.teltaren.xxt.LoggedInUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 应用内浏览器：按发现页广告给的参数打开浏览器，载入广告页；网页经 qtapp:// 调用客户端取版本号、打开新网页、打开班级相册。 */
@RunWith(RobolectricTestRunner.class)
public class ToolsBrowserJobTest {

	private static String bridge(String api, String json) {
		return "qtapp://api/" + api + "/" + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void browserLoadsTheAdPageAndThePageCallsTheApp() throws Exception {
		try (LocalPlatform p = new LocalPlatform()) {
			String page = p.root() + "/found/ad/7.html";
			// The reply is registered after construction, because the page URL needs the
			// platform's root.
			p.reply("/found/ad/7.html", "<html><head><title>暑期活动</title></head></html>");
			// FoundActivity's banner opens an ad so (its Gallery can't be laid out here: Robolectric gives its pictures no size)
			Intent opened = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
					.putExtra("url", page).putExtra("type", 1).putExtra("id", 7).putExtra("ishideshard", true)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, opened).setup().get();
			WebView web = browser.findViewById(R.id.webview);
			// The browser loads exactly the url extra it was given.
			assertEquals(page, shadowOf(web).getLastLoadedUrl());
			WebViewClient client = shadowOf(web).getWebViewClient();

			// A return of true means the client handled the URL itself; it answers by calling the
			// page function named in "action".
			assertTrue(client.shouldOverrideUrlLoading(web, bridge("appinfo", "{\"action\":\"onAppInfo\"}")));
			assertEquals("javascript:onAppInfo({appVersion:'2.0.6'})", shadowOf(web).getLastLoadedUrl());

			// openwebview starts a second browser, passing the JSON's url and title as extras.
			client.shouldOverrideUrlLoading(web, bridge("openwebview", "{\"title\":\"报名\",\"url\":\"" + p.root() + "/found/ad/7/join.html\"}"));
			Intent next = shadowOf(browser).getNextStartedActivity();
			assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(p.root() + "/found/ad/7/join.html", next.getStringExtra(BrowserActivity.URL));
			assertEquals("报名", next.getStringExtra(BrowserActivity.TITLE));
		}
	}

	@Test
	public void thePagesCallType2OpensTheClassAlbum() throws Exception {
		// This class has no @After, so the finally block logs the user out.
		LoggedInUser.parent();
		try {
			Intent opened = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
					.putExtra("url", "http://127.0.0.1/found/ad/7.html").putExtra("type", 1).putExtra("ishideshard", true);
			BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, opened).setup().get();
			WebView web = browser.findViewById(R.id.webview);
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, bridge("call", "{\"type\":\"2\"}")));
			Intent album = shadowOf(browser).getNextStartedActivity();
			// The album intent is implicit, so it is resolved through the package manager.
			assertEquals(ClassAlbumActivity.class.getName(),
					RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(album, 0).activityInfo.name);
			// a parent's class album is their own class's
			ClassAlbumActivity albums = Robolectric.buildActivity(ClassAlbumActivity.class, album).setup().get();
			Intent own = shadowOf(albums).getNextStartedActivity();
			assertEquals(FramgentActivity.class.getName(), own.getComponent().getClassName());
			// classId reaches FramgentActivity as a string; 31 is the logged-in parent's class.
			assertEquals("31", own.getStringExtra("classId"));
		} finally {
			LoggedInUser.out();
		}
	}
}
