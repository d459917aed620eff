/*
 * Builds one page of the emoji panel as 21 cells: the first 20 show this page's emoji and the last
 * is a delete icon. Cells are created new on every call rather than reused.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.view.emoji;

/**
 * 表情面板的一页：21格，前20格是第page页的表情（编号page*20+格号，三位补零），最后一格是删除键。
 */
public class ChatGridViewAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 20;
	private final Context context;
	private final int page;
	private final int count;

	public ChatGridViewAdapter(Context context, String[] codes, int page) {
		this.context = context;
		this.page = page;
		// Number of real emoji on this page. With 45 codes, page 2 has min(20, 45 - 40) = 5, and a
		// page past the end has 0.
		this.count = Math.max(0, Math.min(PAGE_SIZE, codes.length - page * PAGE_SIZE));
	}

	@Override
	public int getCount() {
		// Always 21, so short pages still fill the grid and the delete icon stays in the last
		// cell.
		return PAGE_SIZE + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		if (position == PAGE_SIZE) {
			ImageView delete = new ImageView(context);
			delete.setLayoutParams(new AbsListView.LayoutParams(size, size));
			delete.setImageResource(R.drawable.delete_icon);
			return delete;
		}
		TextView cell = new TextView(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
		cell.setGravity(Gravity.CENTER);
		if (position < count) {
			// The code is the overall emoji index padded to three digits; for example, page 1,
			// cell 3 gives "023". Cells at or past count stay blank.
			cell.setText(emoji.getImg(context, String.format("%03d", page * PAGE_SIZE + position)));
		}
		return cell;
	}
}
