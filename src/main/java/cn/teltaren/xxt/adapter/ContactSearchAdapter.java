/*
 * Binds each ContactsInformation row of a contact search list to an avatar, name, role label,
 * three action buttons (chat, message, phone) and a text link. getView first decides button
 * visibility and icons from the package name and the caller's userType. Later rules then override
 * that: group rows, selection mode (non-zero formeIdentify) and the user's own row. Taps reach
 * per-row listeners, activities chosen by package name, or the owner's Handler as messages with
 * what 2 or 3 carrying the tapped contact.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.XXTFinalString;
import cn.teltaren.xxt.listener.ChatButtonOnClickListener;
import cn.teltaren.xxt.listener.PhoneButtonOnClickListener;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import contacts.cn.qtone.xxt.R;

public class ContactSearchAdapter extends XXTWrapBaseAdapter<ContactsInformation> {

	private LayoutInflater inflater;
	/**
	 * Owner's handler. It receives what=3 from the text link and what=2 from the gz share button,
	 * each with the row's ContactsInformation as obj.
	 */
	Handler mmhandler;
	Context mActivity;
	/**
	 * A non-zero formeIdentify puts every row into selection mode; setIndentify changes it after
	 * construction.
	 */
	private int formeIdentify, type;
	/**
	 * Viewer role passed by the caller. A value of 1 unlocks the message and phone buttons in
	 * several packages. It is also compared with a row's type to find the user's own entry.
	 */
	int userType;
	String pkName;
	private DisplayImageOptions options,groupOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int userId;
	private BitmapDrawable chatbmDrawable,msg_bmDrawable,phone_bmDrawable,unenablebmDrawable;


	/**
	 * Builds both image option sets and four tinted button icons once. unenablebmDrawable is the
	 * message icon tinted with ENBLERGB and marks a disabled message button. userId is read from
	 * the current role here, at construction.
	 */
	public ContactSearchAdapter(Context activity, Handler handler, String pkName, int formeIdentify, final int userType) {

		inflater = LayoutInflater.from(activity);
		mActivity = activity;
		this.pkName = pkName;
		mmhandler = handler;
		groupOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnFail(R.drawable.othergroup_bg).showStubImage(R.drawable.othergroup_bg)
				.showImageForEmptyUri(R.drawable.othergroup_bg).build();

		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img).showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();

		this.userType = userType;
		this.formeIdentify = formeIdentify;

		userId = BaseApplication.getRole().getUserId();

		chatbmDrawable = ImageUtil.changeDrawableColor(mActivity, R.drawable.contact_msg_ico,
				XXTFinalString.GUANGDONGRGB);
		msg_bmDrawable = ImageUtil.changeDrawableColor(mActivity, R.drawable.contact_smsg_ico,
				XXTFinalString.GUANGDONGRGB);
		phone_bmDrawable = ImageUtil.changeDrawableColor(mActivity, R.drawable.contact_tel_ico,
				XXTFinalString.GUANGDONGRGB);
		unenablebmDrawable = ImageUtil.changeDrawableColor(mActivity, R.drawable.contact_smsg_ico,
				XXTFinalString.ENBLERGB);
	}

	public void setIndentify(int formeIdentify) {
		this.formeIdentify = formeIdentify;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactsInformation bean = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_contact_expadapter2, parent, false);
		}
		CircleImageView iconImage = (CircleImageView) convertView
				.findViewById(R.id.contacts_icon);
		ImageView msgImage=(ImageView) convertView
				.findViewById(R.id.contacts_msg);
		ImageView chatImage=(ImageView)convertView.findViewById(R.id.contacts_chat);
		ImageView phoneImage = (ImageView) convertView
				.findViewById(R.id.contacts_phone);
		TextView contacts_msg_textview=(TextView)convertView.findViewById(R.id.contacts_msg_textview123);
		TextView nameText = (TextView) convertView
				.findViewById(R.id.contactsName_tv);
		TextView stuNameText = (TextView) convertView
				.findViewById(R.id.contactsStuName_tv);
		TextView moodText = (TextView) convertView
				.findViewById(R.id.contactMoodState_tv);
		CheckBox radio = (CheckBox) convertView
				.findViewById(R.id.contacts_radioButton);
		TextView sortText = (TextView) convertView
				.findViewById(R.id.contactSort_tv);
		// The checkbox only mirrors bean.isCheck(); being neither clickable nor focusable, it does
		// not take taps or focus away from the row.
		radio.setClickable(false);
		radio.setFocusable(false);
		
		// Each clickable view carries the row's bean as its tag. The message and text-link
		// listeners read the contact from the clicked view's tag, and every bind of a recycled
		// view refreshes that tag.
		chatImage.setTag(bean);
		msgImage.setTag(bean);
		phoneImage.setTag(bean);
		contacts_msg_textview.setTag(bean);
		
		if(bean.getXxtEnable()==0){
			msgImage.setBackgroundDrawable(unenablebmDrawable);
			msgImage.setEnabled(false);
		}else{
			msgImage.setEnabled(true);
		}
		
		int contactType = bean.getType();
		// Sets the message icon and enabled state from xxtEnable for every package, where 0 means
		// the ENBLERGB icon and disabled. The package branches below may set the background again.
		if(bean.getXxtEnable()==0){
			msgImage.setBackgroundDrawable(unenablebmDrawable);
			msgImage.setEnabled(false);
		}else{
			msgImage.setBackgroundDrawable(msg_bmDrawable);
			msgImage.setEnabled(true);
		}
		
		// Each package branch sets visibility from userType and the row type. Group rows (20, 21),
		// selection mode and the user's own row are handled afterwards and override these
		// settings.
		if(pkName.equals("cn.teltaren.xxt.guangdong")){
			
			chatImage.setBackgroundDrawable(chatbmDrawable);
			msgImage.setBackgroundDrawable(msg_bmDrawable);
			phoneImage.setBackgroundDrawable(phone_bmDrawable);
			
			// Guangdong with userType 1 works like this: phone is hidden for row types 1 and 4;
			// message shows for 2, 3 and 4, and for 1 only when canUseOA is 1; chat shows for 1 to
			// 3 and is hidden for 4. Any other userType sees chat only.
			if (userType == 1) {
				if (contactType == 1 || contactType == 4) {
					phoneImage.setVisibility(View.GONE);
				} else {
					phoneImage.setVisibility(View.VISIBLE);
				}
			} else {
				phoneImage.setVisibility(View.GONE);
			}
			
			if (userType == 1) {
				if (contactType == 2 || contactType == 3) {
					msgImage.setVisibility(View.VISIBLE);
				} else if (contactType == 1) {
					if(BaseApplication.getRole().getCanUseOA() == 1){
						msgImage.setVisibility(View.VISIBLE);
					} else {
						msgImage.setVisibility(View.GONE);
					}
				} else if (contactType == 4) {
					msgImage.setVisibility(View.VISIBLE);
				}
			} else {
				msgImage.setVisibility(View.GONE);
			}
			
			if (userType == 1) {
				if (contactType == 1 || contactType == 2 || contactType == 3) {
					chatImage.setVisibility(View.VISIBLE);
				} else if (contactType == 4) {
					chatImage.setVisibility(View.GONE);
				}
			} else {
				chatImage.setVisibility(View.VISIBLE);
			}
			// Last word on the message button in guangdong: it is disabled with the ENBLERGB icon
			// only when xxtEnable is 0 and isFreeArea is not 1. For example, xxtEnable 0 with
			// isFreeArea 1 leaves it enabled.
			if(bean.getXxtEnable()==0 && 1!=BaseApplication.getRole().getIsFreeArea()){
				msgImage.setBackgroundDrawable(unenablebmDrawable);
				msgImage.setEnabled(false);
			}else{
				msgImage.setBackgroundDrawable(msg_bmDrawable);
				msgImage.setEnabled(true);
			}
			
		}else if(pkName.equals("cn.teltaren.xxt")){
			
			if (userType == 1) {
				chatImage.setVisibility(View.VISIBLE);
				msgImage.setVisibility(View.VISIBLE);
				phoneImage.setVisibility(View.VISIBLE);
			} else {
				chatImage.setVisibility(View.VISIBLE);
				msgImage.setVisibility(View.GONE);
				phoneImage.setVisibility(View.GONE);
			}
			
		}else if(pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")){
			chatImage.setBackgroundDrawable(chatbmDrawable);
			msgImage.setBackgroundDrawable(msg_bmDrawable);
			phoneImage.setBackgroundDrawable(phone_bmDrawable);
			
			if (userType == 1) {
				chatImage.setVisibility(View.VISIBLE);
				msgImage.setVisibility(View.VISIBLE);
				phoneImage.setVisibility(View.VISIBLE);
			} else {
				chatImage.setVisibility(View.VISIBLE);
				msgImage.setVisibility(View.GONE);
				phoneImage.setVisibility(View.VISIBLE);
			}
			
			
		}else if(pkName.equals("teltaren.xxt.gz")){
			
			chatImage.setBackgroundDrawable(chatbmDrawable);
			msgImage.setBackgroundDrawable(msg_bmDrawable);
			phoneImage.setBackgroundDrawable(phone_bmDrawable);
			
			Util.showGzModule(bean, phoneImage, msgImage, chatImage);
			//未开通的联系人显示分享按钮
			if(userType==1 && contactType!=1 && bean.getXxtEnable()==0){
				msgImage.setBackgroundResource(R.drawable.gz_center_share);
				msgImage.setEnabled(true);
				msgImage.setVisibility(View.VISIBLE);
			}
			
		}else if(pkName.equals("com.kuaike.app")){
			
			chatImage.setBackgroundDrawable(chatbmDrawable);
			msgImage.setBackgroundDrawable(msg_bmDrawable);
			phoneImage.setBackgroundDrawable(phone_bmDrawable);
			
			//显示通信录功能
			if(userType ==1){
				chatImage.setVisibility(View.VISIBLE);
				phoneImage.setVisibility(View.VISIBLE);
				
				if(contactType ==1){
					msgImage.setVisibility(View.VISIBLE);
					contacts_msg_textview.setVisibility(View.GONE);
				}else{
					msgImage.setVisibility(View.GONE);
					update_contacts_msg_textview(bean,contacts_msg_textview);
				}
				
			}else{
				chatImage.setVisibility(View.VISIBLE);
				msgImage.setVisibility(View.GONE);
				phoneImage.setVisibility(View.GONE);
				if(contactType ==1){
					contacts_msg_textview.setVisibility(View.GONE);
				}else{
					update_contacts_msg_textview(bean,contacts_msg_textview);
				}
			}
			
			
			
		} else if (pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei") ){
			
			chatImage.setBackgroundDrawable(chatbmDrawable);
			msgImage.setBackgroundDrawable(msg_bmDrawable);
			phoneImage.setBackgroundDrawable(phone_bmDrawable);

			//显示通信录功能
			if(userType ==1){
				chatImage.setVisibility(View.VISIBLE);
				phoneImage.setVisibility(View.VISIBLE);

				if(contactType ==1){
					msgImage.setVisibility(View.VISIBLE);
					contacts_msg_textview.setVisibility(View.GONE);
				}else{
					msgImage.setVisibility(View.GONE);

					if(bean.getXxtEnable() == 0){
						contacts_msg_textview.setText("邀请");
						contacts_msg_textview.setVisibility(View.VISIBLE);
					}else{
						contacts_msg_textview.setVisibility(View.GONE);
					}
				}
			}else{
				chatImage.setVisibility(View.VISIBLE);
				msgImage.setVisibility(View.GONE);
				phoneImage.setVisibility(View.GONE);
				contacts_msg_textview.setVisibility(View.GONE);
			}

			// These two lines run after the branches above, so for shandong and hebei the text
			// link and the message button end up hidden on every row.
			contacts_msg_textview.setVisibility(View.GONE);
			msgImage.setVisibility(View.GONE);

		}
		
		

		// The text link forwards to the handler as what=3 only for kuaike, shandong and hebei; in
		// other packages its click does nothing.
		contacts_msg_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ContactsInformation tag = (ContactsInformation)view.getTag();
				Message message = new Message();
				if(pkName.equals("com.kuaike.app")
						|| pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei")){
					message.what=3;
					message.obj=tag;
					mmhandler.sendMessage(message);
				}
			}
		});
		phoneImage.setOnClickListener(new PhoneButtonOnClickListener(mActivity,bean));
		// Roles with userType 2 or 3 open the system SMS composer, addressed to the contact's
		// phone with an empty body. This userType is read from the current role, not from the
		// field. Other roles go to an in-app compose screen chosen by package name.
		msgImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ContactsInformation current = (ContactsInformation)view.getTag();
				if (BaseApplication.getRole().getUserType() == 2 || BaseApplication.getRole().getUserType() == 3) {
					Intent it = new Intent(Intent.ACTION_VIEW); 
					it.putExtra("address", current.getPhone());
					it.putExtra("sms_body", ""); 
					it.setType("vnd.android-dir/mms-sms");
					mActivity.startActivity(it); 

				}else{
					
					// For gz, the same condition that showed the share icon sends what=2 to the
					// handler; otherwise the SendMsgAndSms screen opens with the contact.
					if(pkName.equals("teltaren.xxt.gz")){
						if(userType ==1
								&& current.getType() != 1
								&& current.getXxtEnable()==0){
							Message message = new Message();
							message.what = 2;
							message.obj = current;
							mmhandler.sendMessage(message);
						}else{
							Bundle bundle = new Bundle();
							bundle.putSerializable("personContacts", current);
							IntentProjectUtil.startActivityByActionName((Activity) mActivity, IntentStaticString.SendMsgAndSmsActivityStr, bundle);
						}
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("personContacts", current);
						
						// The bundle key personContacts carries the contact to whichever screen
						// opens. Guangdong, kuaike, shandong and hebei share one screen,
						// cn.teltaren.xxt and android.teacher each have their own, and any other
						// package falls back to SendMsgAndSmsActivityStr.
						if(pkName.equals("cn.teltaren.xxt.guangdong")
								||pkName.equals("com.kuaike.app")
								||pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei") ){

							IntentProjectUtil.startActivityByActionName((Activity) mActivity, IntentStaticString.TeacherCreateMsgNotifyActivity,
									bundle);
							
						} else {
							if(pkName.equals("cn.teltaren.xxt")){
								
								IntentProjectUtil.startActivityByActionName((Activity) mActivity, IntentStaticString.TeacherCreateMsgNotifyActivityFJ,
										bundle);
								
							}else if(pkName.equals("cn.teltaren.xxt.android.teacher")){
								
								IntentProjectUtil.startActivityByActionName((Activity) mActivity, IntentStaticString.ZJMTeacherCreateMsgNotifyActivity,
										bundle);
								
							} else {
								IntentProjectUtil.startActivityByActionName((Activity) mActivity, IntentStaticString.SendMsgAndSmsActivityStr,
										bundle);
							}
							
						}
					}

				}
			}

		});
		chatImage.setOnClickListener(new ChatButtonOnClickListener(mActivity, bean));
		String imgurl = bean.getAvatarThumb();
		
		// Group rows (types 20, 21) load through groupOptions, whose stub, failure and empty-URI
		// image is othergroup_bg. Other rows load the thumbnail only when it is non-empty and
		// passes UIUtil.isUrl; otherwise they use options, which show person_face_img.
		if(bean.getType() ==20 || bean.getType() ==21){
			iconImage.setImageBitmap(null);
			iconImage.setBackgroundDrawable(null);
			imageLoader.displayImage("yy", iconImage, groupOptions);
		}else{
			if (!StringUtil.isEmpty(imgurl) && UIUtil.isUrl(imgurl)) {
				imageLoader.displayImage(imgurl, iconImage, options);

			} else {
				iconImage.setImageBitmap(null);
				iconImage.setBackgroundDrawable(null);
				imageLoader.displayImage("yy", iconImage, options);
			}
		}
		
		moodText.setText(bean.getSignature());
		// The signature is written, but the mood line is hidden on every row.
		moodText.setVisibility(View.GONE);
		nameText.setText(bean.getName());
		
		
		
		if (bean.getType() == 2) {
			stuNameText.setText(bean.getStuName());
			stuNameText.setVisibility(View.VISIBLE);
		} else {
			stuNameText.setText(bean.getStuName());
			stuNameText.setVisibility(View.GONE);
		}
		
		
		// Row type also picks the role label. Group rows (20, 21) show the member count from
		// getStudentId in parentheses, e.g. 35 gives "(35人)", and they hide all three buttons.
		// Their checkbox is hidden again below when formeIdentify is 0.
		int rowType = bean.getType();
		if (rowType == 1) {
			sortText.setText("老师");
		} else if (rowType == 2) {
			sortText.setText("家长");
		} else if (rowType == 3) {
			sortText.setText("学生");
		} else if (rowType == 20) {
			sortText.setText("班级群");
			radio.setVisibility(View.VISIBLE);
			stuNameText.setText("("+bean.getStudentId()+"人)");
			stuNameText.setVisibility(View.VISIBLE);
			phoneImage.setVisibility(View.GONE);
			chatImage.setVisibility(View.GONE);
			msgImage.setVisibility(View.GONE);
		} else if (rowType == 21) {
			sortText.setText("群组");
			radio.setVisibility(View.VISIBLE);
			stuNameText.setText("("+bean.getStudentId()+"人)");
			stuNameText.setVisibility(View.VISIBLE);
			phoneImage.setVisibility(View.GONE);
			chatImage.setVisibility(View.GONE);
			msgImage.setVisibility(View.GONE);
		}
		// In selection mode (non-zero formeIdentify), the checkbox shows with its state copied
		// from bean.isCheck(), and every action is hidden. With 0, the checkbox is hidden on all
		// rows, including groups.
		if (formeIdentify == 0) {
			radio.setVisibility(View.GONE);
		} else {
			radio.setVisibility(View.VISIBLE);
			phoneImage.setVisibility(View.GONE);
			chatImage.setVisibility(View.GONE);
			msgImage.setVisibility(View.GONE);
			contacts_msg_textview.setVisibility(View.GONE);
			if(bean.isCheck()){
				radio.setChecked(true);
			}else{
				radio.setChecked(false);
			}
		}
		// The user's own row is matched by both id and type, so a row of another type with the
		// same id still keeps its actions; the matching row loses all of them.
		if(bean.getId() == userId && bean.getType() == userType){
			contacts_msg_textview.setVisibility(View.GONE);
			phoneImage.setVisibility(View.GONE);
			chatImage.setVisibility(View.GONE);
			msgImage.setVisibility(View.GONE);
		}

		return convertView;
	}
	/**
	 * Shows the text link in one of two states. onlineStatus 1 gives the online label in
	 * online_text_color and disables the link. Any other value gives the red invite label and
	 * enables the link, whose what=3 listener then handles taps.
	 */
	private void update_contacts_msg_textview(ContactsInformation bean,TextView contacts_msg_textview){
		if(bean.getOnlineStatus() == 1){
			contacts_msg_textview.setText("在线");
			contacts_msg_textview.setTextColor(mActivity.getResources().getColor(R.color.online_text_color));
			contacts_msg_textview.setEnabled(false);
		}else{
			contacts_msg_textview.setText("邀请");
			contacts_msg_textview.setTextColor(mActivity.getResources().getColor(R.color.red));
			contacts_msg_textview.setEnabled(true);
		}
		contacts_msg_textview.setVisibility(View.VISIBLE);
	}

}
