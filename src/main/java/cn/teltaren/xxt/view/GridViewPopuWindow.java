package cn.teltaren.xxt.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * Bottom popup listing the receiving classes of a notice in a grid; classNames is the notice's
 * list of names, separated by commas (or ";", "、").
 */
public class GridViewPopuWindow extends BottomPopupWindow {

	public GridViewPopuWindow(Context context, String classNames) {
		super(context);
		GridView grid = new GridView(context);
		grid.setNumColumns(3);
		// Splits on ASCII or full-width commas and semicolons and on "、"; a null list gives an
		// empty grid, and trailing separators add no cell.
		grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				classNames == null ? new String[0] : classNames.split("[,，;；、]")));
		panel.addView(grid);
		addCancelButton();
	}
}
