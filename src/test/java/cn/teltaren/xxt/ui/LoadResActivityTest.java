/*
 * Starts LoadResActivity under Robolectric and checks that the screen finishes itself once its
 * background work is done.
 */
package cn.teltaren.xxt.ui;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadResActivityTest {

	@Test
	public void finishesOnceTheDexStateIsRecorded() throws Exception {
		LoadResActivity activity = Robolectric.buildActivity(LoadResActivity.class).setup().get();
		// Polls at most 100 times, 50 ms apart (about 5 s); each pass idles the main looper so
		// that work posted back to the UI thread can run and call finish.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
	}
}
