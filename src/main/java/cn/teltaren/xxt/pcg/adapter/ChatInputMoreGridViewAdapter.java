/*
 * Builds the list of extra chat-input actions shown in a grid and renders each one as an icon and
 * a label. The constructor stores the chat type and package name, then loadData picks an index
 * array for that type and turns each index into a map holding an icon resource and a name. getView
 * reads those two map entries back, so the keys written in loadData and read in getView must
 * match.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * grid view more适配器
 * */
public class ChatInputMoreGridViewAdapter extends BaseAdapter {

	/**
	 * Chat-type codes passed as the constructor's type and matched in loadData's switch; a value
	 * outside these cases selects no actions.
	 */
	public static final int CLASS_GROUP_TEACHER = 0;
	public static final int CLASS_GROUP_PARENT = 1;
	public static final int CUSTOM_GROUP = 2;
	public static final int PARENT_COMMITEE_GROUP = 3;
	public static final int SINGEL = 4;
	public static final int CLASS_GROUP = 5;

	/**
	 * ICON_ARRAY and NAME_ARRAY are parallel: the same index gives an action's icon and its label,
	 * so both must keep the same length and order.
	 */
	private static final int[] ICON_ARRAY = { R.drawable.background_keyboard_pic, R.drawable.background_keyboard_camera,
			R.drawable.background_keyboard_dynamic, R.drawable.background_keyboard_vote };
	private static final String[] NAME_ARRAY = { "图片", "拍照", "动态", "投票" };

	/**
	 * Each of these arrays lists indexes into ICON_ARRAY and NAME_ARRAY in display order; for
	 * example { 0, 1, 2 } shows the first three actions.
	 */
	private static final int[] CHAT_INPUT_MORE_SINGLE_CHAT_GD = { 0, 1 };
	private static final int[] CHAT_INPUT_MORE_SINGLE_CHAT_ZJ = { 0, 1 };
	private static final int[] CHAT_INPUT_MORE_PARENT_COMMITEE_GROUP_GD = { 0, 1 };
	private static final int[] CHAT_INPUT_MORE_CUSTOM_GROUP_GD = { 0, 1 };
	private static final int[] CHAT_INPUT_MORE_CLASS_GROUP_TEACHER_GD = { 0, 1, 2, 3 };
	private static final int[] CHAT_INPUT_MORE_CLASS_GROUP_PARENT_GD = { 0, 1, 2 };
	private static final int[] CHAT_INPUT_MORE_CLASS_GROUP_ZJ = { 0, 1 };

	private Context mContext;								//语境
	private List<Map<String, Object>> mList;				//数据源
	private int mType;										//类型
	private String mPkName = "";							//应用包名

	public ChatInputMoreGridViewAdapter(Context context, int type, String pkName) {
		this.mContext = context;
		this.mType = type;
		this.mPkName = pkName;
		// loadData reads the mType and mPkName fields, so both are assigned before this call.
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
		// Inflates and caches the child views only for a new row; a recycled row reuses the holder
		// stored in its tag, so findViewById is skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.grid_view_item_chat_input_more, null);
			holder.cbIcon = (CheckBox) convertView.findViewById(R.id.cbIcon);
			holder.cbName = (CheckBox) convertView.findViewById(R.id.cbName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon was stored as an Integer resource id, so converting it to a string and back
		// recovers that id.
		holder.cbIcon.setBackgroundResource(Integer.valueOf(map.get("icon").toString()));
		holder.cbName.setText(map.get("name").toString());

		return convertView;
	}

	/**
	 * 加载数据
	 * */
	private List<Map<String, Object>> loadData(int type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Starts empty so that an unmatched type, or a package name no branch checks, yields an
		// empty grid rather than a null list.
		int[] resultArray = {};
		switch (mType) {
		case SINGEL:
			if (mPkName.equals("cn.teltaren.xxt.guangdong")) {
				resultArray = CHAT_INPUT_MORE_SINGLE_CHAT_GD;
			} else if (mPkName.equals("cn.teltaren.xxt.zhejiang") || mPkName.equals("cn.teltaren.xxt.android.teacher")) {
				resultArray = CHAT_INPUT_MORE_SINGLE_CHAT_ZJ;
			}
			break;
		case PARENT_COMMITEE_GROUP:
			resultArray = CHAT_INPUT_MORE_PARENT_COMMITEE_GROUP_GD;
			break;
		case CUSTOM_GROUP:
			resultArray = CHAT_INPUT_MORE_CUSTOM_GROUP_GD;
			break;
		case CLASS_GROUP_TEACHER:
			resultArray = CHAT_INPUT_MORE_CLASS_GROUP_TEACHER_GD;
			break;
		case CLASS_GROUP_PARENT:
			resultArray = CHAT_INPUT_MORE_CLASS_GROUP_PARENT_GD;
			break;
		case CLASS_GROUP:
			if (mPkName.equals("cn.teltaren.xxt.zhejiang") || mPkName.equals("cn.teltaren.xxt.android.teacher")) {
				resultArray = CHAT_INPUT_MORE_CLASS_GROUP_ZJ;
			}
			break;
		}

		for (int i = 0; i < resultArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Each index must be below ICON_ARRAY.length, or an ArrayIndexOutOfBoundsException is
			// thrown.
			map.put("icon", ChatInputMoreGridViewAdapter.ICON_ARRAY[resultArray[i]]);
			map.put("name", ChatInputMoreGridViewAdapter.NAME_ARRAY[resultArray[i]]);
			list.add(map);
		}
		return list;
	}

	class ViewHolder {
		private CheckBox cbIcon;
		private CheckBox cbName;
	}

}
