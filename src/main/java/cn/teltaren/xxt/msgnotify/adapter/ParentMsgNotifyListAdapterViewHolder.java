/*
 * Binds one notice row and handles what the parent does with it: confirming an important notice,
 * replying through a reply box shared by all rows, and long-pressing to open a favorite dialog.
 * initView fills the row from a NotifyListBean and registers this holder as the click listener.
 * Clicking reply or confirm first snapshots the notice's id and time through updatePara. Requests
 * go through MsgNotifyRequestApi with this holder as the callback, and onGetResult writes the
 * outcome into the notice bean and, if the row still shows it, into the row's views.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.NotifyMyHuiFuBean;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.ui.FavoriteDialogActivity;

import messagenotify.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ParentMsgNotify List view holder
 */
public class ParentMsgNotifyListAdapterViewHolder implements View.OnClickListener, View.OnLongClickListener, IApiCallBack{
	
	private TextView content,time,mparent_msg_notify_reply_btn,mparent_msg_notify_confirm_btn;
	private ImageView typeView,content_divide_view;
	private Context mContext;
	private NotifyListBean  mMsgNotifyListBean;
	/**
	 * Notice captured by updatePara when reply or confirm was pressed. It can differ from
	 * mMsgNotifyListBean once the row is rebound to another notice.
	 */
	private NotifyListBean  mRequestBean;
	private LinearLayout mparent_msg_notify_reply_list_view;
	/**
	 * Stays -1 until updatePara parses a notice id.
	 */
	private int msgId = -1;
	private String notifyDt;
	private String notifyReplyContent;
	private EditText medittext;
	private Button mreply_btn_send;
	private LinearLayout mmsg_notify_reply_layout;
	
	/**
	 * The edit text and send button come from the shared reply layout, not from the row, so every
	 * holder points at the same two views.
	 */
	ParentMsgNotifyListAdapterViewHolder(Context mContext,LinearLayout replyView){
		this.mContext = mContext;
		mmsg_notify_reply_layout= replyView;
		medittext = (EditText) mmsg_notify_reply_layout.findViewById(R.id.reply_edit);
		mreply_btn_send = (Button) mmsg_notify_reply_layout.findViewById(R.id.reply_btn_send);
	}
	
