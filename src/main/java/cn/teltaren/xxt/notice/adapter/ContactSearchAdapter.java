/*
 * Renders contact search results as list rows, each showing name, student name, signature, a type
 * label, an avatar and chat, SMS and call icons, plus a checkbox in selection mode. getView first
 * sets icon visibility from the package name, the user type and the contact's type, then lets
 * later steps for groups and selection mode override it. Call taps post a message to the supplied
 * Handler, while chat and SMS taps start activities. setType and setIndentify change state that
 * only rows rendered afterwards pick up.
 */
package cn.teltaren.xxt.notice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.XXTFinalString;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import notice.cn.qtone.xxt.R;

/**
 * 搜索好友弹出框碎瓣Adapter
 */
public class ContactSearchAdapter extends XXTWrapBaseAdapter<ContactsInformation> {

	private LayoutInflater mInflater;
	/**
	 * groupOptions falls back to the group background drawable and options to the default face
	 * drawable, for failed, pending and empty URIs alike.
	 */
	private DisplayImageOptions options,groupOptions;
	private int type;
	ImageLoader imageLoader = ImageLoader.getInstance();
	String pkName;
	private int userType;//区分家长端和教师端
	/**
	 * Zero means normal browsing; any other value switches rows into selection mode with a
	 * checkbox and no action icons.
	 */
	private int formeIdentify;
	/**
	 * Receives call requests as messages with what = 2 and the contact in obj.
	 */
	Handler mmhandler;
	Context mActivity;
	public ContactSearchAdapter(Context mActivity,Handler mmhandler,String pkName,int formeIdentify ,int userType) {
		this.mInflater = LayoutInflater.from(mActivity);
		this.mActivity = mActivity;
		this.pkName = pkName;
		this.mmhandler = mmhandler;
		groupOptions = new DisplayImageOptions.Builder()
		.cacheInMemory().cacheOnDisc()
		.showImageOnFail(R.drawable.othergroup_bg)
		.showStubImage(R.drawable.othergroup_bg)
		.showImageForEmptyUri(R.drawable.othergroup_bg).build();


		options = new DisplayImageOptions.Builder()
		.cacheInMemory().cacheOnDisc()
		.showImageOnFail(R.drawable.person_face_img)
		.showStubImage(R.drawable.person_face_img)
		.showImageForEmptyUri(R.drawable.person_face_img).build();
		this.userType = userType;
		this.formeIdentify = formeIdentify;
	}
	public void setIndentify(int formeIdentify){
		this.formeIdentify = formeIdentify;
	}

