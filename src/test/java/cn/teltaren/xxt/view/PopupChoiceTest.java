/*
 * Exercises two popups on a bare activity. The photo-source popup passes a button click to the
 * listener given to its constructor. The list popup closes when an item is clicked and leaves that
 * item's index for its dismiss listener to read.
 */
package cn.teltaren.xxt.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopupChoiceTest {

	/**
	 * JUnit makes a new test instance for each method, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void pickedPhotoSourceReachesTheListener() {
		final List<Integer> clicked = new ArrayList<Integer>();
		SelectPicPopupWindow popup = new SelectPicPopupWindow(activity, new View.OnClickListener() {
			public void onClick(View v) {
				clicked.add(v.getId());
			}
		});
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		assertEquals(Arrays.asList(R.id.btn_pick_photo), clicked);
	}

	@Test
	public void chosenSignatureIsReadWhenThePopupCloses() {
		final SelectListItemPopupWindow popup = new SelectListItemPopupWindow(activity, "选择签名");
		final List<String> signs = Arrays.asList("王老师", "王明", "无签名");
		final List<String> shown = new ArrayList<String>();
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				shown.add(signs.get(popup.getSelectIndex()));
			}
		});
		assertEquals(0, popup.getSelectIndex());
		popup.setData(signs);
		popup.showPopupWindows(activity.getWindow().getDecorView());
		// The list is the second child of the content view, so reordering the popup layout breaks
		// this cast.
		ListView list = (ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(1);
		list.performItemClick(null, 2, 2);
		// Clicking an item closes the popup, so the dismiss listener has already run and recorded
		// index 2, 无签名.
		assertFalse(popup.isShowing());
		assertEquals(Arrays.asList("无签名"), shown);
	}
}
