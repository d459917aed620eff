/* Stands in for com.baoyz.swipemenulistview.b, the (obfuscated) SwipeMenuCreator interface of the
 * SwipeMenuListView library, which no registry serves: fills the swipe menu of a list row. */
package com.baoyz.swipemenulistview;

public interface b {
	void create(SwipeMenu menu);
}