	/**
	 * Only the value 2 matters in getView, where it hides the sort label on every row regardless
	 * of the contact's own flag.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ContactSearchHolder
	{
		
		ContactsInformation mbean;
		TextView tvSearchName;
		TextView seacr_contacts_group;
		CheckBox mcheckbox;
		CircleImageView imgAvatar;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binds the row at this position; the bean is also stored as the tag of each action icon
		// so the click listeners can recover it.
		final ContactsInformation bean = getItem(position);
		ContactSearchHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_contact_expadapter,
					parent, false);
		}
			// A fresh holder is filled on every call and is never attached to the view, so each
			// lookup runs again even for recycled rows.
			holder = new ContactSearchHolder();
			holder.mcheckbox = (CheckBox) convertView.findViewById(R.id.contacts_radioButton);
			holder.imgAvatar = ((CircleImageView) convertView.findViewById(R.id.contacts_icon));
			holder.tvSearchName = (TextView) convertView.findViewById(R.id.contactsName_tv);
			holder.seacr_contacts_group = (TextView) convertView.findViewById(R.id.contactsStuName_tv);
			TextView mood = (TextView) convertView.findViewById(R.id.contactMoodState_tv);
			ImageView msg = (ImageView)convertView.findViewById(R.id.contacts_msg);
			ImageView chat = (ImageView)convertView.findViewById(R.id.contacts_chat);
			ImageView tel = (ImageView)convertView.findViewById(R.id.contacts_phone);
			TextView sort = (TextView) convertView.findViewById(R.id.contactSort_tv);
			// Disabling click and focus on the checkbox lets taps reach the list row instead of
			// the checkbox.
			holder.mcheckbox.setClickable(false);
			holder.mcheckbox.setFocusable(false);
			chat.setTag(bean);
			msg.setTag(bean);
			tel.setTag(bean);
				// First pass of icon visibility; any package name outside the three branches
				// leaves the icons as the inflated or recycled view had them.
				int type = bean.getType();
				if(pkName.equals("cn.teltaren.xxt.guangdong")){//广东版
					chat.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity,R.drawable.contact_msg_ico, XXTFinalString.GUANGDONGRGB));
					msg.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity,R.drawable.contact_smsg_ico, XXTFinalString.GUANGDONGRGB));
					tel.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity,R.drawable.contact_tel_ico, XXTFinalString.GUANGDONGRGB));
					// For this package, the call icon needs userType 1 and a contact of type 2,
					// e.g. userType 1 with type 1 hides it; the chat icon's visibility is not set
					// here.
					if(userType == 1&&type==2){
						tel.setVisibility(View.VISIBLE);
					}else{
						tel.setVisibility(View.GONE);
					}
					if(userType == 1){
						msg.setVisibility(View.VISIBLE);
					}else{
						msg.setVisibility(View.GONE);
					}
				}else if(pkName.equals("cn.teltaren.xxt")){
					if(userType == 1){
						chat.setVisibility(View.VISIBLE);
						msg.setVisibility(View.VISIBLE);
						tel.setVisibility(View.VISIBLE);
					}else{
						if(type == 1){
							chat.setVisibility(View.VISIBLE);
							msg.setVisibility(View.VISIBLE);
							tel.setVisibility(View.VISIBLE);
						}else{
							chat.setVisibility(View.VISIBLE);
							msg.setVisibility(View.GONE);
							tel.setVisibility(View.GONE);
						}
					}
				}else if(pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")){
					if(type == 1){
						chat.setVisibility(View.VISIBLE);
						msg.setVisibility(View.VISIBLE);
						tel.setVisibility(View.VISIBLE);
					}else{
						chat.setVisibility(View.VISIBLE);
						msg.setVisibility(View.GONE);
						tel.setVisibility(View.GONE);
					}
				}
			tel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ContactsInformation contact = (ContactsInformation)v.getTag();
					Message msg = new Message();
					// Compares the contact id with the logged-in user's id and refuses to call
					// oneself.
					if(contact.getId() == BaseApplication.getRole().getUserId()){
						Toast.makeText(mActivity, "不能给自己打电话", Toast.LENGTH_LONG).show();
					}else{
						// Each listed package posts the same message; for any other package
						// nothing is sent.
						if(pkName.equals("cn.teltaren.xxt.guangdong")){
							msg.what = 2;
							msg.obj =contact;
							mmhandler.sendMessage(msg);
						}else if(pkName.equals("cn.teltaren.xxt")){
							msg.what = 2;
							msg.obj =contact;
							mmhandler.sendMessage(msg);
						}else if(pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")){
							msg.what = 2;
							msg.obj =contact;
							mmhandler.sendMessage(msg);
						}
					}
				}
			});
			msg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ContactsInformation contact = (ContactsInformation)v.getTag();
						if(contact.getId() == BaseApplication.getRole().getUserId()){
							Toast.makeText(mActivity, "不能给自己发短信", Toast.LENGTH_LONG).show();
						}else{
							// Users of type 2 get the system SMS composer prefilled with the
							// contact's phone; others open an in-app compose screen with the
							// contact under the key personContacts.
							if(BaseApplication.getRole().getUserType()==2){
								Intent  smsIntent = new Intent( "android.intent.action.VIEW");  
								smsIntent.putExtra("address", contact.getPhone());
								smsIntent.putExtra("sms_body", "");
								smsIntent.setType("vnd.android-dir/mms-sms");  
								// Starting activities with a plain Context works here, but the
								// else branch casts mActivity to Activity, so the adapter must be
								// built with an Activity.
								mActivity.startActivity(smsIntent);
							}else{
								Bundle b = new Bundle();
								b.putSerializable("personContacts", contact);
								if(pkName.equals("cn.teltaren.xxt")){
									IntentProjectUtil.startActivityByActionName(
											(Activity)mActivity, 
											IntentStaticString.TeacherCreateMsgNotifyActivityFJ, b);
								}else{
									IntentProjectUtil.startActivityByActionName(
											(Activity)mActivity, 
											IntentStaticString.SendMsgAndSmsActivityStr, b);
								}
							}
						}
				}
			});
			chat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ContactsInformation contact = (ContactsInformation)v.getTag();
						if(contact.getId() == BaseApplication.getRole().getUserId()){
							Toast.makeText(mActivity, "不能给自己发消息", Toast.LENGTH_LONG).show();
						}else{
							Bundle b = new Bundle();
							b.putSerializable("personContacts", contact);
							IntentProjectUtil.startActivityByActionName(
									(Activity) mActivity, 
									IntentStaticString.ChatActivityStr, b);
						}
				}
			});
			mood.setText(bean.getSignature());
			
			holder.tvSearchName.setText(bean.getName());
			
			// Type 2 contacts show the student name in parentheses; for others it is set but
			// hidden, and groups overwrite it further down.
			if (bean.getType()==2) {				
				holder.seacr_contacts_group.setText("(" + bean.getStuName() + ")");
				holder.seacr_contacts_group.setVisibility(View.VISIBLE);
			} else {
				holder.seacr_contacts_group.setText(bean.getStuName());
				holder.seacr_contacts_group.setVisibility(View.GONE);
			}
			if (bean.isShowSort()) {
				sort.setVisibility(View.VISIBLE);
			} else {
				sort.setVisibility(View.GONE);
			}
			// Runs after the isShowSort check, so adapter type 2 wins over the per-contact flag.
			if(this.type == 2){
				sort.setVisibility(View.GONE);
			}
			int usertype=bean.getType();
			String avatarThumb = bean.getAvatarThumb();
			// Avatars load only when avatarThumb is non-empty and passes the URL check; types 20
			// and 21 are cleared first and loaded with a fixed string through groupOptions, so
			// they show the group drawable.
			if(!StringUtil.isEmpty(avatarThumb)&&UIUtil.isUrl(avatarThumb)){
				if(usertype==21||usertype==20){
					holder.imgAvatar.setImageBitmap(null);
					holder.imgAvatar.setBackgroundDrawable(null);
					imageLoader.displayImage("yyyy", holder.imgAvatar,groupOptions);
				}
				else{
					imageLoader.displayImage(avatarThumb, holder.imgAvatar, options);
				}
			}else{
				// Without a usable URL, only groups get an explicit image; other contacts keep
				// whatever the image view already holds.
				if(usertype==21||usertype==20){
					 holder.imgAvatar.setImageResource(R.drawable.othergroup_bg);
				}
			}
		// Maps the contact type to the sort label: 1 teacher, 2 parent, 3 student, 20 or 21 group.
		if(usertype==1) 
		{ 
		sort.setText("老师"); 
		}else if(usertype==2){ 
		sort.setText("家长");
		}else if(usertype==3){ 
		sort.setText("学生");
		}else if(usertype==21||usertype==20){
			sort.setText("群组");
			// Groups override the earlier visibility pass: checkbox shown, all three icons hidden,
			// and the second text shows a member count such as "(12人)" taken from getStudentId.
			holder.mcheckbox.setVisibility(View.VISIBLE);
			 holder.seacr_contacts_group.setText("("+bean.getStudentId()+"人)");
			 holder.seacr_contacts_group.setVisibility(View.VISIBLE);
			 tel.setVisibility(View.GONE);
				chat.setVisibility(View.GONE);
				msg.setVisibility(View.GONE);
		}
				// A disabled contact gets a recoloured SMS icon that no longer takes taps; its
				// visibility is left as set earlier.
				if(bean.getXxtEnable() == 0){
				msg.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity,R.drawable.contact_smsg_ico, XXTFinalString.ENBLERGB));
					msg.setEnabled(false);
				}
			// Last step, so in selection mode it hides every action icon whatever the earlier
			// steps chose, and the checkbox mirrors the bean's isCheck state.
			if(formeIdentify == 0){
				holder.mcheckbox.setVisibility(View.GONE);
				
			}else {
				holder.mcheckbox.setVisibility(View.VISIBLE);
					tel.setVisibility(View.GONE);
					chat.setVisibility(View.GONE);
					msg.setVisibility(View.GONE);
			if (bean.isCheck()) {
				holder.mcheckbox.setChecked(true);
			} else {
				holder.mcheckbox.setChecked(false);
			}
			}
		return convertView;
		
	}

}
