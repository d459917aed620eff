/*
 * Renders each ContactsInformation-style group entry (ContactsGroupDetails) as a list row with a
 * name, a count line and a type-specific icon. The constructor pre-tints the four icon kinds in
 * two colour variants. getView then picks one variant per row from the package name set through
 * setPkName and from the group type. For the android.teacher package it also reads an isCloseGroup
 * flag from "login.xml" preferences. setPkName has to be called before the list draws its first
 * row.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.config.XXTFinalString;

import contacts.cn.qtone.xxt.R;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<ContactsGroupDetails> list = null;
	
	
	
	/**
	 * Private "login.xml" preferences; getView reads only the isCloseGroup int from them, and only
	 * for the android.teacher package.
	 */
	private SharedPreferences sp;

	
	/**
	 * Chooses the icon tint per row. getView calls pkName.equals with no null check, so setPkName
	 * must run before the first getView.
	 */
	private String pkName;
	
	public void setPkName(String pkName) {
		this.pkName = pkName;
	}



	/**
	 * Each icon is tinted once in two variants, gd_ with GUANGDONGRGB and zj_ with ZHEJIANGRGB, so
	 * getView only picks a ready drawable instead of recolouring on every bind.
	 */
	private BitmapDrawable gd_teacher_Drawable;
	private BitmapDrawable zj_teacher_Drawable;
	
	private BitmapDrawable gd_person_contacts_Drawable;
	private BitmapDrawable zj_person_contacts_Drawable;
	
	private BitmapDrawable gd_discussion_group_Drawable;
	private BitmapDrawable zj_discussion_group_Drawable;
	
	private BitmapDrawable gd_public_account_Drawable;
	private BitmapDrawable zj_public_account_Drawable;
	
	/**
	 * The list is stored by reference, so later changes to it show up on the next refresh. All
	 * eight tinted drawables are built here, once per adapter.
	 */
	public ContactAdapter(Context mContext, List<ContactsGroupDetails> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		if(sp==null){
			sp = mContext.getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		}
		
		
		gd_teacher_Drawable = ImageUtil.changeDrawableColor(mContext, R.drawable.teacher_contacts_icon,
				XXTFinalString.GUANGDONGRGB);
		zj_teacher_Drawable = ImageUtil.changeDrawableColor(mContext, R.drawable.teacher_contacts_icon,
				XXTFinalString.ZHEJIANGRGB);
		
		gd_person_contacts_Drawable = ImageUtil.changeDrawableColor(mContext, R.drawable.person_contacts_icon,
				XXTFinalString.GUANGDONGRGB);
		zj_person_contacts_Drawable = ImageUtil.changeDrawableColor(mContext, R.drawable.person_contacts_icon,
				XXTFinalString.ZHEJIANGRGB);
		
		gd_discussion_group_Drawable = ImageUtil.changeDrawableColor(mContext, R.drawable.discussion_group_icon,
				XXTFinalString.GUANGDONGRGB);
		zj_discussion_group_Drawable = ImageUtil.changeDrawableColor(mContext, R.drawable.discussion_group_icon,
				XXTFinalString.ZHEJIANGRGB);
		
		gd_public_account_Drawable = ImageUtil.changeDrawableColor(mContext, R.drawable.public_account_icon,
				XXTFinalString.GUANGDONGRGB);
		zj_public_account_Drawable = ImageUtil.changeDrawableColor(mContext, R.drawable.public_account_icon,
				XXTFinalString.ZHEJIANGRGB);
	}



	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		// convertView may be a row that was shown before; the branches below write the icon and
		// count text each type needs.
		ContactsGroupDetails bean = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item,null);
		}
		TextView nametext = (TextView) convertView.findViewById(R.id.name);
		TextView nameNumbertext = (TextView) convertView.findViewById(R.id.nameNumber);
		ImageView icon = (ImageView) convertView.findViewById(R.id.contacts_icon);
		
		int type = bean.getGroupType();
		// Default count line is getGroupNumber, the measure word 位 and the group name, e.g. 12 and
		// "Teachers" give "12位Teachers". Types 20/21 rewrite it with 个, and types 22/24 clear it.
		nameNumbertext.setText(bean.getGroupNumber() + "位" + bean.getGroupName());
		// Every type follows one pattern: guangdong or gz packages get the gd_ drawable, zhejiang
		// or android.teacher get the zj_ drawable, and any other package gets the untinted
		// resource. Where a null check exists, a null tinted drawable also falls back to the
		// untinted resource.
		if (type == 1) {
			if (pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("teltaren.xxt.gz")) {
				if (gd_teacher_Drawable != null) {
					icon.setBackgroundDrawable(gd_teacher_Drawable);
				} else {
					icon.setBackgroundResource(R.drawable.teacher_contacts_icon);
				}
			} else {
				if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
					if (zj_teacher_Drawable != null) {
						icon.setBackgroundDrawable(zj_teacher_Drawable);
					} else {
						icon.setBackgroundResource(R.drawable.teacher_contacts_icon);
					}
				} else {
					icon.setBackgroundResource(R.drawable.teacher_contacts_icon);
				}
			}
		} else if (type == 2) {
			if (pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("teltaren.xxt.gz")) {
				icon.setBackgroundDrawable(gd_person_contacts_Drawable);
			} else {
				if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
					if (zj_person_contacts_Drawable != null) {
						icon.setBackgroundDrawable(zj_person_contacts_Drawable);
					} else {
						icon.setBackgroundResource(R.drawable.person_contacts_icon);
					}
				} else {
					icon.setBackgroundResource(R.drawable.person_contacts_icon);
				}
			}
		} else if (type == 20 || type== 21 ) {
			nameNumbertext.setText(bean.getGroupNumber() + "个" + bean.getGroupName());
			if (pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("teltaren.xxt.gz")) {
				icon.setBackgroundDrawable(gd_discussion_group_Drawable);
			} else {
				if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
					//学校未开通群聊时给出提示
					if("cn.teltaren.xxt.android.teacher".equals(pkName)){
						if(sp.getInt("isCloseGroup", 0)==1){
							nameNumbertext.setText("贵校暂未开通群聊");
						}
					}
					if (zj_discussion_group_Drawable != null) {
						icon.setBackgroundDrawable(zj_discussion_group_Drawable);
					} else {
						icon.setBackgroundResource(R.drawable.discussion_group_icon);
					}
				} else {
					icon.setBackgroundResource(R.drawable.discussion_group_icon);
				}
			}
		} else if (type == 22) {
			if (pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("teltaren.xxt.gz")) {
				icon.setBackgroundDrawable(gd_public_account_Drawable);
			} else {
				if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
					if (zj_public_account_Drawable != null) {
						icon.setBackgroundDrawable(zj_public_account_Drawable);
					} else {
						icon.setBackgroundResource(R.drawable.public_account_icon);
					}
				} else {
					icon.setBackgroundResource(R.drawable.public_account_icon);
				}
			}
			nameNumbertext.setText("");
		} else if (type == 24) {
			// Type 24 sets an icon only for the guangdong package, while its count line is cleared
			// for every package.
			if (pkName.equals("cn.teltaren.xxt.guangdong")) {
				icon.setBackgroundDrawable(gd_discussion_group_Drawable);
			}
			
			nameNumbertext.setText("");
		}
		// The name line is written last and for every type, including types that no branch above
		// handles.
		nametext.setText(bean.getGroupName());
		return convertView;
	}

	@Override
	public int getCount() {
		// getCount, getItem and getItemId all read the same list; ids are plain positions, so they
		// change when the list is reordered.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
