package cn.teltaren.xxt.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Bottom popup with a title and a list of texts; tapping one makes it the selected index and
 * closes the popup. The index starts at 0, the first entry.
 */
public class SelectListItemPopupWindow extends BottomPopupWindow {

	private final ListView list;
	/**
	 * Keeps the last tapped index; a cancel or outside dismiss leaves the previous value, and
	 * setData does not reset it.
	 */
	private int selectIndex = 0;

	public SelectListItemPopupWindow(Activity context, String title) {
		super(context);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
		titleView.setPadding(pad, pad, pad, pad);
		panel.addView(titleView);
		list = new ListView(context);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set before dismiss, so a dismiss listener reading getSelectIndex sees the new
				// index.
				selectIndex = position;
				dismiss();
			}
		});
		panel.addView(list);
		addCancelButton();
	}

	public void setData(List<String> items) {
		// Replaces the whole list each call.
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, items));
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void showPopupWindows(View parent) {
		// Anchored to the bottom centre of the parent's window, with no offset.
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
