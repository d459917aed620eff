/*
 * Opens four screens from different packages with Robolectric. Each test checks that its screen
 * finds its views by id and starts in the expected state, and the tests share no state.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.xxt.ui.image.HackyViewPager;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.ui.setting.SettingPictureQualityActivity;
import cn.teltaren.xxt.ui.welcome.WelcomeToActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Screens of different parts open on their layouts and find the views their code looks up. */
@RunWith(RobolectricTestRunner.class)
public class ScreenViewsTest {

	@Test
	public void welcomeShowsItsPagesAndHidesEnterUntilTheLast() {
		WelcomeToActivity a = Robolectric.buildActivity(WelcomeToActivity.class).setup().get();
		// The ids come from the cn.ixmera.xxt.shandong R class, not from the test package's R
		// class.
		ViewPager pager = (ViewPager) a.findViewById(cn.ixmera.xxt.shandong.R.id.welcome_viewpager);
		// There are three welcome pages, and the enter button is GONE while the first page shows.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(android.view.View.GONE, a.findViewById(cn.ixmera.xxt.shandong.R.id.welcome_enter).getVisibility());
	}

	@Test
	public void imagePagerShowsPageOfCount() {
		// With two image URLs, the title on the first page reads "1/2".
		Intent i = new Intent().putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, new String[] { "a", "b" });
		ImagePagerActivity a = Robolectric.buildActivity(ImagePagerActivity.class, i).setup().get();
		assertTrue(a.findViewById(cn.ixmera.xxt.shandong.R.id.pager) instanceof HackyViewPager);
		assertEquals("1/2", ((TextView) a.findViewById(cn.ixmera.xxt.shandong.R.id.txt_title)).getText().toString());
	}

	@Test
	public void loginFindsItsFields() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// instanceof checks both that each id exists and that its view has the expected type.
		assertTrue(a.findViewById(cn.ixmera.xxt.shandong.R.id.login_editText_personName) instanceof EditText);
		assertTrue(a.findViewById(cn.ixmera.xxt.shandong.R.id.login_editText_password) instanceof EditText);
		assertTrue(a.findViewById(cn.ixmera.xxt.shandong.R.id.login_btn) instanceof Button);
	}

	@Test
	public void pictureQualityFindsItsRows() {
		SettingPictureQualityActivity a = Robolectric.buildActivity(SettingPictureQualityActivity.class).setup().get();
		// The settings screen finds its upload row layout and a download arrow image.
		assertTrue(a.findViewById(cn.ixmera.xxt.shandong.R.id.upload_hd_layout) instanceof LinearLayout);
		assertTrue(a.findViewById(cn.ixmera.xxt.shandong.R.id.download_normal_arrow) instanceof ImageView);
	}
}