	public View initView(View convertView , NotifyListBean  msgNotifyListBean ) {
		mMsgNotifyListBean = msgNotifyListBean;
		content = (TextView)convertView.findViewById(R.id.parent_msg_notify_content);
		content_divide_view = (ImageView) convertView.findViewById(R.id.content_divide_view);
		time = (TextView)convertView.findViewById(R.id.parent_msg_notify_time_id);
		typeView = (ImageView)convertView.findViewById(R.id.parent_msg_notify_type_image);
		mparent_msg_notify_reply_list_view = (LinearLayout) convertView.findViewById(R.id.parent_msg_notify_reply_list);
		mparent_msg_notify_reply_btn = (TextView) convertView.findViewById(R.id.parent_msg_notify_reply_btn);
		mparent_msg_notify_confirm_btn = (TextView) convertView.findViewById(R.id.parent_msg_notify_confirm_btn);
		// important
		if (mMsgNotifyListBean.getImportant()==2) {
			typeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notice_importance_v));
			mparent_msg_notify_confirm_btn.setVisibility(View.VISIBLE);
			updateConfirmButton(mparent_msg_notify_confirm_btn,mMsgNotifyListBean.getIsResponsed());
		}else{
			typeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notice_common_h));
			mparent_msg_notify_confirm_btn.setVisibility(View.GONE);
		}
		
		// push time
		long date = -1;
		// If the time string does not parse, date stays -1 and that value is still formatted.
		try {
			date = Long.parseLong(mMsgNotifyListBean.getDt());
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "服务器数据异常！");
			e.printStackTrace();
		}
		time.setText(DateUtil.getModularizationDateForMsgNotice(date));
		
		//content
		content.setText("        " + mMsgNotifyListBean.getContent());
		//reply list view

		mparent_msg_notify_reply_list_view.removeAllViews();
		// Reply rows are cleared first because a recycled row may still hold another notice's
		// replies. When any reply exists, the reply button is grayed and disabled and the divider
		// is indented; with none, both are reset.
		if (mMsgNotifyListBean.getResponseItems() != null && mMsgNotifyListBean.getResponseItems().size() > 0 ) {
			for (int i = 0; i < mMsgNotifyListBean.getResponseItems().size(); i++) {
				NotifyMyHuiFuBean  replyBean = mMsgNotifyListBean.getResponseItems().get(i);
				mparent_msg_notify_reply_list_view.addView(createView(mContext.getResources().getString(R.string.msg_notify_my_reply_prefix) + replyBean.getContent() , mContext));
			}
			mparent_msg_notify_reply_list_view.setVisibility(View.VISIBLE);
			content_divide_view.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40), 0, 0, 0);
			updateReplyButton(mparent_msg_notify_reply_btn, true);
			mparent_msg_notify_reply_btn.setEnabled(false);
		} else {
			content_divide_view.setPadding(0, 0, 0, 0);
			updateReplyButton(mparent_msg_notify_reply_btn, false);
			mparent_msg_notify_reply_btn.setEnabled(true);
		}
		// on click/long click
		mparent_msg_notify_confirm_btn.setOnClickListener(this);
		mparent_msg_notify_reply_btn.setOnClickListener(this);
		// The favorite long press is registered unless the package is one of the two checked here.
		if (!"cn.teltaren.xxt.hebei".equals(mContext.getPackageName()) && !"cn.ixmera.xxt.shandong".equals(mContext.getPackageName())) {
			convertView.setOnLongClickListener(this);
		}
		return convertView;
	}
	
	/**
	 * The reply or confirmation is kept in the notice it was made for, so a rebound row shows it;
	 * the row's views change only if this holder still shows that notice.
	 */
	@Override
	public void onGetResult(String action, String code, JSONObject response,
			int status) {
		// Closes the progress dialog that is shown when a reply is sent.
		DialogUtil.closeProgressDialog();
		// status 0 means a response arrived. Its state field must then be 1 for success; otherwise
		// the code, the state and the server's msg are shown.
		if (status==0) {
			try {
				int state = response.getInt("state");
				if (state==1) {
					// On a successful reply, the reply is inserted first in the notice's reply
					// list and the notice is marked responded, which also shows the confirm button
					// as confirmed.
					if ("100108".equals(code)) { // reply
						ToastUtil.myToastShow(mContext, R.string.msg_notify_reply_sucess);
						NotifyMyHuiFuBean replyBean = new NotifyMyHuiFuBean();
						replyBean.setContent(notifyReplyContent);
						List<NotifyMyHuiFuBean> replies = mRequestBean.getResponseItems() != null ? mRequestBean.getResponseItems() : new ArrayList<NotifyMyHuiFuBean>();
						replies.add(0, replyBean);
						mRequestBean.setResponseItems(replies);
						mRequestBean.setIsResponsed(1);
						if (mRequestBean == mMsgNotifyListBean) {
							updateConfirmButton(mparent_msg_notify_confirm_btn, 1);
							updateReplyButton(mparent_msg_notify_reply_btn, true);
							mparent_msg_notify_reply_btn.setEnabled(false);
							mparent_msg_notify_reply_list_view.addView(createView(mContext.getResources().getString(R.string.msg_notify_my_reply_prefix)+notifyReplyContent,mContext),0);
							mparent_msg_notify_reply_list_view.setVisibility(View.VISIBLE);
							content_divide_view.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40), 0, 0, 0);
						}
						// The shared input is cleared even if the row now shows another notice.
						medittext.setText("");// 清空；
					} else if ("100109".equals(code)) { // confirm
						ToastUtil.myToastShow(mContext, R.string.msg_notify_confirm_sucess);
						mRequestBean.setIsResponsed(1);
						if (mRequestBean == mMsgNotifyListBean) {
							updateConfirmButton(mparent_msg_notify_confirm_btn, 1);
						}
					}
				} else {// error toast;
					ToastUtil.showToast(mContext, code + " Error Code:"+state+" "+response.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
			}
			
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

	/**
	 * isGray true gives the gray text and icon with the button disabled. False gives the theme
	 * color with the button enabled.
	 */
	private void updateReplyButton(TextView btn,boolean isGray){
		Drawable pic;
		if(isGray){
			btn.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			pic=mContext.getResources().getDrawable(R.drawable.notice_reply_gray);  
			btn.setEnabled(false);
		}else{
			btn.setTextColor(mContext.getResources().getColor(R.color.app_theme_color1));
			pic=mContext.getResources().getDrawable(R.drawable.notice_reply);
			btn.setEnabled(true);
		}
		btn.setCompoundDrawablesWithIntrinsicBounds(pic,null, null,null);
		btn.requestLayout();
		btn.invalidate();
	}
	
	/**
	 * A confirmState of 1 shows the confirmed text and icon and disables the button. Any other
	 * value shows the enabled confirm prompt.
	 */
	private void updateConfirmButton(TextView btn,int confirmState){
		Drawable pic;
		if(confirmState==1){//得到为已确认状态
			btn.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			btn.setText(mContext.getResources().getString(R.string.msg_notify_confirmed));
			pic=mContext.getResources().getDrawable(R.drawable.notice_confirmed); 
			btn.setEnabled(false);
		}else{
			btn.setTextColor(mContext.getResources().getColor(R.color.msg_notify_confirm_text_color));
			btn.setText(mContext.getResources().getString(R.string.msg_notify_confirm));
			pic=mContext.getResources().getDrawable(R.drawable.notice_confirm);
			btn.setEnabled(true);
		}
		btn.setCompoundDrawablesWithIntrinsicBounds(pic, null, null,null);
		btn.requestLayout();
		btn.invalidate();
	}
	
	/**
	 * Builds one reply entry as a vertical LinearLayout: a padded text line at 15 sp above a
	 * divider 1 pixel high in the gray background color.
	 */
	public static View createView(String str , Context mContext) {
		LinearLayout llItem = new LinearLayout(mContext);
		LinearLayout.LayoutParams llParamsItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llItem.setLayoutParams(llParamsItem);
		llItem.setOrientation(LinearLayout.VERTICAL);
		
		ViewGroup.LayoutParams llParamsContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams llParamsDivide = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
		TextView content = new TextView(mContext);
		ImageView content_divide_view = new ImageView(mContext);
		content.setLayoutParams(llParamsContent);
		content.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10),
		mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_05),
		mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10),
		mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_05));
		
		content.setText(str);
		content.setTextSize(15);
		content.setTextColor(mContext.getResources().getColor(R.color.contextColor));
		content_divide_view.setLayoutParams(llParamsDivide);
		content_divide_view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
		content_divide_view.setMaxHeight(1);
		
		llItem.addView(content);
		llItem.addView(content_divide_view);
		
		return llItem;

	}

	@Override
	public void onClick(View v) {
		// Clicks that isFastDoubleClick reports as too quick are ignored for all three buttons.
		if (!BtnClickUtils.isFastDoubleClick()){
		if(v.getId() == R.id.parent_msg_notify_reply_btn){
			// Opening the reply box snapshots this notice and makes this holder the send button's
			// listener, replacing whichever holder set it before. A reply is therefore sent for
			// the notice whose row last opened the box.
			updatePara();
			//显示回复的文本框；
			mmsg_notify_reply_layout.setVisibility(View.VISIBLE);
			medittext.setFocusable(true);
			medittext.requestFocus();
			KeyboardUtility.showkeyboard(medittext,
					(Activity) mContext);
			//发送按钮
			mreply_btn_send.setOnClickListener(this);
			
		}else if(v.getId() == R.id.parent_msg_notify_confirm_btn){
			updatePara();
			// Confirm is sent at once, with no progress dialog.
			MsgNotifyRequestApi.getInstance().ConfirmMsgNotifyList(mContext, msgId, notifyDt, this);
			
		}else if(v.getId() == R.id.reply_btn_send){
			
			// The text is trimmed first, so input made only of spaces counts as empty.
			notifyReplyContent = medittext.getText().toString().trim();
			
			if (StringUtil.isEmpty(notifyReplyContent)) {
				
				ToastUtil.showToast(mContext, "回复内容不能为空！");
			}else {
				
				// Above 250 by calculateLength, sending stops here and the box stays open with the
				// text kept.
				if (StringUtil.calculateLength(notifyReplyContent) > 250) {
					
					ToastUtil.showToast(mContext, "通知内容超过250个字！");
					return;
				}
				
				// The keyboard and reply box close before the request, and the progress dialog
				// shown after it is closed in onGetResult.
				KeyboardUtility.closeKeyboard((Activity) mContext);
				//整个回复的布局消失；
				mmsg_notify_reply_layout.setVisibility(View.GONE);
				//请求数据
				MsgNotifyRequestApi.getInstance().ReplyMsgNotifyList(mContext, msgId, notifyReplyContent, notifyDt, this);
				//发送中字样；
				DialogUtil.showProgressDialog(mContext, "正在发送...");

			}
		}}
	}

	private void updatePara(){
		
		// If the id does not parse, the method returns before setting notifyDt and mRequestBean,
		// so msgId, notifyDt and mRequestBean keep their earlier values.
		try {
			msgId = Integer.parseInt(mMsgNotifyListBean.getMsgId());
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "服务器数据通知ID异常！");
			return ;
		}
		notifyDt = mMsgNotifyListBean.getDt();
		mRequestBean = mMsgNotifyListBean;
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Opens the favorite dialog with the notice id, title, content and type 2. Returning false
		// leaves the long press unconsumed.
		Intent intent = new Intent(mContext,
				FavoriteDialogActivity.class);
		intent.putExtra("id", mMsgNotifyListBean.getMsgId());
		intent.putExtra("type", 2);
		intent.putExtra("title",
				mMsgNotifyListBean.getTitle());
		intent.putExtra("content",
				mMsgNotifyListBean.getContent());
		mContext.startActivity(intent);
		return false;
	}

	
}
