/*
 * Binds a list of string maps to message rows (content text, name, icon and a create button) and
 * opens a screen chosen by each row's type string. getView reads the keys "context", "name",
 * "image" and "type" from each map and stores the type as the tag on two clickable layouts. The
 * click listeners read that tag back to choose which screen to start. mContext must be an
 * Activity, because the listeners cast it before starting screens.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.GroupAndOneListActivity;
import cn.teltaren.xxt.utils.MsgUtils;
import cn.teltaren.xxt.view.CircleImageView;

import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * 公告、作业、通知的adapter
 * 
 */

public class SDHudongMsgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Backing rows; a null list is treated as empty by getCount and getItem.
	 */
	private List<Map<String, String>> list;
	Context mContext;

	/**
	 * 公告、作业、通知的adapter构造方法
	 * 
	 * @param context
	 * @param list
	 */
	public SDHudongMsgAdapter(Context context, List<Map<String, String>> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not called for it.
		return list != null ? list.size() : 0;
	}

	/**
	 * Only swaps the reference; the caller must still call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView hudongNewcontent;

		TextView hudongNewMsgName;

		CircleImageView hudong_icon;

		ImageView creatBtn;

		String type;

		LinearLayout msgToolLinear;
		LinearLayout creatBtnLinear;

		public String getType() {
			return type;
		}

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its views looked up once; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jx_hudong_new_msg_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.hudongNewcontent = (TextView) convertView
					.findViewById(R.id.jx_hudongNewcontent);
			viewHolder.hudongNewMsgName = (TextView) convertView
					.findViewById(R.id.jx_hudongNewMsgName);
			viewHolder.hudong_icon = (CircleImageView) convertView
					.findViewById(R.id.jx_hudong_newMsg_icon1);
			viewHolder.creatBtn = (ImageView) convertView
					.findViewById(R.id.jx_creat_btn);
			viewHolder.msgToolLinear = (LinearLayout) convertView
					.findViewById(R.id.jx_msg_list_layout);
			viewHolder.creatBtnLinear = (LinearLayout) convertView
					.findViewById(R.id.jx_creat_btn_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = getItem(position);
		viewHolder.hudongNewcontent.setText(map.get("context"));
		viewHolder.hudongNewMsgName.setText(map.get("name"));
		// The "image" value must be an integer drawable resource id in text form, or parseInt
		// throws.
		viewHolder.hudong_icon.setImageResource(Integer.parseInt(map.get("image")));
		viewHolder.type = map.get("type");
		// "type" must be non-null. If it matches none of the three constants, the button keeps
		// whatever image the recycled row last had.
		if (viewHolder.type.equals(MsgUtils.HOME_WORK)) {
			viewHolder.creatBtn
					.setImageResource(R.drawable.jx_hudong_creat_homework);
		} else if (viewHolder.type.equals(MsgUtils.MSG_NOTIFY)) {
			viewHolder.creatBtn
					.setImageResource(R.drawable.jx_hudong_creat_inform
							);
		}else if (viewHolder.type.equals(MsgUtils.NOTIFY)) {
			viewHolder.creatBtn
					.setImageResource(R.drawable.jx_hudong_creat_notic);
		}
		// Putting the type on both layouts lets each listener read it from the clicked view
		// instead of holding the position.
		viewHolder.msgToolLinear.setTag(viewHolder.type);
		viewHolder.creatBtnLinear.setTag(viewHolder.type);

		// Opens the list for the row's type; listeners are replaced on every bind, so the tag
		// always reflects the current row.
		viewHolder.msgToolLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag().toString().equals(MsgUtils.HOME_WORK)) {
					IntentProjectUtil.startActivityByActionName(((Activity)mContext),
							IntentStaticString.HomeworkListActivityStr);
				} else if (v.getTag().toString().equals(MsgUtils.MSG_NOTIFY)) {
					Role role = BaseApplication.getRole();
					// A role with user type 1 opens the teacher notify list; a missing role or any
					// other type falls through to the group list.
					if (role != null && role.getUserType() == 1){
						IntentProjectUtil.startActivityByActionName(((Activity)mContext),
								IntentStaticString.TeacherMsgNotifyListActivityStr);
					}else{
						Intent intent = new Intent();
						// The group list screen receives "sendType" set to "4".
						intent.putExtra("sendType", "4");
						intent.setClass(mContext, GroupAndOneListActivity.class);
						mContext.startActivity(intent);
					}
				} else if (v.getTag().toString().equals(MsgUtils.NOTIFY)) {
					try {					
						// Marks these notices read in the database, then broadcasts the change so
						// listeners can refresh unread counts before the notice screen opens. If
						// either step throws, the stack trace is printed and the screen is not
						// opened.
						MsgDBHelper.getInstance().updateUnReadGonggao();
						/* 更新未读消息 */
						Intent intent = new Intent();
						intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
						UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
						IntentProjectUtil.startActivityByActionName(((Activity)mContext), IntentStaticString.SchoolNoticeActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The create button opens the create screen matching the row's type; an unmatched type
		// does nothing.
		viewHolder.creatBtnLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag().toString().equals(MsgUtils.HOME_WORK)) {
					IntentProjectUtil.startActivityByActionName(((Activity)mContext),
							IntentStaticString.HomeworkCreateActivity);
				} else if (v.getTag().toString().equals(MsgUtils.MSG_NOTIFY)) {
					IntentProjectUtil.startActivityByActionName(((Activity)mContext),
							IntentStaticString.TeacherCreateMsgNotifyActivity);
				} else if (v.getTag().toString().equals(MsgUtils.NOTIFY)) {
					IntentProjectUtil.startActivityByActionName(((Activity)mContext),
							IntentStaticString.CreatSchoolNoticeActivity);
				}
			}
		});
		viewHolder.hudongNewcontent.setText(map.get("context"));
		return convertView;
	}

}
