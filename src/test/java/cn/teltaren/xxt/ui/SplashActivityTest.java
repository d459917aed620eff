package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Looper;

import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.ui.welcome.WelcomeToActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void firstLaunchOfAVersionShowsTheWelcomePages() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WelcomeToActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void failedVersionCheckGoesToLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onGetResult("", "", null, 1);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
