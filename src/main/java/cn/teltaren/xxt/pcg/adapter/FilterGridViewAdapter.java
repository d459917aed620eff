/*
 * Supplies the filter choices shown in a grid, one entry per icon and name pair. The constructor
 * picks a pair of parallel arrays by group type and turns them into maps holding "icon" (a
 * drawable id) and "name", built once and never changed. getView draws every entry unchecked
 * except the one at mSelection, which setSelection changes. SINGEL or any unmatched type gives an
 * empty grid.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * 筛选Grid的适配器
 * */
@SuppressWarnings("unchecked")
public class FilterGridViewAdapter extends BaseAdapter {

	/**
	 * Type codes for the constructor; SINGEL and unlisted values have no case in loadData.
	 */
	public static final int PARENT_CLASS_GROUP = 0;
	public static final int CUSTOM_GROUP = 1;
	public static final int PARENT_COMMITEE_GROUP = 2;
	public static final int SINGEL = 3;
	public static final int TEACHER_CLASS_GROUP = 4;

	//服务
	private Context mContext; //语境
	//数据
	private List<Map<String, Object>> mList; // 数据源
	private int mType; //类型

	/**
	 * Each icon array is parallel to its name array: index i of both forms one entry, so they must
	 * keep the same length and order.
	 */
	private final int[] PARENT_COMMITEE_GROUP_FILER_ICON_ARRAY = { R.drawable.background_filter_all,
			R.drawable.background_filter_teacher };
	private final String[] PARENT_COMMITEE_GROUP_FILER_NAME_ARRAY = { "全部", "只看老师" };

	private final int[] TEACHER_CLASS_GROUP_FILER_ICON_ARRAY = { R.drawable.background_filter_all,
			R.drawable.background_filter_pic, R.drawable.background_filter_dynamic, R.drawable.background_filter_doc,
			R.drawable.background_filter_vote, R.drawable.background_filter_teacher };
	private final String[] TEACHER_CLASS_GROUP_FILER_NAME_ARRAY = { "全部", "只看图片", "只看动态", "只看资料", "只看投票", "只看老师" };

	private final int[] PARENT_CLASS_GROUP_FILER_ICON_ARRAY = { R.drawable.background_filter_all,
			R.drawable.background_filter_teacher, R.drawable.background_filter_pic, R.drawable.background_filter_dynamic,
			R.drawable.background_filter_doc, R.drawable.background_filter_vote };
	private final String[] PARENT_CLASS_GROUP_FILER_NAME_ARRAY = { "全部", "只看老师", "只看图片", "只看动态", "只看资料", "只看投票" };

	private final int[] CUSTOM_GROUP_FILER_ICON_ARRAY = { R.drawable.background_filter_all,
			R.drawable.background_filter_pic, R.drawable.background_filter_dynamic,
			R.drawable.background_filter_doc, R.drawable.background_filter_vote };
	private final String[] CUSTOM_GROUP_FILER_NAME_ARRAY = { "全部", "只看图片", "只看动态", "只看资料", "只看投票" };

	/**
	 * Position drawn as checked; 0 selects the first entry, "全部", until setSelection is called.
	 */
	private int mSelection = 0;

	public FilterGridViewAdapter(Context context, int type) {
		mContext = context;
		mType = type;
		mList = loadData(mType);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> map = mList.get(position);
		ViewHolder holder = null;
		// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item_filter, null);
			holder.llFilterItem = (LinearLayout) convertView.findViewById(R.id.llFilterItem);
			holder.cbIcon = (CheckBox) convertView.findViewById(R.id.cbIcon);
			holder.cbName = (CheckBox) convertView.findViewById(R.id.cbName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both check states are set on every bind because a recycled row keeps the state of the
		// entry it showed before.
		if (mSelection == position) {
			holder.cbIcon.setChecked(true);
			holder.cbName.setChecked(true);
		} else {
			holder.cbIcon.setChecked(false);
			holder.cbName.setChecked(false);
		}
		// The icon is stored boxed as an Integer, so it is turned back into a resource id through
		// its string form.
		holder.cbIcon.setBackgroundResource(Integer.valueOf(map.get("icon").toString()));
		holder.cbName.setText(map.get("name").toString());
		return convertView;
	}

	/**
	 * 加载数据
	 * */
	private List<Map<String, Object>> loadData(int type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(); //结果集合
		// Empty defaults make an unmatched type produce an empty list.
		int[] icon = {};
		String[] name = {};
		switch (type) {
		case PARENT_COMMITEE_GROUP:
			icon = PARENT_COMMITEE_GROUP_FILER_ICON_ARRAY;
			name = PARENT_COMMITEE_GROUP_FILER_NAME_ARRAY;
			break;
		case TEACHER_CLASS_GROUP:
			icon = TEACHER_CLASS_GROUP_FILER_ICON_ARRAY;
			name = TEACHER_CLASS_GROUP_FILER_NAME_ARRAY;
			break;
		case PARENT_CLASS_GROUP:
			icon = PARENT_CLASS_GROUP_FILER_ICON_ARRAY;
			name = PARENT_CLASS_GROUP_FILER_NAME_ARRAY;
			break;
		case CUSTOM_GROUP:
			icon = CUSTOM_GROUP_FILER_ICON_ARRAY;
			name = CUSTOM_GROUP_FILER_NAME_ARRAY;
			break;
		}
		// Loops by icon length, so each name array must be at least as long as its icon array.
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", icon[i]);
			map.put("name", name[i]);
			list.add(map);
		}
		return list;
	}

	public int getFilterType() {
		return mType; //返回类型
	}

	/**
	 * Only stores the position; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setSelection(int selection) {
		mSelection = selection;
	}

	class ViewHolder {
		LinearLayout llFilterItem; //当前
		CheckBox cbIcon; //显示图片
		CheckBox cbName; //显示名字
	}
}
