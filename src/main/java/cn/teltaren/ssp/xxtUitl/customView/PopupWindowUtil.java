/*
 * Builds a dropdown PopupWindow of text rows sized from dp values and ties red-dot indicators to
 * the first row. The popup and dot views are static, so each createPopupView call replaces the
 * ones the receiver later updates. The receiver is registered once, from createPopupView, and on
 * local broadcasts shows or hides the dots and refreshes the latest popup.
 */
package cn.teltaren.ssp.xxtUitl.customView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.preference.AppPreferences;

import java.util.List;

public class PopupWindowUtil {
	private static PopupWindow popupWindow;
	/**
	 * Sizes are in dp and converted to pixels on every createPopupView call, so each call uses its
	 * own context's density.
	 */
	private static float POPUP_ITEM_HEIGHT = 40;
	private static float POPUP_ITEM_WIDTH = 105;
	private static float DIVIDER_HEIGHT = (float) 0.5;
	private static int mItemWidth = 0;
	private static int mItemHeight = 0;
	private static int mDividerHeight = 0;
	private static int mPopupHeight = 0;

	public static ImageView mJXQPotIV,mXQQPotIV;

	public static MessageNoticeReceiver mMessageNoticeReceiver;
	/**
	 * 生成popupwindow
	 * 
	 * @param con
	 * @param m
	 * @param list
	 * @param listener
	 * @return
	 */
	public static PopupWindow createPopupView(final Context con, String m,
			List<String> list, final View.OnClickListener listener) {
		mItemWidth = DeviceUtil.dip2px(con, POPUP_ITEM_WIDTH);
		mItemHeight = DeviceUtil.dip2px(con, POPUP_ITEM_HEIGHT);
		mDividerHeight = DeviceUtil.dip2px(con, DIVIDER_HEIGHT);
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindowView = inflater.inflate(
				R.layout.popup_window_view_more, null);

		LinearLayout llparent = (LinearLayout) popupWindowView
				.findViewById(R.id.llParent);
		popupWindow = new PopupWindow(popupWindowView);
		// Height starts with 10 dp of extra space and grows by one row and one divider per item.
		mPopupHeight = DeviceUtil.dip2px(con, 10);
		int size = list.size();
		for (int i = 0; i < list.size(); i++) {
			View parent = inflater.inflate(R.layout.popupwindow_item, null);
			RelativeLayout llroot = (RelativeLayout) parent
					.findViewById(R.id.llroot);
			TextView name = (TextView) parent.findViewById(R.id.tv_item_name);
			final ImageView newPotIv = (ImageView) parent.findViewById(R.id.iv_new_pot);
			// With a single item the first row's dot follows the JXQReplyMy preference value 50;
			// with more, the first row follows XQQReplyMy value 51. Later rows get no dot
			// reference.
			if (size == 1 && i == 0) {
				//只有家校圈的情况
				if(AppPreferences.getInstance().getQZMsgType("JXQReplyMy")==50){
					newPotIv.setVisibility(View.VISIBLE);
				}
				mJXQPotIV = newPotIv;
			}else if(i == 0){//校群在第一个
				if(AppPreferences.getInstance().getQZMsgType("XQQReplyMy")==51){
					newPotIv.setVisibility(View.VISIBLE);
				}
				mXQQPotIV = newPotIv;
			}

			name.setText(list.get(i));
			// The tag carries the row index for the caller's listener; a click forwards to it and
			// then hides this row's dot.
			parent.setTag(i);
			parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onClick(v);
					newPotIv.setVisibility(View.GONE);
				}
			});
			RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(
					mItemWidth, mItemHeight);
			llroot.setLayoutParams(layoutparam);
			llparent.addView(parent);
			TextView divider = new TextView(con);
			divider.setBackgroundColor(Color.WHITE);
			divider.setWidth(mItemWidth);
			divider.setHeight(mDividerHeight);
			llparent.addView(divider);
			mPopupHeight = mPopupHeight +  mItemHeight + mDividerHeight;
		}
		// Drops the trailing divider, so the final height is 10 dp plus n rows plus n - 1
		// dividers; with an empty list it stays 10 dp.
		if(list.size() > 0){
			llparent.removeViewAt(llparent.getChildCount() - 1);
			mPopupHeight = mPopupHeight - mDividerHeight;
		}
		popupWindow.setWidth(mItemWidth);
		popupWindow.setHeight(mPopupHeight);
		popupWindow.setOutsideTouchable(true);
		// 点击其他地方消失
		if ("cn.teltaren.xxt".equals(m)) {
			// This background is used only when m equals the package-name literal; any other m,
			// null included, gets the one below.
			popupWindow.setBackgroundDrawable(con.getResources().getDrawable(
					R.drawable.bg_popupwindow));
		}else {
			popupWindow.setBackgroundDrawable(con.getResources().getDrawable(
					R.drawable.bg_popupwindow_gd));
		}
		registerReceiver(con);
		return popupWindow;
	}

	/**
	 * 注册相关广播
	 * @param context
     */
	private static void registerReceiver(Context context){
		// Registers only while the static field is null, so repeated popups share one receiver.
		if(mMessageNoticeReceiver == null){
			mMessageNoticeReceiver = new MessageNoticeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("JXQReplyMy");
			filter.addAction("update_pot");
			filter.addAction("XQQReplyMy");
			UIUtil.getLocalBroadcastManager(context).registerReceiver(mMessageNoticeReceiver, filter);
		}
	}

	/**
	 * popupWindow is used without a null check; createPopupView assigns it before registering, so
	 * it holds the latest popup whenever this runs.
	 */
	private static class MessageNoticeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("JXQReplyMy".equals(action)){
				//显示家校圈小红点
				if (mJXQPotIV != null) {
					mJXQPotIV.setVisibility(View.VISIBLE);
				}
				popupWindow.update();
			}else if("XQQReplyMy".equals(action)){
				//显示校群小红点
				if (mXQQPotIV != null) {
					mXQQPotIV.setVisibility(View.VISIBLE);
				}
				popupWindow.update();
			}else if("update_pot".equals(action)){
				//移除家校圈和校圈小红点
				if (mJXQPotIV != null) {
					mJXQPotIV.setVisibility(View.GONE);
				}
				if (mXQQPotIV != null) {
					mXQQPotIV.setVisibility(View.GONE);
				}
				// Both dots were hidden just above; each is shown again only if its preference
				// still holds its code, so the dots end up matching the stored values.
				if (mJXQPotIV != null && AppPreferences.getInstance().getQZMsgType("JXQReplyMy")==50) {
					mJXQPotIV.setVisibility(View.VISIBLE);
				}
				if (mXQQPotIV != null && AppPreferences.getInstance().getQZMsgType("XQQReplyMy")==51) {
					mXQQPotIV.setVisibility(View.VISIBLE);
				}
				popupWindow.update();
			}
		}
	}
}
