/* Stands in for com.baoyz.swipemenulistview.SwipeMenu of the SwipeMenuListView library, which no
 * registry serves: the items shown when a list row is swiped; a(item) is addMenuItem. */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void a(SwipeMenuItem item) {
		items.add(item);
	}
}
